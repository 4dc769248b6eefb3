/*
 * Checks what the app starts when a phone call ends. Over the list, a ring followed by the end of
 * the call starts the list again, and a second call end starts nothing more; over the player,
 * nothing is started. ring() sets the ringing state, broadcasts the phone-state change and checks
 * that ringing alone starts no screen, while callEnds() only sets the idle state.
 */
package kr.obdanor.application.ad.meetingrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class PhoneTest extends AppTestBase {

	@Test
	public void aCallEndingOverTheListShowsItAgainOnce() throws Exception {
		openScreen("RECORDLIST");
		ring();
		callEnds();
		// next() takes the started list intent, so the null check below sees only what the second
		// call end starts.
		next("RECORDLIST");
		callEnds();
		assertNull(shadowOf((Application) app).getNextStartedActivity());
	}

	@Test
	public void aCallEndingOverAnotherScreenShowsNothing() throws Exception {
		storeRecord("Board", "", 1, 1000, "/a.mp4");
		new File(app.getDataFilePath()).mkdirs();
		new File(app.getDataFilePath() + "/a.mp4").createNewFile();
		// Tapping the row needs the file to exist, and the player is given a 1 s duration.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ListView list = this.<RecordListActivity>openScreen("RECORDLIST")
				.findViewById(R.id.RecordList);
		list.performItemClick(list.getChildAt(0), 0, 0);
		open(next("RECORDPLAYER"));
		ring();
		callEnds();
		assertNull(shadowOf((Application) app).getNextStartedActivity());
	}

	/** A call comes in: the phone-state broadcast reaches the app's receiver. */
	private void ring() {
		telephony().setCallState(TelephonyManager.CALL_STATE_RINGING);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		idle();
		assertNull(shadowOf((Application) app).getNextStartedActivity());
	}

	private void callEnds() {
		telephony().setCallState(TelephonyManager.CALL_STATE_IDLE);
		idle();
	}

	private org.robolectric.shadows.ShadowTelephonyManager telephony() {
		return shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
	}
}
