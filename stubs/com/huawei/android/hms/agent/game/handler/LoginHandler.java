// Stand-in for the Huawei HMS Agent's game sign-in callback.
package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.entity.game.GameUserData;

public interface LoginHandler {
	void onResult(int rst, GameUserData info);

	void onChange();
}
