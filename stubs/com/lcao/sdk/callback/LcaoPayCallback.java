// The LCAO host SDK's pay callback; the host hands in its implementation.
package com.lcao.sdk.callback;

public interface LcaoPayCallback {
	void paySusses();

	void payFaild(String msg);

	void payCancel();
}
