/*
 * Runs a small step machine for checking, confirming and changing the app's stored password; the
 * mode comes from the requestCode extra sent by the caller. onResume reads requestCode and sets
 * the starting step and prompts. onEditorAction advances the step on each keyboard Done, comparing
 * the input with either the stored value or the value typed in the previous step. A step change
 * plays a slide-out animation whose end listener updates the prompt, clears the field and slides
 * it back in, while a mismatch shakes the field and shows a red message. Every finish sets a
 * result carrying a boolean "data" extra.
 */
package kr.obdanor.application.ad.meetingrecord;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.obdanor.application.ad.meetingrecord.application.ObdanorApplication;

public class PasswordActivity extends BaseActivity implements TextView.OnEditorActionListener{
	/**
	 * STEP_OLD checks the current password and is used only in mode 0. STEP_ENTER takes the first
	 * entry and STEP_AGAIN takes the confirmation.
	 */
	private int STEP_OLD = 0, STEP_ENTER = 1, STEP_AGAIN = 2;
	private int currentStep = STEP_OLD;
	private LinearLayout editLayout;
	/**
	 * Holds either the new password typed at STEP_ENTER or the stored password loaded there. The
	 * STEP_AGAIN input is compared against it.
	 */
	private String password;
	private TextView passwordTitle, passwordDescriptText;
	private EditText passwordEditText;
	private Animation shakeAnimation, inSlidAnimation, outSlidAnimation;
	private int requestCode;
	private Intent intent;
	private Bundle extra;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password);

		editLayout = (LinearLayout)findViewById(R.id.EditLayout);
		passwordTitle = (TextView)findViewById(R.id.TopTitleTextView);
		passwordDescriptText = (TextView)findViewById(R.id.PasswordDescriptTextView);
		passwordEditText = (EditText)findViewById(R.id.PasswordEditText);
		passwordEditText.setOnEditorActionListener(this);
		shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		inSlidAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in);
		outSlidAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out);
		inSlidAnimation.setFillAfter(true);
		outSlidAnimation.setFillAfter(true);
		outSlidAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) { }

			@Override
			public void onAnimationRepeat(Animation animation) { }

			@Override
			public void onAnimationEnd(Animation animation) {
				// The prompt is chosen from currentStep when the slide-out ends, so the handlers
				// must update currentStep together with starting the animation. The field is
				// cleared here so the next entry starts empty.
				if(currentStep == STEP_ENTER) {
					passwordDescriptText.setText(R.string.password_change_enter);
				}
				else if(currentStep == STEP_AGAIN) {
					passwordDescriptText.setText(R.string.password_change_again);
				}
				passwordDescriptText.setTextColor(Color.BLACK);
				passwordEditText.setText("");
				editLayout.startAnimation(inSlidAnimation);
			}
		});
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only Done is handled, but the method returns true for every editor action, so each one
		// counts as consumed.
		if(actionId == EditorInfo.IME_ACTION_DONE) {
			if(requestCode == 0) { // 비밀번호 변경
				if(currentStep == STEP_OLD) {
					// The second argument is the fallback given to getConfiguration when no
					// password has been saved.
					String oldPassword = (String)mApplication.getConfiguration("password", "0000000");
					if(oldPassword.equals(passwordEditText.getText().toString())){
						editLayout.startAnimation(outSlidAnimation);
						currentStep = STEP_ENTER;
					} else {
						passwordEditText.setText("");
						passwordDescriptText.setText(R.string.password_incorrect);
						passwordDescriptText.setTextColor(Color.RED);
						editLayout.startAnimation(shakeAnimation);
					}
				} else if(currentStep == STEP_ENTER) {
					// The first entry is kept unchecked; it only has to match the confirmation
					// typed next.
					password = passwordEditText.getText().toString();
					editLayout.startAnimation(outSlidAnimation);
					currentStep = STEP_AGAIN;
				} else if(currentStep == STEP_AGAIN) {
					// The confirmation must equal the value typed at STEP_ENTER. On a match the
					// new password is saved and the caller receives data true.
					if(password.equals(passwordEditText.getText().toString())) {
						mApplication.setConfiguration("password", password);
						extra = new Bundle();
						intent = new Intent();
						extra.putBoolean("data", true);
						intent.putExtras(extra);
						setResult(RESULT_OK, intent);
						ObdanorApplication.isUserMoved = true;
						finish();
					} else {
						passwordEditText.setText("");
						passwordDescriptText.setText(R.string.password_incorrect);
						passwordDescriptText.setTextColor(Color.RED);
						editLayout.startAnimation(shakeAnimation);
					}
				}
			} else if(requestCode == 2) { // 저장된 비밀번호를 두 번 확인
				if(currentStep == STEP_ENTER) {
					// Loads the stored password. STEP_AGAIN then compares the second entry with
					// this same stored value before saving it back.
					password = (String)mApplication.getConfiguration("password", "0000000");
					if(password.equals(passwordEditText.getText().toString())) {
						currentStep = STEP_AGAIN;
						editLayout.startAnimation(outSlidAnimation);
					} else {
						passwordEditText.setText("");
						passwordDescriptText.setText(R.string.password_incorrect);
						passwordDescriptText.setTextColor(Color.RED);
						editLayout.startAnimation(shakeAnimation);
					}
				} else if(currentStep == STEP_AGAIN) {
					if(password.equals(passwordEditText.getText().toString())) {
						mApplication.setConfiguration("password", password);
						extra = new Bundle();
						intent = new Intent();
						extra.putBoolean("data", true);
						intent.putExtras(extra);
						setResult(RESULT_OK, intent);
						ObdanorApplication.isUserMoved = true;
						finish();
					} else {
						passwordEditText.setText("");
						passwordDescriptText.setText(R.string.password_incorrect);
						passwordDescriptText.setTextColor(Color.RED);
						editLayout.startAnimation(shakeAnimation);
					}
				}
			} else if(requestCode == 1 || requestCode == 3){ // 저장된 비밀번호 확인
				if(currentStep == STEP_ENTER) {
					password = (String)mApplication.getConfiguration("password", "0000000");
					if(password.equals(passwordEditText.getText().toString())) {
						mApplication.setConfiguration("password", password);
						extra = new Bundle();
						// Mode 3 returns an intent carrying the LOAD action and mode 1 returns a
						// plain one; both report data true.
						if(requestCode == 3) {
							intent = new Intent("kr.obdanor.application.ad.meetingrecord.action.LOAD");
						} else {
							intent = new Intent();
						}
						extra.putBoolean("data", true);
						intent.putExtras(extra);
						setResult(RESULT_OK, intent);
						ObdanorApplication.isUserMoved = true;
						finish();
					} else {
						passwordEditText.setText("");
						passwordDescriptText.setText(R.string.password_incorrect);
						passwordDescriptText.setTextColor(Color.RED);
						editLayout.startAnimation(shakeAnimation);
					}
				}
			} else if(requestCode == 4){ // 새 비밀번호 설정
				if(currentStep == STEP_ENTER){
					// Mode 4 has no old-password step, so the first entry becomes the candidate
					// password directly.
					password = passwordEditText.getText().toString();
					currentStep = STEP_AGAIN;
					editLayout.startAnimation(outSlidAnimation);
				} else if(currentStep == STEP_AGAIN) {
					if(password.equals(passwordEditText.getText().toString())) {
						mApplication.setConfiguration("password", password);
						extra = new Bundle();
						intent = new Intent();
						extra.putBoolean("data", true);
						intent.putExtras(extra);
						setResult(RESULT_OK, intent);
						ObdanorApplication.isUserMoved = true;
						finish();
					} else {
						passwordEditText.setText("");
						passwordDescriptText.setText(R.string.password_incorrect);
						passwordDescriptText.setTextColor(Color.RED);
						editLayout.startAnimation(shakeAnimation);
					}
				}
			}
		}
		return true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.slide_left, R.anim.hold);
		// getExtras() must be non-null here. A missing requestCode key yields 0, the change mode.
		// Because this runs on every resume, returning to the screen mid-flow restarts at the
		// first step.
		requestCode = getIntent().getExtras().getInt("requestCode");
		if(requestCode == 0) { // 비밀번호 변경
			currentStep = STEP_OLD;
			passwordTitle.setText(R.string.password_change_title);
			passwordDescriptText.setText(R.string.password_change_old);
		} else if(requestCode == 1 || requestCode == 3) {
			currentStep = STEP_ENTER;
			passwordTitle.setText(R.string.password_title);
			passwordDescriptText.setText(R.string.password_change_enter);
		} else if(requestCode == 2) {
			currentStep = STEP_ENTER;
			passwordTitle.setText(R.string.password_title);
			passwordDescriptText.setText(R.string.password_change_enter);
		} else if(requestCode == 4) {
			currentStep = STEP_ENTER;
			passwordTitle.setText(R.string.password_title);
			passwordDescriptText.setText(R.string.password_change_enter);
		}
	}
	@Override
	public void onBackPressed() {
		extra = new Bundle();
		intent = new Intent();
		extra.putBoolean("data", false);
		intent.putExtras(extra);
		// Back also reports RESULT_OK, so callers must read the data extra, which is false here,
		// rather than the result code to tell success from cancellation.
		setResult(RESULT_OK, intent);
		finish();
	}
	public void buttonClickHandler(View targetView) {
		switch(targetView.getId()) {
		case R.id.BackButton:
			onBackPressed();
			break;
		}
	}
}
