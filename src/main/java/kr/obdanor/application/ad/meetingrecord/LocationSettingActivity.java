/*
 * Lets the user turn location use on or off, stored as "isAgreeLocation" in mApplication's
 * configuration, which LoadActivity reads when it is next created. onResume loads the stored value
 * into the toggle button's tag and image. Each click then flips the tag, the image and the stored
 * value together.
 */
package kr.obdanor.application.ad.meetingrecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class LocationSettingActivity extends BaseActivity {

	private boolean isAgreeLocation = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_setting);
	}

	@Override
	protected void onResume() {
		super.onResume();

		isAgreeLocation = (Boolean) mApplication.getConfiguration(
				"isAgreeLocation", false);

		// The tag holds the current state and the click handler unboxes it, so it has to be set
		// here before any click.
		findViewById(R.id.LocationToogleButton).setTag(isAgreeLocation);

		if (isAgreeLocation) {
			((ImageButton) findViewById(R.id.LocationToogleButton))
					.setImageResource(R.drawable.password_btn_on);
		} else {
			((ImageButton) findViewById(R.id.LocationToogleButton))
					.setImageResource(R.drawable.password_btn_off);
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = null;
		intent = new Intent(
				"kr.obdanor.application.ad.meetingrecord.action.INFORMATION");
		startActivity(intent);
		finish();
	}

	public void buttonClickHandler(View target) {
		switch (target.getId()) {
		case R.id.BackButton:
			onBackPressed();
			break;
		case R.id.LocationToogleButton:
			// The tag is flipped along with the stored value, so the next click reverses this one.
			if ((Boolean) target.getTag()) {
				((ImageButton) target)
						.setImageResource(R.drawable.password_btn_off);
				mApplication.setConfiguration("isAgreeLocation", false);
				target.setTag(false);
			} else {
				((ImageButton) target)
						.setImageResource(R.drawable.password_btn_on);
				mApplication.setConfiguration("isAgreeLocation", true);
				target.setTag(true);
			}
			break;
		}
	}
}
