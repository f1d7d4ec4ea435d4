// Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt here): the main looper plays the GL thread,
// so a runnable handed to runOnGLThread runs later, never inline.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
	public void runOnGLThread(Runnable runnable) {
		// Cocos2d-x instead queues it on the GL render thread.
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
