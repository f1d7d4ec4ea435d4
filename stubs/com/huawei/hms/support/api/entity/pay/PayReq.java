// Stand-in for the Huawei HMS pay request; PaySignUtil signs its public fields.
package com.huawei.hms.support.api.entity.pay;

public class PayReq {
	public String productName, productDesc, merchantId, applicationID, amount, requestId;
	public String country, currency, urlVer, merchantName, serviceCatalog, extReserved, sign;
	public int sdkChannel;
}
