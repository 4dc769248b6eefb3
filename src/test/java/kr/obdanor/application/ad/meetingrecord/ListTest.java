/*
 * Robolectric tests of the record list screen. Each test stores its records first and then opens
 * the screen, so the rows show the database as it was at open time. The tests check row order and
 * formatting, deletion through a long press and a confirm dialog, and a tap that either alerts
 * about a missing file or starts the player and finishes the list. They also check Back and its
 * quit dialog. Rows are read back through text(), and longPress() builds the touch gesture event
 * by event.
 */
package kr.obdanor.application.ad.meetingrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.security.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.obdanor.application.ad.meetingrecord.database.DataDao;

public class ListTest extends AppTestBase {

	// 2026-12-14 11:20 UTC, a Monday
	private static final long MONDAY = 1797247200000L;

	@Test
	public void listShowsStoredRecordsNewestFirst() throws Exception {
		// Old is three days (3 × 86 400 000 ms) before New but is stored first, so row 0 being New
		// shows the list sorts by time, newest first, and not by insertion order.
		storeRecord("Old", "Main street 1", MONDAY - 86400000L * 3, 59000, "/a.mp4");
		storeRecord("New", "Harbour road 7", MONDAY, 3725000, "/b.mp4");
		ListView list = this.<RecordListActivity>openScreen("RECORDLIST")
				.findViewById(R.id.RecordList);
		// getChildCount counts the row views that are laid out, so both rows must fit on the
		// screen for this to hold.
		assertEquals(2, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals("New", text(row, R.id.rowTitleTextView));
		// The date cell holds the short weekday, a comma with no space, then the short month and
		// the day, with no year.
		assertEquals("Mon,Dec 14", text(row, R.id.CreateDateTextView));
		assertEquals("Harbour road 7", text(row, R.id.rowLocationTextView));
		// 3 725 000 ms is 3725 s, which is 1 h 2 min 5 s, printed as two-digit hours, minutes and
		// seconds; the 59 000 ms below gives 00:00:59.
		assertEquals("01:02:05", text(row, R.id.RecordingTimeTextView));
		assertEquals("Old", text(list.getChildAt(1), R.id.rowTitleTextView));
		assertEquals("00:00:59", text(list.getChildAt(1), R.id.RecordingTimeTextView));
	}

	@Test
	public void longPressDeletesAfterConfirming() throws Exception {
		long keep = storeRecord("Keep", "", MONDAY, 1000, "/a.mp4");
		storeRecord("Drop", "", MONDAY, 1000, "/b.mp4");
		RecordListActivity screen = openScreen("RECORDLIST");
		ListView list = screen.findViewById(R.id.RecordList);
		// Both records share one time, and the asserts after deletion expect row 0 to be Drop, the
		// one stored second; they rest on that tie order.
		longPress(screen, list.getChildAt(0));
		// The long press only raises the confirm dialog, and the screen stays open.
		assertFalse(screen.isFinishing());
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.list_delete), shadowOf(confirm).getMessage());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets work posted by the dialog button run before the database and the list are read.
		idle();
		assertEquals(1, DataDao.getInstance(app).getRecordList().size());
		assertEquals(keep, DataDao.getInstance(app).getRecordList().get(0).getRecordID());
		// The ListView itself is refreshed, not only the stored data.
		assertEquals(1, list.getChildCount());
		assertEquals("Keep", text(list.getChildAt(0), R.id.rowTitleTextView));
	}

	@Test
	public void tapOpensPlayerOrTellsTheFileIsMissing() throws Exception {
		long recordID = storeRecord("Here", "", MONDAY, 1000, "/here.mp4");
		storeRecord("Gone", "", MONDAY, 1000, "/gone.mp4");
		// Only here.mp4 exists in the data directory. With equal times, Gone (stored later) is row
		// 0, so the first tap must show the missing-file alert and the second tap, on Here, must
		// start the player.
		new File(app.getDataFilePath()).mkdirs();
		new File(app.getDataFilePath() + "/here.mp4").createNewFile();
		RecordListActivity screen = openScreen("RECORDLIST");
		ListView list = screen.findViewById(R.id.RecordList);

		list.performItemClick(list.getChildAt(0), 0, 0);
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.error_file_not_found),
				shadowOf(alert).getMessage());
		assertFalse(screen.isFinishing());

		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent intent = next("RECORDPLAYER");
		// The player receives the record's id as the recordID extra.
		assertEquals(recordID, intent.getLongExtra("recordID", -1));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void backAsksToQuitAndDoneLeaves() throws Exception {
		RecordListActivity screen = openScreen("RECORDLIST");
		screen.onBackPressed();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.alert_shutdown_body), shadowOf(confirm).getMessage());
		// The app ends its process with System.exit; the test's JVM refuses that and goes on.
		SecurityManager before = System.getSecurityManager();
		// checkPermission is emptied so that installing this manager and any other check made
		// during the click pass; only checkExit throws, and its message marks that the exit was
		// reached.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		String exit = null;
		try {
			confirm.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
			idle();
		} catch (SecurityException e) {
			exit = e.getMessage();
		} finally {
			// Restored in finally so that later tests never run under this manager, even if the
			// click fails.
			System.setSecurityManager(before);
		}
		assertEquals("exit", exit);
		assertTrue(screen.isFinishing());
	}

	/** A finger held on the view past the long-press timeout, then lifted. */
	private static void longPress(RecordListActivity screen, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The centre of the row in window coordinates, so that both events land on that row.
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		// For the DOWN event, the down time and the event time are equal, and the meta state is 0.
		MotionEvent event = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
		event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		screen.dispatchTouchEvent(event);
		// Advances the looper clock one second while the finger stays down, which turns the press
		// into a long press.
		idleFor(1000);
		// The UP keeps the DOWN's down time, so the two events form one gesture.
		event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
		event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		screen.dispatchTouchEvent(event);
		idle();
	}

	/**
	 * Throws if the id is absent from the row or is not a TextView.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
