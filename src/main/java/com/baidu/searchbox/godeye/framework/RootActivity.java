/*
 * Lets every live instance of this activity react to operations sent as local broadcasts, and
 * wraps soft-keyboard calls. Each instance registers its receiver in onCreate and unregisters it
 * in onDestroy. sendOperation puts a Bundle in an Intent under "bundle", and every registered
 * instance, the sender included, gets it in onNotifiedOpAction. finishAllActivities uses this
 * channel to make them all call finish().
 */
package com.baidu.searchbox.godeye.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.baidu.megapp.ma.MAFragmentActivity;

public class RootActivity extends MAFragmentActivity {


	/**
	 * The fragment base class uses a different action string, so activity operations and fragment
	 * operations never reach each other's receivers.
	 */
	private static String OP_RECEIVED = "android.Activity.OP_RECEIVED";
	private BroadcastReceiver rootBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(OP_RECEIVED)) {
				Bundle bundle = intent.getBundleExtra("bundle");
				RootActivity.this.onNotifiedOpAction(bundle);
			}
		}
	};

	/**
	 * The default handler finishes only when the bundle has "finish" set to true; a null bundle or
	 * a missing key does nothing. A subclass that overrides it keeps this only by calling super.
	 */
	protected void onNotifiedOpAction(Bundle bundle) {

		if (bundle != null) {
			boolean finish = bundle.getBoolean("finish", false);
			if (finish) {
				finish();
			}
		}
	}

	public void finishAllActivities() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("finish", true);
		sendOperation(bundle);
	}

	public void sendOperation(Bundle bundle) {

		Intent intent = new Intent(OP_RECEIVED);
		intent.putExtra("bundle", bundle);
		// LocalBroadcastManager delivers within the process and later on the main thread, so the
		// receivers, this activity's own included, run after this method returns.
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

	}

	public void closeInputMethod(IBinder windowToken) {

		try {

			InputMethodManager inputMethodManager =
					(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			// HIDE_NOT_ALWAYS does not hide a keyboard that was opened with SHOW_FORCED. Any
			// exception is swallowed.
			inputMethodManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);

		} catch (Exception e) {

		}
	}

	public void openInputMethod(View view) {

		try {

			InputMethodManager inputMethodManager =
					(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);

		} catch (Exception e) {

		}
	}

	public boolean isInputMethodVisible() {

		InputMethodManager inputMethodManager =
				(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		return inputMethodManager.isActive();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		IntentFilter intentFilter = new IntentFilter(OP_RECEIVED);
		LocalBroadcastManager.getInstance(this).registerReceiver(rootBroadcastReceiver, intentFilter);


	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Once unregistered, this instance no longer finishes on finishAllActivities.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(rootBroadcastReceiver);

	}

	@Override
	protected void onStop() {
		super.onStop();
	}


}
