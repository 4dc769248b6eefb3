/*
 * Holds the SQL text that the app's database code runs against the Record, Location, Person and
 * PersonSeekTime tables, with each ? bound by position in the order it appears. The seek-time
 * queries split a recording into 30-second windows measured in milliseconds, so window index n
 * covers n*30000 to (n+1)*30000.
 */
package kr.obdanor.application.ad.meetingrecord.database;

public class SQLQuery {

	/**
	 * The comma join keeps only records that have a matching Location row, listed newest RecordID
	 * first.
	 */
	public static String RECORD_LIST = " SELECT record.RecordID as RecordID, "
			+ "        record.RecordTitle as RecordTitle, "
			+ "        record.RecordCreateDate as RecordCreateDate, "
			+ "        record.RecordingTotalTime as RecordingTotalTime, "
			+ "        record.RecordFileName as RecordFileName, "
			+ "        location.Address as Address"
			+ " FROM  Record record, Location location "
			+ " WHERE record.RecordID = location.RecordID"
			+ " ORDER BY record.RecordID DESC ";

	/**
	 * Returns the same columns as RECORD_LIST for one bound RecordID; LIMIT 1 yields a single row
	 * even if several Location rows share that RecordID.
	 */
	public static String RECORD = " SELECT record.RecordID as RecordID, "
			+ "        record.RecordTitle as RecordTitle, "
			+ "        record.RecordCreateDate as RecordCreateDate, "
			+ "        record.RecordingTotalTime as RecordingTotalTime, "
			+ "        record.RecordFileName as RecordFileName, "
			+ "        location.Address as Address"
			+ " FROM  Record record, Location location "
			+ " WHERE record.RecordID = location.RecordID"
			+ " AND    record.RecordID = ? "
			+ " LIMIT 1 ";

	/**
	 * Binds one RecordID and returns at most one of its Location rows, with coordinates.
	 */
	public static String LOCATION = " SELECT location.RecordID as RecordID, "
			+ "        location.Address as Address, "
			+ "        location.Latitude as Latitude, "
			+ "        location.Longitude as Longitude, "
			+ "        location.LocationID as LocationID"
			+ " FROM  Location location "
			+ " WHERE location.RecordID = ? "
			+ " LIMIT 1 ";

	/**
	 * Binds one RecordID and lists its persons by ascending PersonID.
	 */
	public static String PERSON_LIST = " SELECT person.RecordID as RecordID, "
			+ "        person.PersonID as PersonID, "
			+ "        person.PersonName as PersonName, "
			+ "        person.IconResName as IconResName "
			+ " FROM  Person person "
			+ " WHERE person.RecordID = ? "
			+ " ORDER BY person.PersonID ASC ";

	/**
	 * Binds a PersonID and returns every seek-time segment of that person, unclipped.
	 */
	public static String PERSON_SEEKTIME_LIST1 = " SELECT personSeekTime.RecordID as RecordID, "
			+ "        personSeekTime.PersonID as PersonID, "
			+ "        personSeekTime.SeekTimeID as SeekTimeID, "
			+ "        personSeekTime.StartSeekTime as StartSeekTime, "
			+ "        personSeekTime.EndSeekTime as EndSeekTime "
			+ " FROM  PersonSeekTime personSeekTime "
			+ " WHERE personSeekTime.PersonID = ? "
			+ " ORDER BY personSeekTime.SeekTimeID ASC ";

	/**
	 * Takes nine placeholders: window index n four times, then the PersonID, then n four more
	 * times. Keeps segments whose start or end lies strictly inside window n and clamps them to
	 * the window's absolute bounds, e.g. n=1 with a segment 20000..45000 gives view times
	 * 30000..45000.
	 */
	public static String PERSON_SEEKTIME_LIST2 = " SELECT personSeekTime.RecordID as RecordID, "
			+ "        personSeekTime.PersonID as PersonID, "
			+ "        personSeekTime.SeekTimeID as SeekTimeID, "
			+ "        personSeekTime.StartSeekTime as StartSeekTime, "
			+ "        personSeekTime.EndSeekTime as EndSeekTime, "
			+ "        CASE WHEN                   personSeekTime.StartSeekTime < ? *30*1000              THEN ? *30*1000         ELSE personSeekTime.StartSeekTime END AS StartSeekTimeForView, "
			+ "        CASE WHEN                   personSeekTime.EndSeekTime > (?+1) *30*1000              THEN (?+1) *30*1000         ELSE personSeekTime.EndSeekTime END AS EndSeekTimeForView"
			+ " FROM  PersonSeekTime personSeekTime "
			+ " WHERE personSeekTime.PersonID = ? "
			+ " AND    ( \t\t\t(               personSeekTime.StartSeekTime > ? * 30 * 1000 \t\t       AND \t\t\t   personSeekTime.StartSeekTime < (?+1) * 30 * 1000 \t\t\t)  \t\t OR (              personSeekTime.EndSeekTime > ? * 30 * 1000               AND               personSeekTime.EndSeekTime < (?+1) * 30 * 1000 )       ) "
			+ " ORDER BY personSeekTime.SeekTimeID ASC ";

	/**
	 * Placeholders are n, n, PersonID, n. Keeps segments whose window range covers n and returns
	 * view times relative to the window start, so n=1 with a segment 25000..70000 gives 0..30000,
	 * and n=2 gives 0..10000.
	 */
	public static String PERSON_SEEKTIME_LIST = " SELECT RecordID as RecordID, "
			+ "        PersonID as PersonID, "
			+ "        SeekTimeID as SeekTimeID, "
			+ "        StartSeekTime as StartSeekTime, "
			+ "        EndSeekTime as EndSeekTime, "
			+ "        CASE WHEN                   StartSeekTime/(30*1000) < (?+0)             THEN 0         ELSE StartSeekTime - (StartSeekTime/(30*1000))*30*1000        END AS StartSeekTimeForView, "
			+ "        CASE WHEN                   EndSeekTime/(30*1000) > (?+0)              THEN 30*1000         ELSE EndSeekTime - (EndSeekTime/(30*1000)*30*1000)        END AS EndSeekTimeForView"
			+ " FROM  PersonSeekTime personSeekTime "
			+ " WHERE PersonID = ? "
			+ " AND    (?+0) BETWEEN  StartSeekTime/(30*1000) AND EndSeekTime/(30*1000)  ORDER BY SeekTimeID ASC ";

	/**
	 * Placeholders are PersonID, time t, PersonID, t, t. The inner query takes the first segment
	 * by SeekTimeID that starts after t or contains t, returned as NextStartSeekTime and
	 * NextEndSeekTime; CurrentEndSeekTime is the end of the segment containing t, or -1 when t
	 * falls in no segment.
	 */
	public static String PERSON_NEXT_SEEKTIME = " SELECT    RecordID,\t\t\t\t\t\t\t\t \t\t\tPersonID,\t\t\t\t\t\t\t\t \t\t\tSeekTimeID,\t\t\t\t\t\t\t\t     \t\tCASE WHEN \t\t\t\t\t\t\t\t\t\t\t\t\tCurrentEndSeekTime IS NULL \t\t\t\t\t\t\tTHEN -1 \t\t\t\t\t\t\t\t\t\t\tELSE CurrentEndSeekTime \t\t\t\t\tEND AS CurrentEndSeekTime, \t\t\t\t     \t\tNextStartSeekTime,\t\t\t\t\t\t     \t\tNextEndSeekTime\t\t\t\t\t\t\t FROM (  \t\t\t\t\t\t\t\t\t\t\t \t\tSELECT  RecordID, \t\t\t\t\t\t\t           PersonID,        \t\t\t\t\t\t           SeekTimeID, \t\t\t\t\t\t\t           StartSeekTime as NextStartSeekTime, \t \t        EndSeekTime as NextEndSeekTime,\t\t\t \t          ( \t\t\t\t\t\t\t\t\t              SELECT EndSeekTime \t\t\t\t\t \t             FROM   PersonSeekTime \t\t\t\t \t             WHERE  PersonID = ? \t\t\t\t \t             AND    ? BETWEEN StartSeekTime \t\t\t\t\t\t\t\t  AND EndSeekTime \t\t         ) AS CurrentEndSeekTime \t\t\t\t\t \t\tFROM   PersonSeekTime \t\t\t\t\t\t \t\tWHERE  PersonID = ?  \t\t\t\t\t\t \t\tAND    (\t\t\t\t\t\t\t\t\t\t\t\t\t\tStartSeekTime >  ?\t\t\t\t\t\t\t\t\tOR\t\t\t\t\t\t\t\t\t\t\t\t\t? BETWEEN StartSeekTime \t\t\t\t\t\t\t\t  AND EndSeekTime\t\t\t\t\t\t   ) \t\t\t\t\t\t\t\t\t  \t\tORDER BY SeekTimeID ASC \t\t\t\t\t \t\tLIMIT 1 \t\t\t\t\t\t\t\t\t ) \t\t\t\t\t\t\t\t\t\t\t\t";

}
