/*
 * Gives every screen here the same full-screen setup and a password-lock gate. The overridden
 * start methods set the static ObdanorApplication.isUserMoved flag before moving to another
 * screen. That screen's onResume then skips the prompt and clears the flag. Coming back from
 * outside the app leaves the flag false, so the password screen is shown.
 */
package kr.obdanor.application.ad.meetingrecord;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import kr.obdanor.application.ad.meetingrecord.application.ObdanorApplication;

/**
 * 공통 사용할 Activity 를 정의해 놓습니다.
 * 공통부분은 요기에...
 */
public class BaseActivity extends Activity {

	protected ObdanorApplication mApplication;
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected boolean usingPasswordLock = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mApplication = (ObdanorApplication) getApplicationContext();
		mContext = this;
		mInflater = LayoutInflater.from(mContext);

		overridePendingTransition(R.anim.fade_in, R.anim.hold);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume, so a change made in the settings takes effect at once;
		// subclasses such as LoadActivity read this field afterwards.
		usingPasswordLock = (Boolean) mApplication.getConfiguration(
				"usingPasswordLock", false);

		if (usingPasswordLock) {
			if (!ObdanorApplication.isUserMoved) {
				Intent passwordIntent = new Intent(
						"kr.obdanor.application.ad.meetingrecord.action.PASSWORD");
				// Going through the override below sets isUserMoved to true, so when the password
				// screen returns, this onResume takes the else branch and clears the flag instead
				// of prompting again.
				startActivityForResult(passwordIntent, 1);
			} else
				ObdanorApplication.isUserMoved = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void startActivity(Intent intent) {

		ObdanorApplication.isUserMoved = true;
		super.startActivity(intent);
	}

	public void startActivity(Intent intent, boolean isUserMoved) {
		// Clears the flag instead of setting it, so the started screen asks for the password if
		// the lock is on.
		ObdanorApplication.isUserMoved = false;
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		ObdanorApplication.isUserMoved = true;
		// The request code also travels as the extra "requestCode" for the started screen to read.
		intent.putExtra("requestCode", requestCode);
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
