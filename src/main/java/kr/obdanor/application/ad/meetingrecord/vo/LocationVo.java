/*
 * Carries the RecordID and Address of a Location row between DataDao and its callers. It is
 * Parcelable, so it can travel in an Intent or Bundle: the Parcel constructor reads fields in the
 * order writeToParcel writes them.
 */
package kr.obdanor.application.ad.meetingrecord.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of Location: the address where a record was made.
 */
public class LocationVo implements Parcelable {

	private long recordID;
	private String address;

	public LocationVo() {
	}

	/**
	 * Reads a long, then a string; this order must match writeToParcel.
	 */
	private LocationVo(Parcel in) {
		recordID = in.readLong();
		address = in.readString();
	}

	public long getRecordID() {
		return recordID;
	}

	public void setRecordID(long recordID) {
		this.recordID = recordID;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(recordID);
		dest.writeString(address);
	}

	/**
	 * The Parcelable contract requires a public static field named CREATOR.
	 */
	public static final Parcelable.Creator<LocationVo> CREATOR = new Parcelable.Creator<LocationVo>() {
		public LocationVo createFromParcel(Parcel in) {
			return new LocationVo(in);
		}

		public LocationVo[] newArray(int size) {
			return new LocationVo[size];
		}
	};
}
