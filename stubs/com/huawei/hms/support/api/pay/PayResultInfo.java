// Stand-in for the Huawei HMS payment result; its sign covers its other public fields.
package com.huawei.hms.support.api.pay;

public class PayResultInfo {
	public String requestId, amount, sign;
}
