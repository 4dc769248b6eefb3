/*
 * A single shared SQLiteOpenHelper that creates four tables and moves rows between them and the
 * value objects. Writers take a value object or caller-built ContentValues; inserts return
 * SQLite's new row id, which callers keep as the link between tables. Readers pass SQL text,
 * positional arguments and a RowReader to query, which maps each cursor row to an object; first
 * narrows a list to one result. A speaking segment is written in two calls: insertPersonSeekTime
 * stores its start, and updatePersonSeekTime later sets its end by the returned SeekTimeID.
 */
package kr.obdanor.application.ad.meetingrecord.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import kr.obdanor.application.ad.meetingrecord.application.ObdanorApplication;
import kr.obdanor.application.ad.meetingrecord.vo.LocationVo;
import kr.obdanor.application.ad.meetingrecord.vo.PersonSeekTimeVo;
import kr.obdanor.application.ad.meetingrecord.vo.PersonVo;
import kr.obdanor.application.ad.meetingrecord.vo.RecordVo;

/**
 * The app's SQLite store of records, their location, persons and speaking segments. Reads go
 * through the statements of SQLQuery; ids and times are INTEGER columns in ms.
 */
public class DataDao extends SQLiteOpenHelper {

	/**
	 * The file name of the database; a different name would open a new, empty database.
	 */
	private static final String DB_NAME = "MeetingRecord.db";
	/**
	 * volatile lets the unlocked first check in getInstance see only a fully built helper.
	 */
	private static volatile DataDao instance = null;

	/**
	 * Private, so the only way to get a helper is getInstance. The version comes from
	 * ObdanorApplication.DB_VERSION, and raising it calls onUpgrade.
	 */
	private DataDao(Context context) {
		super(context, DB_NAME, null, ObdanorApplication.DB_VERSION);
	}

	/**
	 * Double-checked locking builds one helper per process. It keeps the application context, so
	 * an activity passed in is not held. Once the helper exists, later context arguments are
	 * ignored.
	 */
	public static DataDao getInstance(Context context) {
		if (instance == null) {
			synchronized (DataDao.class) {
				if (instance == null)
					instance = new DataDao(context.getApplicationContext());
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT keeps ids of deleted records from being reused. The default of 0 for
		// RecordingTotalTime applies only when an insert leaves that column out; insertRecord
		// always writes it.
		db.execSQL("CREATE TABLE Record (RecordID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "RecordTitle TEXT, RecordCreateDate INTEGER, RecordingTotalTime INTEGER DEFAULT 0, "
				+ "RecordFileName TEXT)");
		// Child tables refer to Record only through a plain RecordID column with no foreign key,
		// so delectRecord removes their rows itself.
		db.execSQL("CREATE TABLE Location (LocationID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "RecordID INTEGER, Address TEXT, Latitude REAL, Longitude REAL)");
		db.execSQL("CREATE TABLE Person (PersonID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "RecordID INTEGER, PersonName TEXT, IconResName TEXT)");
		// EndSeekTime stays NULL until updatePersonSeekTime sets it.
		db.execSQL("CREATE TABLE PersonSeekTime (SeekTimeID INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "RecordID INTEGER, PersonID INTEGER, StartSeekTime INTEGER, EndSeekTime INTEGER)");
	}

	/**
	 * Empty: a higher version leaves the existing tables as they are, and onCreate does not run
	 * again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * recordID and locationAddress are not written: SQLite assigns the id, and the address goes to
	 * Location through insertLocation. SQLiteDatabase.insert returns -1 on failure.
	 */
	public long insertRecord(RecordVo recordVo) {
		ContentValues values = new ContentValues();
		values.put("RecordTitle", recordVo.getRecordTitle());
		values.put("RecordCreateDate", recordVo.getRecordCreateDate());
		values.put("RecordingTotalTime", recordVo.getRecordingTotalTime());
		values.put("RecordFileName", recordVo.getRecordFileName());
		return getWritableDatabase().insert("Record", null, values);
	}

	/**
	 * Only RecordID and Address are written, so Latitude and Longitude stay NULL.
	 */
	public long insertLocation(LocationVo locationVo) {
		ContentValues values = new ContentValues();
		values.put("RecordID", locationVo.getRecordID());
		values.put("Address", locationVo.getAddress());
		return getWritableDatabase().insert("Location", null, values);
	}

	/**
	 * Changes the caller's objects: each one gets the record id and then the new PersonID. For
	 * example, two persons inserted into an empty table get ids 1 and 2. An empty list writes
	 * nothing.
	 */
	public void insertPersonList(long recordID, ArrayList<PersonVo> personList) {
		for (PersonVo personVo : personList) {
			personVo.setRecordID(recordID);
			personVo.setPersonID(insertPerson(personVo));
		}
	}

	/**
	 * Any PersonID already in the object is ignored, because personValues leaves that column out.
	 */
	public long insertPerson(PersonVo personVo) {
		return getWritableDatabase().insert("Person", null, personValues(personVo));
	}

	/**
	 * All three columns are overwritten, RecordID included, so the object must still carry its
	 * record's id.
	 */
	public void updatePerson(PersonVo personVo) {
		getWritableDatabase().update("Person", personValues(personVo), "PersonID = ?",
				new String[] { String.valueOf(personVo.getPersonID()) });
	}

	/**
	 * Shared by insert and update so that both write the same columns.
	 */
	private ContentValues personValues(PersonVo personVo) {
		ContentValues values = new ContentValues();
		values.put("RecordID", personVo.getRecordID());
		values.put("PersonName", personVo.getPersonName());
		values.put("IconResName", personVo.getIconResName());
		return values;
	}

	/**
	 * EndSeekTime is left out, so the segment stays open until updatePersonSeekTime is called with
	 * the id returned here.
	 */
	public long insertPersonSeekTime(PersonSeekTimeVo personSeekTimeVo) {
		ContentValues values = new ContentValues();
		values.put("RecordID", personSeekTimeVo.getRecordID());
		values.put("PersonID", personSeekTimeVo.getPersonID());
		values.put("StartSeekTime", personSeekTimeVo.getStartSeekTime());
		return getWritableDatabase().insert("PersonSeekTime", null, values);
	}

	/**
	 * Closes a segment. For example, a start of 12000 inserted as id 7, then
	 * updatePersonSeekTime(7, 15500), stores a 3.5 s segment.
	 */
	public void updatePersonSeekTime(long seekTimeID, long endSeekTime) {
		ContentValues values = new ContentValues();
		values.put("EndSeekTime", endSeekTime);
		getWritableDatabase().update("PersonSeekTime", values, "SeekTimeID = ?",
				new String[] { String.valueOf(seekTimeID) });
	}

	/**
	 * The keys in values must be Record column names. AppTestBase, for example, sets
	 * RecordingTotalTime this way after the insert.
	 */
	public void updateRecord(ContentValues values, long recordID) {
		getWritableDatabase().update("Record", values, "RecordID = ?",
				new String[] { String.valueOf(recordID) });
	}

	/**
	 * Matched by RecordID, not LocationID, so every Location row of that record gets the values.
	 */
	public void updateLocation(ContentValues values, long recordID) {
		getWritableDatabase().update("Location", values, "RecordID = ?",
				new String[] { String.valueOf(recordID) });
	}

	/** Removes the record with its Location, Person and PersonSeekTime rows. */
	public void delectRecord(long recordID) {
		// One transaction covers the four deletes, so they all take effect or none of them does.
		// An unknown id deletes nothing.
		SQLiteDatabase db = getWritableDatabase();
		String[] args = { String.valueOf(recordID) };
		db.beginTransaction();
		try {
			// Each of the four tables has a RecordID column, so the same where clause and argument
			// serve all of them.
			for (String table : new String[] { "PersonSeekTime", "Person", "Location", "Record" }) {
				db.delete(table, "RecordID = ?", args);
			}
			// Without this mark, endTransaction rolls back every delete.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * RECORD_READER reads the Address column, so the query must return it; otherwise
	 * getColumnIndexOrThrow throws. The row order is set by SQLQuery.RECORD_LIST.
	 */
	public ArrayList<RecordVo> getRecordList() {
		return query(SQLQuery.RECORD_LIST, null, RECORD_READER);
	}

	/** Null when the record, or its Location row, is not there. */
	public RecordVo getRecord(long recordID) {
		// first returns the first row or null, so more than one row returns only the first.
		return first(query(SQLQuery.RECORD, new String[] { String.valueOf(recordID) },
				RECORD_READER));
	}

	/**
	 * Returns an empty list, never null, when the record has no persons.
	 */
	public ArrayList<PersonVo> getPersonList(long recordID) {
		return query(SQLQuery.PERSON_LIST, new String[] { String.valueOf(recordID) },
				new RowReader<PersonVo>() {
					public PersonVo read(Cursor cursor) {
						PersonVo personVo = new PersonVo();
						personVo.setRecordID(getLong(cursor, "RecordID"));
						personVo.setPersonID(getLong(cursor, "PersonID"));
						personVo.setPersonName(getString(cursor, "PersonName"));
						personVo.setIconResName(getString(cursor, "IconResName"));
						return personVo;
					}
				});
	}

	/** The person's segments that touch the 30 s page pageIndex, with offsets within the page. */
	public ArrayList<PersonSeekTimeVo> getPersonSeekTimeVoList(long personID, int pageIndex) {
		// Arguments bind in order to the ? marks of the query: page, page, person, page.
		// Reordering either side shifts the values.
		String page = String.valueOf(pageIndex);
		return query(SQLQuery.PERSON_SEEKTIME_LIST,
				new String[] { page, page, String.valueOf(personID), page },
				new RowReader<PersonSeekTimeVo>() {
					public PersonSeekTimeVo read(Cursor cursor) {
						PersonSeekTimeVo vo = seekTime(cursor);
						vo.setStartSeekTime(getLong(cursor, "StartSeekTime"));
						vo.setEndSeekTime(getLong(cursor, "EndSeekTime"));
						vo.setStartSeekTimeForView(getLong(cursor, "StartSeekTimeForView"));
						vo.setEndSeekTimeForView(getLong(cursor, "EndSeekTimeForView"));
						return vo;
					}
				});
	}

	/**
	 * The person's segment that holds position (CurrentEndSeekTime its end) or else the next one
	 * (CurrentEndSeekTime -1); null when none is left.
	 */
	public PersonSeekTimeVo getPersonNextSeekTimeVoList(long personID, int position) {
		// The same positional rule holds here: person, time, person, time, time.
		String person = String.valueOf(personID);
		String time = String.valueOf(position);
		return first(query(SQLQuery.PERSON_NEXT_SEEKTIME,
				new String[] { person, time, person, time, time },
				new RowReader<PersonSeekTimeVo>() {
					public PersonSeekTimeVo read(Cursor cursor) {
						PersonSeekTimeVo vo = seekTime(cursor);
						vo.setCurrentEndSeekTime(getLong(cursor, "CurrentEndSeekTime"));
						vo.setNextStartSeekTime(getLong(cursor, "NextStartSeekTime"));
						vo.setNextEndSeekTime(getLong(cursor, "NextEndSeekTime"));
						return vo;
					}
				}));
	}

	/**
	 * Reads the columns that both seek-time readers share; every seek-time query must return
	 * RecordID, PersonID and SeekTimeID.
	 */
	private static PersonSeekTimeVo seekTime(Cursor cursor) {
		PersonSeekTimeVo vo = new PersonSeekTimeVo();
		vo.setRecordID(getLong(cursor, "RecordID"));
		vo.setPersonID(getLong(cursor, "PersonID"));
		vo.setSeekTimeID(getLong(cursor, "SeekTimeID"));
		return vo;
	}

	/**
	 * Static and shared by getRecordList and getRecord, so both map the same columns.
	 */
	private static final RowReader<RecordVo> RECORD_READER = new RowReader<RecordVo>() {
		public RecordVo read(Cursor cursor) {
			RecordVo recordVo = new RecordVo();
			recordVo.setRecordID(getLong(cursor, "RecordID"));
			recordVo.setRecordTitle(getString(cursor, "RecordTitle"));
			recordVo.setRecordCreateDate(getLong(cursor, "RecordCreateDate"));
			recordVo.setRecordingTotalTime(getLong(cursor, "RecordingTotalTime"));
			recordVo.setRecordFileName(getString(cursor, "RecordFileName"));
			recordVo.setLocationAddress(getString(cursor, "Address"));
			return recordVo;
		}
	};

	/**
	 * Called once for each row, with the cursor already moved to that row; it must not move the
	 * cursor itself.
	 */
	private interface RowReader<T> {
		T read(Cursor cursor);
	}

	/**
	 * Collects every row. The finally block closes the cursor even when a reader throws. No rows
	 * gives an empty list.
	 */
	private <T> ArrayList<T> query(String sql, String[] args, RowReader<T> reader) {
		ArrayList<T> list = new ArrayList<T>();
		Cursor cursor = getReadableDatabase().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				list.add(reader.read(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Null only for an empty list; later elements are ignored.
	 */
	private static <T> T first(ArrayList<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * getColumnIndexOrThrow makes a missing column fail at once instead of reading index -1.
	 */
	private static long getLong(Cursor cursor, String column) {
		return cursor.getLong(cursor.getColumnIndexOrThrow(column));
	}

	private static String getString(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}
}
