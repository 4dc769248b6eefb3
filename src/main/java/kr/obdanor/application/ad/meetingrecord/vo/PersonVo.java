/*
 * Holds one Person row. DataDao fills it from a cursor, and insertPersonList sets its ids after
 * each insert. As a Parcelable it can be passed between screens; the Parcel constructor reads
 * fields in the order writeToParcel writes them.
 */
package kr.obdanor.application.ad.meetingrecord.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of Person: a speaker of a record, with the drawable name of its icon.
 */
public class PersonVo implements Parcelable {

	/**
	 * 0 until DataDao sets it from an insert or from a read.
	 */
	private long personID;
	private long recordID;
	private String personName;
	private String iconResName;

	public PersonVo() {
	}

	/**
	 * Reads two longs, then two strings, in the same order as writeToParcel. Changing one order
	 * without the other shifts every field.
	 */
	private PersonVo(Parcel in) {
		personID = in.readLong();
		recordID = in.readLong();
		personName = in.readString();
		iconResName = in.readString();
	}

	public long getPersonID() {
		return personID;
	}

	public void setPersonID(long personID) {
		this.personID = personID;
	}

	public long getRecordID() {
		return recordID;
	}

	public void setRecordID(long recordID) {
		this.recordID = recordID;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getIconResName() {
		return iconResName;
	}

	public void setIconResName(String iconResName) {
		this.iconResName = iconResName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(personID);
		dest.writeLong(recordID);
		dest.writeString(personName);
		dest.writeString(iconResName);
	}

	/**
	 * Android finds a Parcelable's factory through this public static field named CREATOR.
	 */
	public static final Parcelable.Creator<PersonVo> CREATOR = new Parcelable.Creator<PersonVo>() {
		public PersonVo createFromParcel(Parcel in) {
			return new PersonVo(in);
		}

		public PersonVo[] newArray(int size) {
			return new PersonVo[size];
		}
	};
}
