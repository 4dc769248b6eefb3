/*
 * Tests the player screen on one fixed recording. The @Before stores the record, three persons and
 * six segments, creates the audio file, gives Robolectric's media player a 70 s duration and opens
 * the player for that record. Tests move time with idleFor and then read the seek bar, the main
 * button's drawable and each person row's cells. The cells show one 30 s page of the timeline at a
 * time, and seeking or playing moves to another page. Menu tests cover sharing by mail, editing
 * and deleting.
 */
package kr.obdanor.application.ad.meetingrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import kr.obdanor.application.ad.meetingrecord.database.DataDao;
import kr.obdanor.application.ad.meetingrecord.vo.PersonSeekTimeVo;

/**
 * A 70 s recording: Multi speaks 0-10 s and 40-50 s, Ann 10-20 s and 35-40 s, Bob 20-35 s and
 * 50-70 s.
 */
public class PlayerTest extends AppTestBase {

	private long recordID;
	private ActivityController<RecordPlayerActivity> controller;
	private RecordPlayerActivity screen;

	@Before
	public void storeRecordingAndOpenPlayer() throws Exception {
		recordID = storeRecord("Board", "Main hall", 1, 70000, "/audio_1.mp4");
		long multi = storePerson(recordID, "Multi");
		long ann = storePerson(recordID, "Ann");
		long bob = storePerson(recordID, "Bob");
		// The segments are stored in time order, and the persons in storage order give the rows
		// Multi, Ann and Bob.
		storeSegment(recordID, multi, 0, 10000);
		storeSegment(recordID, ann, 10000, 20000);
		storeSegment(recordID, bob, 20000, 35000);
		storeSegment(recordID, ann, 35000, 40000);
		storeSegment(recordID, multi, 40000, 50000);
		storeSegment(recordID, bob, 50000, 70000);
		new File(app.getDataFilePath()).mkdirs();
		// The file is left empty; the duration the player shows comes from the provider below, not
		// from the file's content.
		new File(app.getDataFilePath() + "/audio_1.mp4").createNewFile();
		// The media player is Robolectric's: the test gives it the file's duration.
		ShadowMediaPlayer.setMediaInfoProvider(
				source -> new ShadowMediaPlayer.MediaInfo(70000, 0));
		controller = open(new Intent(ACTION + "RECORDPLAYER").putExtra("recordID", recordID));
		controller.windowFocusChanged(true);
		idle();
		screen = controller.get();
	}

	@Test
	public void playerShowsTheRecordAndPlaysPausesSeeksAndPages() {
		assertEquals("Board", text(R.id.rowTitleTextView));
		assertEquals("Main hall", text(R.id.rowLocationTextView));
		// Before playing, the remaining-time label shows the whole 70 s as 00:01:10, with a minus
		// sign.
		assertEquals("-00:01:10", text(R.id.RemainTimeTextView));
		// The seek bar runs in milliseconds, up to the duration.
		assertEquals(70000, seekBar().getMax());
		ListView rows = screen.findViewById(R.id.PersonVoListView);
		assertEquals(3, rows.getChildCount());
		assertEquals("Ann", ((TextView) rows.getChildAt(1).findViewById(R.id.PersonNameTextView))
				.getText());
		// On the first page (0-30 s), Multi has one segment (0-10 s) and Bob has one (20-35 s);
		// Ann's row is not counted here.
		assertEquals(1, cells(0).getChildCount());
		assertEquals(1, cells(2).getChildCount());

		screen.findViewById(R.id.MediaButton).performClick();
		// idleFor moves the looper clock; checking 1800 rather than 2000 leaves room for the
		// interval between progress updates.
		idleFor(2000);
		assertEquals(R.drawable.hear_btn_pause, mainButtonImage());
		assertTrue(seekBar().getProgress() >= 1800);
		screen.findViewById(R.id.MediaButton).performClick();
		idleFor(1000);
		int paused = seekBar().getProgress();
		assertEquals(R.drawable.hear_btn_play, mainButtonImage());
		idleFor(1000);
		// While paused, another second leaves the progress where it stopped.
		assertEquals(paused, seekBar().getProgress());

		// Dragging to 45 s shows the second page: Multi's 40-50 s segment at 10-20 s of it.
		SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar()).getOnSeekBarChangeListener();
		// Calls the listener as a finger drag would, in the order start, change with fromUser
		// true, stop; setProgress on its own would not mark the change as coming from the user.
		drag.onStartTrackingTouch(seekBar());
		seekBar().setProgress(45000);
		drag.onProgressChanged(seekBar(), 45000, true);
		drag.onStopTrackingTouch(seekBar());
		idle();
		assertEquals("00:00:45", text(R.id.PlayTimeTextView));
		assertEquals(1, cells(0).getChildCount());
		View cell = cells(0).getChildAt(0);
		assertEquals(40000, ((PersonSeekTimeVo) cell.getTag()).getStartSeekTime());
		AbsoluteLayout.LayoutParams place = (AbsoluteLayout.LayoutParams) cell.getLayoutParams();
		// Pages are 30 s wide, so 40 s is 10 s into the 30-60 s page, a third of the width. x is
		// about width/3 − 2 and the 10 s span about width/3 + 1, each within 2 px.
		assertEquals(cells(0).getWidth() / 3 - 2, place.x, 2);
		assertEquals(cells(0).getWidth() / 3 + 1, place.width, 2);

		// Playing across 60 s shows the third page: only Bob has a segment there.
		screen.findViewById(R.id.MediaButton).performClick();
		// From 45 s, 16 s of play reaches 61 s, inside the 60-90 s page, where only Bob's 50-70 s
		// segment falls.
		idleFor(16000);
		assertTrue(seekBar().getProgress() > 60000);
		assertEquals(0, cells(0).getChildCount());
		assertEquals(0, cells(1).getChildCount());
		assertEquals(1, cells(2).getChildCount());
	}

	@Test
	public void aCellPlaysItsSegmentAndPausesAtItsEnd() {
		// Row 1 is Ann, and her first cell on the first page is her 10-20 s segment; the tap seeks
		// there and plays.
		cells(1).getChildAt(0).performClick();
		idleFor(500);
		assertTrue(seekBar().getProgress() >= 10000 && seekBar().getProgress() < 11000);
		// Eleven more seconds would reach about 21 s, but play stops at the segment's end at 20 s
		// (up to 500 ms short is allowed), and the main button returns to play.
		idleFor(11000);
		int end = seekBar().getProgress();
		assertTrue(end >= 19500 && end <= 20000);
		assertEquals(R.drawable.hear_btn_play, mainButtonImage());
		idleFor(2000);
		assertEquals(end, seekBar().getProgress());
	}

	@Test
	public void aPersonsLinePlaysTheirSegmentsInTurn() {
		ImageButton line = lineButton(1);
		line.performClick();
		// Ann's line starts at her 10 s segment, so 5 s later the bar sits between 14 and 16 s.
		idleFor(5000);
		assertTrue(seekBar().getProgress() >= 14000 && seekBar().getProgress() < 16000);
		// These 6 s use the last 5 s of her 10-20 s segment and about 1 s of the next one.
		idleFor(6000);
		// After 20 s, the jump to Ann's next segment at 35 s.
		assertTrue(seekBar().getProgress() >= 35000 && seekBar().getProgress() < 37000);
		// The 35-40 s segment is her last, so 6 s more ends play at 40 s, and the bar then stays
		// put.
		idleFor(6000);
		int end = seekBar().getProgress();
		assertTrue(end >= 39500 && end <= 40000);
		idleFor(2000);
		assertEquals(end, seekBar().getProgress());
		assertEquals(R.drawable.hear_btn_play, mainButtonImage());
	}

	@Test
	public void emailSharesTheFileAndThePlayerStays() {
		// With activity checking off, Robolectric records the mail intent even though nothing in
		// the test can handle it.
		shadowOf((Application) app).checkActivities(false);
		screen.findViewById(R.id.MoreButton).performClick();
		screen.findViewById(R.id.EmailButton).performClick();
		Intent send = shadowOf((Application) app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The attached stream is the file URI built from the data path and the stored file name.
		assertEquals(Uri.fromFile(new File(app.getDataFilePath() + "/audio_1.mp4")),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
		// Pausing, as when a mail app comes to the front, must not finish the player.
		controller.pause();
		assertFalse(screen.isFinishing());
	}

	@Test
	public void menuEditUpdatesTitleAndLocation() {
		screen.findViewById(R.id.MoreButton).performClick();
		screen.findViewById(R.id.EditButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText title = dialog.findViewById(R.id.TitleEditText);
		assertEquals("Board", title.getText().toString());
		title.setText("");
		dialog.findViewById(R.id.OKButton).performClick();
		// assertAlert also dismisses the title alert, so the dialog can be submitted again.
		RecordTest.assertAlert(screen, R.string.input_title);
		title.setText("Budget");
		((EditText) dialog.findViewById(R.id.LocationEditText)).setText("Room 2");
		dialog.findViewById(R.id.OKButton).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("Budget", DataDao.getInstance(app).getRecord(recordID).getRecordTitle());
		assertEquals("Room 2", DataDao.getInstance(app).getRecord(recordID).getLocationAddress());
		// The location label on the screen is refreshed, not only the stored record.
		assertEquals("Room 2", text(R.id.rowLocationTextView));
	}

	@Test
	public void menuDeleteRemovesTheRecordAndGoesToTheList() {
		screen.findViewById(R.id.MoreButton).performClick();
		screen.findViewById(R.id.DeleteButton).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(DataDao.getInstance(app).getRecord(recordID));
		assertTrue(screen.isFinishing());
		// The player finishes on delete, and the list intent is read after the pause.
		controller.pause();
		next("RECORDLIST");
	}

	private ViewGroup cells(int row) {
		ListView rows = screen.findViewById(R.id.PersonVoListView);
		// The row's cell group holds one child per segment on the current page, each tagged with
		// its PersonSeekTimeVo.
		return rows.getChildAt(row).findViewById(R.id.CellGroupLayout);
	}

	private ImageButton lineButton(int row) {
		ListView rows = screen.findViewById(R.id.PersonVoListView);
		// The per-person button that plays that person's segments in turn.
		return rows.getChildAt(row).findViewById(R.id.PersonMediaButton);
	}

	private SeekBar seekBar() {
		return screen.findViewById(R.id.PlaySeekBar);
	}

	private int mainButtonImage() {
		// Reads which drawable resource the main button shows, which tells play from pause.
		return shadowOf(((ImageButton) screen.findViewById(R.id.MediaButton)).getDrawable())
				.getCreatedFromResId();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
