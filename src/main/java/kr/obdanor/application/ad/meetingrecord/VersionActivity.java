/*
 * Shows the installed version name and offers a contact action; both the back button and
 * BackButton return to the information screen.
 */
package kr.obdanor.application.ad.meetingrecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class VersionActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version);
		TextView versionTextView = (TextView) findViewById(R.id.VersionTextView);
		versionTextView.setText("Verson " + mApplication.getVersion());
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		case R.id.ContactButton:
			// ACTION_SEND with text/plain lets the user pick any app that sends text; the
			// recipient array and the two joined strings prefill the message.
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "contact@recorder.example" });
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					getString(R.string.email_content)
							+ getString(R.string.email_content_body));

			startActivity(emailIntent);
			break;

		}
	}

}
