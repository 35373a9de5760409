/*
 * Adapts a DyActivityPlugin into an Activity-like base class. Window, intent and content-view
 * calls are forwarded to the host Activity returned by mThat.getActivity(), and most lifecycle
 * callbacks are empty hooks for subclasses to override. onCreate initialises CallerDataManager for
 * the plugin context, so subclasses call super.onCreate before they use caller data. Back presses
 * go through exitActivity, which finishes the host Activity when there is one.
 */
package com.cs.bd.caller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cs.bd.caller.plugin2.CallerDataManager;
import com.cs.bd.dyload.core.proxy.activity.DyActivityContext;
import com.cs.bd.dyload.core.proxy.activity.DyActivityPlugin;

public class BaseActivity extends DyActivityPlugin {
	/**
	 * Host Activity captured once, when the plugin is constructed.
	 */
	protected final Activity mActivity;

	public BaseActivity(DyActivityContext that) {
		super(that);
		mActivity = that.getActivity();
	}

	public void setContentView(View v) {
		mThat.getActivity().setContentView(v);
	}

	public Window getWindow() {
		Activity activity = mThat.getActivity();
		// Returns null when the plugin context has no host Activity, so callers must handle a null
		// Window.
		return activity != null ? activity.getWindow() : null;
	}

	public Intent getIntent() {
		Activity activity = mThat.getActivity();
		return activity != null ? activity.getIntent() : null;
	}

	public void onCreate(Bundle savedInstanceState) {
		CallerDataManager.getInstance(mThat).init();
	}

	public void onStart() {}

	public void onRestart() {}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	public void onResume() {}

	public void onPause() {}

	public void onStop() {}

	public void onDestroy() {}

	public void onSaveInstanceState(Bundle outState) {}

	public void onNewIntent(Intent intent) {}

	public void onRestoreInstanceState(Bundle savedInstanceState) {}

	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {}

	public void onWindowFocusChanged(boolean hasFocus) {}

	public void onBackPressed() {
		exitActivity();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	public void finish() {}

	/**
	 * Used by the back handler and by subclasses to close the screen. Does nothing when there is
	 * no host Activity.
	 */
	protected void exitActivity() {
		Activity activity = mThat.getActivity();
		if (activity != null) {
			activity.finish();
		}
	}
}
