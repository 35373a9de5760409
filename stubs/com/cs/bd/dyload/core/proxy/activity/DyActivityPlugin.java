// Stand-in for the plug-in host's DyActivityPlugin: base of a plug-in activity; DyProxyActivity calls its lifecycle.
package com.cs.bd.dyload.core.proxy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public class DyActivityPlugin {
	protected final DyActivityContext mThat;

	public DyActivityPlugin(DyActivityContext that) {
		mThat = that;
	}

	public void onCreate(Bundle savedInstanceState) {}

	public void onStart() {}

	public void onRestart() {}

	public void onResume() {}

	public void onPause() {}

	public void onStop() {}

	public void onDestroy() {}

	public void onNewIntent(Intent intent) {}

	public void onWindowFocusChanged(boolean hasFocus) {}

	public void onBackPressed() {}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
