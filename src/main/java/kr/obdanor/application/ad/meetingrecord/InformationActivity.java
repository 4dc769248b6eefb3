/*
 * Shows the information menu and opens the chosen settings or help screen by its intent action.
 * Every move uses BaseActivity's startActivity, which marks the move as in-app so the next screen
 * skips the password prompt. This screen finishes itself after each move, and back leads to the
 * record list.
 */
package kr.obdanor.application.ad.meetingrecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class InformationActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.information);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		Intent intent = null;
		intent = new Intent(
				"kr.obdanor.application.ad.meetingrecord.action.RECORDLIST");
		startActivity(intent);
		finish();
	}

	public void buttonClickHandler(View target) {
		Intent intent = null;

		switch (target.getId()) {
		case R.id.BackButton:
			onBackPressed();
			break;
		// Opened without the "fromLoading" extra, so the help screen's back action returns here.
		case R.id.HowToButton:
			intent = new Intent(
					"kr.obdanor.application.ad.meetingrecord.action.HOWTO");
			startActivity(intent);
			finish();
			break;
		case R.id.PasswordLockButton:
			intent = new Intent(
					"kr.obdanor.application.ad.meetingrecord.action.PASSWORD_SETTING");
			startActivity(intent);
			finish();
			break;
		case R.id.LocationButton:
			intent = new Intent(
					"kr.obdanor.application.ad.meetingrecord.action.LOCATION_SETTING");
			startActivity(intent);
			finish();
			break;
		case R.id.AboutUsButton:
			intent = new Intent(
					"kr.obdanor.application.ad.meetingrecord.action.ABOUTUS");
			startActivity(intent);
			finish();
			break;
		case R.id.VersionButton:
			intent = new Intent(
					"kr.obdanor.application.ad.meetingrecord.action.VERSION");
			startActivity(intent);
			finish();
			break;
		}
	}
}
