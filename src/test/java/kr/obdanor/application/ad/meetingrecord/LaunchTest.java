/*
 * Tests the launch flow. The splash leads to HOWTO, or to RECORDLIST once isHowToDoNot is set. On
 * HowToActivity the tests check the one-time consent dialog, the one-page fling with its page
 * dots, the don't-show-again box, and the back step to INFORMATION when the screen comes from
 * settings. Each test starts fresh through AppTestBase.
 */
package kr.obdanor.application.ad.meetingrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import kr.obdanor.application.ad.meetingrecord.view.GalleryForOneFling;

public class LaunchTest extends AppTestBase {

	@Test
	public void firstLaunchShowsHowToAfterSplash() throws Exception {
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
		// 2400 ms starts nothing, and 200 ms more does, so the splash ends between 2.4 and 2.6 s.
		idleFor(2400);
		assertNull(shadowOf((Application) app).getNextStartedActivity());
		idleFor(200);
		Intent intent = next("HOWTO");
		// The splash marks its start with fromLoading set to true.
		assertTrue(intent.getBooleanExtra("fromLoading", false));
		assertTrue(load.isFinishing());
	}

	@Test
	public void launchWithHowToDismissedShowsList() throws Exception {
		app.setConfiguration("isHowToDoNot", true);
		Robolectric.buildActivity(LoadActivity.class).setup();
		// With the how-to dismissed, the splash goes straight to the list after the same delay.
		idleFor(2500);
		next("RECORDLIST");
	}

	@Test
	public void howToPagesDotsConsentAndDontShowAgain() throws Exception {
		ActivityController<HowToActivity> controller = open(
				new Intent(ACTION + "HOWTO").putExtra("fromLoading", true));
		HowToActivity howTo = controller.get();
		// First run: the consent question, answered once; switching away and back asks no more.
		AlertDialog consent = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The neutral button is the answer that stores isAgreeLocation as true.
		consent.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue((Boolean) app.getConfiguration("isAgreeLocation", false));
		// A full stop and restart; the latest dialog is still the same object, so no new question
		// was asked.
		controller.pause().stop().restart().start().resume();
		idle();
		assertSame(consent, ShadowAlertDialog.getLatestAlertDialog());

		GalleryForOneFling gallery = howTo.findViewById(R.id.GalleryForOneFling);
		// The how-to has seven pages.
		assertEquals(7, gallery.getCount());
		// A negative velocity is a leftward fling, which moves one page forward whatever its
		// speed.
		gallery.onFling(null, null, -8000f, 0f);
		// The fling reposts itself until its scroller, timed by the clock, is done: the clock
		// moves a frame per step, as a device's does.
		for (int frame = 0; frame < 100; frame++) {
			// 100 frames of 16 ms give the scroller 1.6 s of clock time to finish.
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		idle();
		assertEquals(1, gallery.getSelectedItemPosition());
		LinearLayout dots = howTo.findViewById(R.id.PageNavigationLayout);
		// The dot of the selected page is black and the dot of the page left behind is gray.
		assertEquals(R.drawable.howto_point_black, dot(dots, 1));
		assertEquals(R.drawable.howto_point_gray, dot(dots, 0));

		((CheckBox) howTo.findViewById(R.id.HowtoCheckBox)).performClick();
		// Ticking the box stores the setting and opens the list at once.
		assertTrue((Boolean) app.getConfiguration("isHowToDoNot", false));
		next("RECORDLIST");
		assertTrue(howTo.isFinishing());
	}

	@Test
	public void howToFromSettingsAsksNoConsentAndGoesBackToInformation() throws Exception {
		// With isInit false, opening the how-to shows no consent dialog.
		app.setConfiguration("isInit", false);
		HowToActivity howTo = openScreen("HOWTO");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		howTo.onBackPressed();
		next("INFORMATION");
	}

	/**
	 * The drawable resource id that a dot's image was created from.
	 */
	private static int dot(LinearLayout dots, int index) {
		return shadowOf(((ImageView) dots.getChildAt(index)).getDrawable()).getCreatedFromResId();
	}
}
