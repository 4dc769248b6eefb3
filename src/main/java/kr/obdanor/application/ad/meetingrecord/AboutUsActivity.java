package kr.obdanor.application.ad.meetingrecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Shows the about text. Back reopens the information screen, which finished itself when it
 * opened this one.
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(
				"kr.obdanor.application.ad.meetingrecord.action.INFORMATION"));
		finish();
	}

	public void buttonClickHandler(View target) {
		switch (target.getId()) {
		case R.id.BackButton:
			onBackPressed();
			break;
		}
	}
}
