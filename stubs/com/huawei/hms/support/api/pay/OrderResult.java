// Stand-in for the Huawei HMS order query result; its sign covers its other public fields.
package com.huawei.hms.support.api.pay;

public class OrderResult {
	public String requestId, status, returnDesc, sign;

	public String getStatus() { return status; }

	public String getReturnDesc() { return returnDesc; }
}
