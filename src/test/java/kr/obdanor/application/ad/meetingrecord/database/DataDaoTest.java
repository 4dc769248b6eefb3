/*
 * Tests DataDao against a database seeded through the base class's store helpers, checking record
 * listing, cascading deletion, paged segment lookup and next-segment lookup. Each test fetches the
 * DAO once in openDao, inserts its own rows, then asserts on the DAO's query results, with count
 * reading tables directly.
 */
package kr.obdanor.application.ad.meetingrecord.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

import kr.obdanor.application.ad.meetingrecord.AppTestBase;
import kr.obdanor.application.ad.meetingrecord.vo.PersonSeekTimeVo;
import kr.obdanor.application.ad.meetingrecord.vo.RecordVo;

public class DataDaoTest extends AppTestBase {

	private DataDao dao;

	@Before
	public void openDao() {
		dao = DataDao.getInstance(app);
	}

	@Test
	public void listJoinsLocationAndOrdersNewestFirst() {
		long first = storeRecord("First", "A", 1, 0, "/1.mp4");
		RecordVo noLocation = new RecordVo();
		noLocation.setRecordTitle("No location");
		// A record inserted with no location is left out of getRecordList, so three inserts yield
		// two list entries.
		dao.insertRecord(noLocation);
		long third = storeRecord("Third", "C", 3, 0, "/3.mp4");
		ArrayList<RecordVo> list = dao.getRecordList();
		assertEquals(2, list.size());
		// Newest first: the third record heads the list and the first comes last.
		assertEquals(third, list.get(0).getRecordID());
		assertEquals(first, list.get(1).getRecordID());
		assertEquals("C", list.get(0).getLocationAddress());
	}

	@Test
	public void deleteRemovesEveryRowOfTheRecordOnly() {
		long gone = storeRecord("Gone", "A", 1, 0, "/1.mp4");
		storeSegment(gone, storePerson(gone, "Ann"), 0, 1000);
		long kept = storeRecord("Kept", "B", 2, 0, "/2.mp4");
		storeSegment(kept, storePerson(kept, "Bob"), 0, 1000);
		dao.delectRecord(gone);
		// Each of the four tables must lose every row of the deleted record while keeping exactly
		// one row of the other record.
		for (String table : new String[] { "Record", "Location", "Person", "PersonSeekTime" }) {
			assertEquals(table, 0, count(table, gone));
			assertEquals(table, 1, count(table, kept));
		}
	}

	@Test
	public void segmentsOfAPageHaveOffsetsWithinIt() {
		long recordID = storeRecord("R", "", 1, 0, "/1.mp4");
		long person = storePerson(recordID, "Ann");
		// The asserted numbers fit pages 30000 long: page 0 spans 0 to 30000, page 1 spans 30000
		// to 60000 and page 2 spans 60000 to 90000.
		storeSegment(recordID, person, 5000, 8000);
		long across = storeSegment(recordID, person, 50000, 70000);
		// Bob's segment falls inside page 2 but belongs to another person, so it never appears in
		// Ann's pages.
		storeSegment(recordID, storePerson(recordID, "Bob"), 61000, 62000);

		ArrayList<PersonSeekTimeVo> page0 = dao.getPersonSeekTimeVoList(person, 0);
		assertEquals(1, page0.size());
		assertEquals(5000, page0.get(0).getStartSeekTimeForView());
		assertEquals(8000, page0.get(0).getEndSeekTimeForView());

		ArrayList<PersonSeekTimeVo> page1 = dao.getPersonSeekTimeVoList(person, 1);
		assertEquals(1, page1.size());
		// The segment from 50000 to 70000 is clipped to page 1, giving 50000 - 30000 = 20000 and
		// 60000 - 30000 = 30000.
		assertEquals(20000, page1.get(0).getStartSeekTimeForView());
		assertEquals(30000, page1.get(0).getEndSeekTimeForView());

		ArrayList<PersonSeekTimeVo> page2 = dao.getPersonSeekTimeVoList(person, 2);
		assertEquals(1, page2.size());
		assertEquals(across, page2.get(0).getSeekTimeID());
		// On page 2 the same segment gives view offsets 0 and 70000 - 60000 = 10000, while the raw
		// start and end stay unchanged.
		assertEquals(0, page2.get(0).getStartSeekTimeForView());
		assertEquals(10000, page2.get(0).getEndSeekTimeForView());
		assertEquals(50000, page2.get(0).getStartSeekTime());
		assertEquals(70000, page2.get(0).getEndSeekTime());
	}

	@Test
	public void nextSegmentIsTheCurrentOneTheNextOneOrNone() {
		long recordID = storeRecord("R", "", 1, 0, "/1.mp4");
		long person = storePerson(recordID, "Ann");
		// Bob's segment fills the gap from 5000 to 8000, but lookups for Ann ignore it.
		storeSegment(recordID, storePerson(recordID, "Bob"), 5000, 8000);
		storeSegment(recordID, person, 1000, 5000);
		storeSegment(recordID, person, 8000, 12000);

		// 2000 lies inside Ann's segment from 1000 to 5000, so that segment's end counts as
		// current.
		assertEquals(5000, dao.getPersonNextSeekTimeVoList(person, 2000).getCurrentEndSeekTime());

		PersonSeekTimeVo next = dao.getPersonNextSeekTimeVoList(person, 6000);
		// 6000 lies between Ann's segments, so the current end is -1 and her next segment, 8000 to
		// 12000, is returned.
		assertEquals(-1, next.getCurrentEndSeekTime());
		assertEquals(8000, next.getNextStartSeekTime());
		assertEquals(12000, next.getNextEndSeekTime());

		// Past Ann's last segment the lookup returns null.
		assertNull(dao.getPersonNextSeekTimeVoList(person, 13000));
	}

	private int count(String table, long recordID) {
		Cursor cursor = dao.getReadableDatabase().rawQuery(
				"SELECT COUNT(*) FROM " + table + " WHERE RecordID = ?",
				new String[] { String.valueOf(recordID) });
		// COUNT(*) always yields one row, but the cursor must be moved onto it before getInt can
		// read it.
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}
}
