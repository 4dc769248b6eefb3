/*
 * Covers setting up and making a recording. The new-record form fills in a default title and the
 * app's location, lets person slots be renamed and counted with a spinner, and passes the record,
 * the location and the person list as extras to the recording screen. That screen stores the
 * record and its persons as soon as it opens, so leaving without recording must delete them. While
 * recording, the person buttons split the time into segments, which are read back with SQL through
 * join(). On stop, the media player's duration closes the last segment and becomes the total;
 * assertAlert() is also used by PlayerTest.
 */
package kr.obdanor.application.ad.meetingrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import kr.obdanor.application.ad.meetingrecord.database.DataDao;
import kr.obdanor.application.ad.meetingrecord.vo.LocationVo;
import kr.obdanor.application.ad.meetingrecord.vo.PersonVo;
import kr.obdanor.application.ad.meetingrecord.vo.RecordVo;

public class RecordTest extends AppTestBase {

	@Test
	public void newRecordSetsUpPersonsAndStartsRecording() throws Exception {
		app.setLocationString("Harbour road 7");
		NewRecordActivity screen = openScreen("NEWRECORD");
		EditText title = screen.findViewById(R.id.TitleEditText);
		// The default title is today's date as yyyy.MM.dd, followed by REC.
		assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()) + "REC",
				title.getText().toString());
		assertEquals("Harbour road 7",
				((EditText) screen.findViewById(R.id.LocationEditText)).getText().toString());
		// Three persons at first: Guest2 is renamed.
		assertEquals(R.drawable.rec_btn_all_on, background(screen, R.id.AllButton));
		// The All slot starts on, and the untouched User03 guest shows the male01 icon.
		assertEquals(R.drawable.rec_btn_male01_on, background(screen, R.id.User03Button));
		screen.findViewById(R.id.User02Button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = dialog.findViewById(R.id.UserNameEditText);
		assertEquals("Guest2", name.getText().toString());
		name.setText("");
		// Index 7 is row 7 / 6 = 1, column 7 % 6 = 1 of the icon grid; tapping an icon also
		// submits the name.
		icon(dialog, 7).performClick();
		assertAlert(screen, R.string.input_name);
		// With an empty name the alert appears, and the dialog stays open for another try.
		assertTrue(dialog.isShowing());
		name.setText("Ann");
		icon(dialog, 7).performClick();
		assertFalse(dialog.isShowing());
		Button user02 = screen.findViewById(R.id.User02Button);
		assertEquals("Ann", user02.getText().toString());
		// Icon 7 gives the female01 icon, shown in its on state.
		assertEquals(R.drawable.rec_btn_female01_on, background(screen, R.id.User02Button));
		// Then one person: "Multi" and Guest1 stay, the others are cleared; then two: a new Guest2.
		Spinner spinner = screen.findViewById(R.id.PersonsSpinner);
		spinner.setSelection(0);
		idle();
		assertEquals(R.drawable.rec_btn_male01_on, background(screen, R.id.User01Button));
		// The cleared slot loses both its icon and its text.
		assertEquals(R.drawable.rec_btn_none, background(screen, R.id.User02Button));
		assertEquals("", user02.getText().toString());
		spinner.setSelection(1);
		idle();
		assertEquals(R.drawable.rec_btn_male01_on, background(screen, R.id.User02Button));
		// The re-added slot gets the default male01 icon but no button text, though the person
		// list handed on below names it Guest2.
		assertEquals("", user02.getText().toString());

		title.setText("");
		// An empty title blocks recording with an alert and keeps the screen open.
		screen.findViewById(R.id.RECButton).performClick();
		assertAlert(screen, R.string.input_title);
		assertFalse(screen.isFinishing());
		title.setText("Board");
		screen.findViewById(R.id.RECButton).performClick();
		Intent intent = next("RECORD");
		assertEquals("Board", ((RecordVo) intent.getParcelableExtra("recordVo")).getRecordTitle());
		assertEquals("Harbour road 7",
				((LocationVo) intent.getParcelableExtra("locationVo")).getAddress());
		ArrayList<PersonVo> persons = intent.getParcelableArrayListExtra("personList");
		// Selection 1 means two guests, and with Multi first that makes three persons; Ann's
		// rename was lost when her slot was cleared.
		assertEquals(3, persons.size());
		assertEquals("Multi", persons.get(0).getPersonName());
		assertEquals("Guest2", persons.get(2).getPersonName());
		assertEquals("rec_btn_male01", persons.get(2).getIconResName());
	}

	@Test
	public void recordingMarksSpeakersAndStoresTheDuration() throws Exception {
		ActivityController<MeetingRecord> controller = startRecordScreen();
		MeetingRecord screen = controller.get();
		long recordID = onlyRecordID();
		RecordVo record = DataDao.getInstance(app).getRecord(recordID);
		assertEquals("Board", record.getRecordTitle());
		assertEquals("Main hall", record.getLocationAddress());
		// The file name starts with a slash and is appended to the data path further down.
		assertTrue(record.getRecordFileName().matches("/audio_[0-9_-]+\\.mp4"));
		ArrayList<PersonVo> persons = DataDao.getInstance(app).getPersonList(recordID);
		// Multi plus the three default guests make four persons, stored before recording starts;
		// the slot after them is the "+" for adding one.
		assertEquals(4, persons.size());
		assertEquals("Guest1", ((Button) screen.findViewById(R.id.User01Button)).getText().toString());
		assertEquals(R.drawable.rec_btn_plus, background(screen, R.id.User04Button));

		screen.findViewById(R.id.RecordButton).performClick();
		// The first segment row shows that recording has begun on the app's thread.
		waitForSegments(recordID, 1);
		assertEquals(R.drawable.rec_btn_stop, background(screen, R.id.RecordButton));
		// The segments are timed by the wall clock, as on a device.
		Thread.sleep(600);
		// The sleep and the looper advance together put over a second behind the elapsed label,
		// which must read 00:00:01.
		idleFor(500);
		assertEquals("00:00:01",
				((TextView) screen.findViewById(R.id.ElapsedTimeTextView)).getText().toString());
		ViewGroup meter = screen.findViewById(R.id.PowerLevelLayout);
		assertEquals(Color.argb(90, 101, 103, 90),
				((ColorDrawable) meter.getChildAt(0).getBackground()).getColor());
		// Each tap closes the open segment and opens one for the tapped person. With Multi's
		// segment running from the start, this gives three segments, Multi, Guest1 and Guest2, in
		// the order checked at the end.
		screen.findViewById(R.id.User01Button).performClick();
		// The 100 ms sleep makes Guest1's segment last at least 100 ms, which is checked below.
		Thread.sleep(100);
		screen.findViewById(R.id.User02Button).performClick();

		// Long press: rename Guest1; on the "+" slot: add a guest.
		screen.findViewById(R.id.User01Button).performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.UserNameEditText)).setText("Ann");
		// Icon 9 is row 1, column 3, and is stored as rec_btn_female03.
		icon(dialog, 9).performClick();
		screen.findViewById(R.id.User04Button).performLongClick();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("Guest4",
				((EditText) dialog.findViewById(R.id.UserNameEditText)).getText().toString());
		// Icon 0 confirms the new guest under its prefilled name, Guest4.
		icon(dialog, 0).performClick();
		persons = DataDao.getInstance(app).getPersonList(recordID);
		// The rename keeps Guest1's row and ID, now named Ann; the added guest is the fifth row,
		// and the "+" moves to slot 5.
		assertEquals(5, persons.size());
		assertEquals("Ann", persons.get(1).getPersonName());
		assertEquals("rec_btn_female03", persons.get(1).getIconResName());
		assertEquals("Guest4", persons.get(4).getPersonName());
		assertEquals(R.drawable.rec_btn_plus, background(screen, R.id.User05Button));

		// The microphone is Robolectric's: the test writes the recorded file and gives the
		// media player its duration.
		File file = new File(app.getDataFilePath() + record.getRecordFileName());
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[16]);
		}
		ShadowMediaPlayer.setMediaInfoProvider(
				source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
		idleFor(1000);
		// Stopping finishes the screen, and after the pause the list is started.
		screen.findViewById(R.id.RecordButton).performClick();
		assertTrue(screen.isFinishing());
		controller.pause();
		next("RECORDLIST");
		// The stored total is the media player's 20 000 ms, not the wall-clock time.
		assertEquals(20000, DataDao.getInstance(app).getRecord(recordID).getRecordingTotalTime());
		// Three "start-end" pairs, split on spaces and hyphens, give six numbers: s0 e0 s1 e1 s2
		// e2.
		String[] times = segments(recordID).split("[ -]");
		assertEquals(6, times.length);
		// The first segment starts within 100 ms of the start of recording.
		assertTrue(Long.parseLong(times[0]) < 100);
		// For i = 1 and i = 3, each of the first two segments lasts at least 100 ms, and the next
		// one starts no earlier than its end and less than 50 ms after it.
		for (int i = 1; i < 5; i += 2) {
			long end = Long.parseLong(times[i]), nextStart = Long.parseLong(times[i + 1]);
			assertTrue(end >= Long.parseLong(times[i - 1]) + 100);
			assertTrue(nextStart >= end && nextStart - end < 50);
		}
		// The last segment ends at the stored 20 000 ms.
		assertEquals("20000", times[5]);
		// persons was read after the rename, so its first three IDs are Multi, Ann and Guest2, in
		// segment order.
		assertEquals(persons.get(0).getPersonID() + " " + persons.get(1).getPersonID() + " "
				+ persons.get(2).getPersonID(), segmentPersons(recordID));
	}

	@Test
	public void leavingWithoutRecordingDeletesTheRecord() throws Exception {
		ActivityController<MeetingRecord> controller = startRecordScreen();
		long recordID = onlyRecordID();
		// Back is pressed before recording, then the pause: the record and its persons are gone,
		// and the list starts.
		controller.get().onBackPressed();
		controller.pause();
		assertNull(DataDao.getInstance(app).getRecord(recordID));
		assertEquals(0, DataDao.getInstance(app).getPersonList(recordID).size());
		next("RECORDLIST");
	}

	@Test
	public void editChangesTitleAndLocation() throws Exception {
		MeetingRecord screen = startRecordScreen().get();
		long recordID = onlyRecordID();
		screen.findViewById(R.id.EditButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText title = dialog.findViewById(R.id.TitleEditText);
		EditText location = dialog.findViewById(R.id.LocationEditText);
		assertEquals("Board", title.getText().toString());
		assertEquals("Main hall", location.getText().toString());
		title.setText("");
		dialog.findViewById(R.id.OKButton).performClick();
		// With an empty title, the dialog stays open after the alert.
		assertAlert(screen, R.string.input_title);
		assertTrue(dialog.isShowing());
		title.setText("Budget");
		location.setText("Room 2");
		dialog.findViewById(R.id.OKButton).performClick();
		assertFalse(dialog.isShowing());
		RecordVo record = DataDao.getInstance(app).getRecord(recordID);
		assertEquals("Budget", record.getRecordTitle());
		assertEquals("Room 2", record.getLocationAddress());
		// Both labels on the screen follow the saved values.
		assertEquals("Budget", ((TextView) screen.findViewById(R.id.TitleTextView)).getText());
		assertEquals("Room 2", ((TextView) screen.findViewById(R.id.LocationTextView)).getText());
	}

	/** NEWRECORD with its default three persons hands its extras to RECORD. */
	private ActivityController<MeetingRecord> startRecordScreen() throws Exception {
		// Enters the title Board and the location Main hall, then starts recording with the
		// default persons; open() runs the RECORD intent.
		NewRecordActivity newRecord = openScreen("NEWRECORD");
		((EditText) newRecord.findViewById(R.id.TitleEditText)).setText("Board");
		((EditText) newRecord.findViewById(R.id.LocationEditText)).setText("Main hall");
		newRecord.findViewById(R.id.RECButton).performClick();
		return open(next("RECORD"));
	}

	private static View icon(Dialog dialog, int index) {
		ViewGroup rows = dialog.findViewById(R.id.IconListLayout);
		// The icon grid has rows of six, so index / 6 picks the row and index % 6 the column; the
		// tag check proves the view matches the index.
		ViewGroup row = (ViewGroup) rows.getChildAt(index / 6);
		View icon = row.getChildAt(index % 6);
		assertEquals(String.valueOf(index), icon.getTag());
		return icon;
	}

	static int background(android.app.Activity screen, int id) {
		// The resource id the background drawable was created from, which tells the slot or button
		// state.
		return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
	}

	static void assertAlert(android.app.Activity screen, int message) {
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		// Once dismissed, the latest alert is no longer showing, so a later call fails unless a
		// new alert has been shown.
		assertEquals(screen.getString(message), shadowOf(alert).getMessage());
		alert.dismiss();
	}

	private long onlyRecordID() {
		// The first entry of the record list; every caller has exactly one record at that point.
		return DataDao.getInstance(app).getRecordList().get(0).getRecordID();
	}

	private String segments(long recordID) {
		// SQLite's || joins start and end into "start-end" for each row.
		return join("StartSeekTime || '-' || EndSeekTime", recordID);
	}

	private String segmentPersons(long recordID) {
		return join("PersonID", recordID);
	}

	/**
	 * column is pasted into the SQL and may be any expression; rows come in SeekTimeID order and
	 * are joined with single spaces, giving an empty string when there are none.
	 */
	private String join(String column, long recordID) {
		Cursor cursor = DataDao.getInstance(app).getReadableDatabase().rawQuery(
				"SELECT " + column + " FROM PersonSeekTime WHERE RecordID = ? ORDER BY SeekTimeID",
				new String[] { String.valueOf(recordID) });
		StringBuilder out = new StringBuilder();
		while (cursor.moveToNext()) {
			out.append(out.length() == 0 ? "" : " ").append(cursor.getString(0));
		}
		cursor.close();
		return out.toString();
	}

	/** Recording starts on the app's own thread; waits for its first segment rows. */
	private void waitForSegments(long recordID, int rows) throws Exception {
		// Polls up to 200 times, 10 ms apart, for about 2 s in all; the assert after the loop
		// fails with the real count if the rows never came.
		for (int i = 0; i < 200 && !join("COUNT(*)", recordID).equals(String.valueOf(rows)); i++) {
			Thread.sleep(10);
		}
		assertEquals(String.valueOf(rows), join("COUNT(*)", recordID));
	}
}
