// Stand-in for the plug-in host's proxy activity: builds the plug-in named in the DyIntent and forwards to it.
package com.cs.bd.dyload.core.proxy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.cs.bd.dyload.core.DyContext;
import com.cs.bd.dyload.core.DyIntent;

public class DyProxyActivity extends Activity {
	private DyActivityPlugin mPlugin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getIntent().getStringExtra(DyIntent.EXTRA_PLUGIN_CLASS);
		try {
			DyActivityContext that = new DyActivityContext(this, new DyContext(getApplicationContext()));
			mPlugin = (DyActivityPlugin) getClassLoader().loadClass(name)
					.getConstructor(DyActivityContext.class).newInstance(that);
		} catch (Throwable t) {
			Log.e("DyProxyActivity", "cannot create plug-in " + name, t);
			finish();
			return;
		}
		mPlugin.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mPlugin != null) mPlugin.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (mPlugin != null) mPlugin.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPlugin != null) mPlugin.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mPlugin != null) mPlugin.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mPlugin != null) mPlugin.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPlugin != null) mPlugin.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (mPlugin != null) mPlugin.onNewIntent(intent);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mPlugin != null) mPlugin.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onBackPressed() {
		if (mPlugin != null) {
			mPlugin.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return (mPlugin != null && mPlugin.onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
	}
}
