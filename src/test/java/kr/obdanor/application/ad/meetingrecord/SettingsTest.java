/*
 * Tests the information menu and the setting screens it leads to. Each menu button must start its
 * screen and finish the menu. The password lock is turned on, off and changed through the password
 * screen, and the tests check its request codes. A locked app must ask for the password at launch
 * and on resume; location consent, the version screen's mail and the about screen are checked
 * last. enter() opens the password screen into the password field, type() answers it, and the
 * answer goes back to the asking screen through receiveResult.
 */
package kr.obdanor.application.ad.meetingrecord;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import kr.obdanor.application.ad.meetingrecord.application.ObdanorApplication;

public class SettingsTest extends AppTestBase {

	/**
	 * Holds the password screen last opened by enter(); type() and description() read it, so
	 * enter() must run first.
	 */
	private PasswordActivity password;

	@Test
	public void informationOpensEachSettingAndBackShowsTheList() throws Exception {
		// actions[i] is the screen that the button ids[i] must start.
		String[] actions = { "HOWTO", "PASSWORD_SETTING", "LOCATION_SETTING", "ABOUTUS",
				"VERSION" };
		int[] ids = { R.id.HowToButton, R.id.PasswordLockButton, R.id.LocationButton,
				R.id.AboutUsButton, R.id.VersionButton };
		for (int i = 0; i < ids.length; i++) {
			// A fresh menu is opened each pass, since every button finishes it.
			InformationActivity info = openScreen("INFORMATION");
			info.findViewById(ids[i]).performClick();
			next(actions[i]);
			assertTrue(info.isFinishing());
		}
		InformationActivity info = openScreen("INFORMATION");
		info.onBackPressed();
		// Back from the menu returns to the list.
		next("RECORDLIST");
	}

	@Test
	public void firstTurnOnSetsANewPasswordEnteredTwice() throws Exception {
		PasswordSettingActivity setting = openScreen("PASSWORD_SETTING");
		// The change button stays hidden until a password is set.
		assertEquals(View.GONE, setting.findViewById(R.id.PasswordChangeButton).getVisibility());
		// The first turn-on asks with request 4. After 1234, a mismatching 9999 leaves the screen
		// open, so the result is null.
		assertNull(toggle(setting, 4, "1234", "9999"));
		assertEquals(password.getString(R.string.password_incorrect), description());
		// Entering 1234 again matches the first entry, so the screen ends with data true, which is
		// handed back to the settings screen.
		hand(setting, type("1234"));
		assertTrue((Boolean) app.getConfiguration("usingPasswordLock", false));
		assertFalse((Boolean) app.getConfiguration("isInitPassword", true));
		assertEquals("1234", app.getConfiguration("password", ""));
	}

	@Test
	public void lockTurnsOffAndOnWithThePasswordAndChangesIt() throws Exception {
		app.setConfiguration("usingPasswordLock", true);
		app.setConfiguration("isInitPassword", false);
		app.setConfiguration("password", "1234");
		// Marks the move as the app's own, which the resume test below shows keeps a resume from
		// asking for the password.
		ObdanorApplication.isUserMoved = true;
		ActivityController<PasswordSettingActivity> controller =
				open(new Intent(ACTION + "PASSWORD_SETTING"));
		PasswordSettingActivity setting = controller.get();
		assertEquals(View.VISIBLE, setting.findViewById(R.id.PasswordChangeButton).getVisibility());

		// Turning the lock off asks with request 1 and needs the current password once.
		hand(setting, toggle(setting, 1, "1234"));
		assertFalse((Boolean) app.getConfiguration("usingPasswordLock", true));
		// The toggle's image is read after a pause and a resume.
		controller.pause().resume();
		assertEquals(R.drawable.password_btn_off,
				image(setting.findViewById(R.id.PasswordToogleButton)));
		// Turning it on again uses request 2, with the password entered twice.
		hand(setting, toggle(setting, 2, "1234", "1234"));
		assertTrue((Boolean) app.getConfiguration("usingPasswordLock", false));

		setting.findViewById(R.id.PasswordChangeButton).performClick();
		// Changing asks with request 0, and a wrong current password shows the incorrect message.
		assertNull(enter(asked(0), "0000"));
		assertEquals(password.getString(R.string.password_incorrect), description());
		// Next comes the right current password, then the new one twice; only the second 5678 ends
		// the screen, and the new password is saved.
		assertNull(type("1234"));
		assertNull(type("5678"));
		assertTrue(type("5678").getBooleanExtra("data", false));
		assertEquals("5678", app.getConfiguration("password", ""));
	}

	@Test
	public void lockedLaunchGoesOnOnlyWithTheRightPassword() throws Exception {
		lock();
		app.setConfiguration("isHowToDoNot", true);
		// idleFor gives the load screen 2.5 s before it asks for the password with request 3.
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		idleFor(2500);
		Intent ask = next("PASSWORD");
		assertEquals(3, ask.getIntExtra("requestCode", -1));
		// A wrong password leaves the screen open with no answer.
		assertNull(enter(ask, "0000"));
		Intent result = type("1234");
		// The answer is handed to the load screen, which starts the list and finishes.
		shadowOf(load).receiveResult(ask, Activity.RESULT_OK, result);
		next("RECORDLIST");
		assertTrue(load.isFinishing());

		load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		idleFor(2500);
		ask = next("PASSWORD");
		// On the second launch, the password screen is opened with no entry and left with Back;
		// the result it set goes back to the load screen, which starts nothing and finishes.
		enter(ask);
		password.onBackPressed();
		shadowOf(load).receiveResult(ask, Activity.RESULT_OK, shadowOf(password).getResultIntent());
		assertNull(shadowOf((Application) app).getNextStartedActivity());
		assertTrue(load.isFinishing());
	}

	@Test
	public void resumeAsksThePasswordUnlessTheAppMovedItself() throws Exception {
		lock();
		ActivityController<InformationActivity> info = open(new Intent(ACTION + "INFORMATION"));
		// Opening the menu while locked asks with request 1, and the right password ends the
		// password screen with data true.
		assertTrue(enter(asked(1), "1234").getBooleanExtra("data", false));
		// Back from the password screen: no second prompt; a later plain resume asks again.
		info.pause().resume();
		assertNull(shadowOf((Application) app).getNextStartedActivity());
		// A plain pause and resume asks again with request 1.
		info.pause().resume();
		asked(1);
		// Going to the version screen through the app's own button opens it with no prompt.
		info.get().findViewById(R.id.VersionButton).performClick();
		open(next("VERSION"));
		assertNull(shadowOf((Application) app).getNextStartedActivity());
	}

	@Test
	public void locationConsentToggleSavesAndFlips() throws Exception {
		LocationSettingActivity screen = openScreen("LOCATION_SETTING");
		ImageButton toggle = screen.findViewById(R.id.LocationToogleButton);
		// Consent starts off when nothing has been saved.
		assertEquals(R.drawable.password_btn_off, image(toggle));
		toggle.performClick();
		assertTrue((Boolean) app.getConfiguration("isAgreeLocation", false));
		assertEquals(R.drawable.password_btn_on, image(toggle));
		toggle.performClick();
		assertFalse((Boolean) app.getConfiguration("isAgreeLocation", true));
		assertEquals(R.drawable.password_btn_off, image(toggle));
	}

	@Test
	public void versionShowsTheVersionNameAndContactSendsMail() throws Exception {
		// With activity checking off, the mail intent is recorded even though nothing in the test
		// handles it.
		shadowOf((Application) app).checkActivities(false);
		VersionActivity screen = openScreen("VERSION");
		assertEquals("Verson 1.0",
				((TextView) screen.findViewById(R.id.VersionTextView)).getText().toString());
		screen.findViewById(R.id.ContactButton).performClick();
		Intent mail = shadowOf((Application) app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "contact@recorder.example" },
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The mail body is two strings joined together.
		assertEquals(screen.getString(R.string.email_content)
				+ screen.getString(R.string.email_content_body),
				mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aboutUsShowsTheTextAndBackShowsInformation() throws Exception {
		AboutUsActivity screen = openScreen("ABOUTUS");
		// Searches the whole window, matching the text by its content rather than by view id.
		assertTrue(shows(screen.getWindow().getDecorView(),
				screen.getString(R.string.aboutus_discription)));
		screen.findViewById(R.id.BackButton).performClick();
		next("INFORMATION");
		assertTrue(screen.isFinishing());
	}

	private void lock() {
		// isInitPassword is not set here.
		app.setConfiguration("usingPasswordLock", true);
		app.setConfiguration("password", "1234");
	}

	/** Taps the lock toggle and answers the password screen it opens with the given request. */
	private Intent toggle(PasswordSettingActivity setting, int request, String... entries)
			throws Exception {
		setting.findViewById(R.id.PasswordToogleButton).performClick();
		// Takes the PASSWORD intent the tap started and checks its request code, then types the
		// entries.
		return enter(asked(request), entries);
	}

	private Intent asked(int request) {
		Intent ask = next("PASSWORD");
		assertEquals(request, ask.getIntExtra("requestCode", -1));
		return ask;
	}

	/** Hands the password screen's answer back to the screen that asked. */
	private void hand(PasswordSettingActivity setting, Intent result) {
		assertTrue(result.getBooleanExtra("data", false));
		// The answer must carry data true before it is passed on as an OK result.
		shadowOf(setting).receiveResult(new Intent(ACTION + "PASSWORD"), Activity.RESULT_OK, result);
	}

	/** Opens the password screen and types each entry, pressing Done; its answer once it ends. */
	private Intent enter(Intent ask, String... entries) throws Exception {
		// Replaces the screen held in password on each call.
		password = this.<PasswordActivity>open(ask).get();
		Intent result = null;
		for (String entry : entries) {
			result = type(entry);
		}
		return result;
	}

	private Intent type(String entry) {
		EditText field = password.findViewById(R.id.PasswordEditText);
		field.setText(entry);
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Gives the screen a second after Done, then returns the result intent only if the screen
		// finished, otherwise null.
		idleFor(1000);
		return password.isFinishing() ? shadowOf(password).getResultIntent() : null;
	}

	private String description() {
		return ((TextView) password.findViewById(R.id.PasswordDescriptTextView)).getText()
				.toString();
	}

	private static int image(ImageButton button) {
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	private static boolean shows(View view, String text) {
		// Searches depth-first and matches the whole text exactly.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
