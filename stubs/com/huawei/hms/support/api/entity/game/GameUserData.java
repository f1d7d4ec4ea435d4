// Stand-in for the Huawei HMS signed-in player's data; nothing reads it here.
package com.huawei.hms.support.api.entity.game;

public class GameUserData {
}
