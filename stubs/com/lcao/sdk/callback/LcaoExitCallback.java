// The LCAO host SDK's exit callback; the host hands in its implementation.
package com.lcao.sdk.callback;

public interface LcaoExitCallback {
	void Exit();
}
