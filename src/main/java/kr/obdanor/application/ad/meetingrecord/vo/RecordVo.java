/*
 * Holds one record as DataDao's RECORD_READER reads it: the five Record columns plus the Address
 * of its Location row. insertRecord writes four of the fields and never recordID or
 * locationAddress. As a Parcelable it can be passed between screens; the Parcel constructor reads
 * in the order writeToParcel writes.
 */
package kr.obdanor.application.ad.meetingrecord.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of Record, with the Address of its Location row as locationAddress.
 */
public class RecordVo implements Parcelable {

	/**
	 * 0 in a new object; set only from a read, since insertRecord returns the id instead of
	 * storing it here.
	 */
	private long recordID;
	private String recordTitle;
	/**
	 * Written to the RecordCreateDate INTEGER column without conversion.
	 */
	private long recordCreateDate;
	/**
	 * insertRecord writes whatever the object holds. AppTestBase inserts 0 and sets the real total
	 * afterwards with updateRecord.
	 */
	private long recordingTotalTime;
	private String recordFileName;
	/**
	 * Filled only by reads; insertRecord does not write it.
	 */
	private String locationAddress;

	public RecordVo() {
	}

	/**
	 * The order long, string, long, long, string, string must match writeToParcel.
	 */
	private RecordVo(Parcel in) {
		recordID = in.readLong();
		recordTitle = in.readString();
		recordCreateDate = in.readLong();
		recordingTotalTime = in.readLong();
		recordFileName = in.readString();
		locationAddress = in.readString();
	}

	public long getRecordID() {
		return recordID;
	}

	public void setRecordID(long recordID) {
		this.recordID = recordID;
	}

	public String getRecordTitle() {
		return recordTitle;
	}

	public void setRecordTitle(String recordTitle) {
		this.recordTitle = recordTitle;
	}

	public long getRecordCreateDate() {
		return recordCreateDate;
	}

	public void setRecordCreateDate(long recordCreateDate) {
		this.recordCreateDate = recordCreateDate;
	}

	public long getRecordingTotalTime() {
		return recordingTotalTime;
	}

	public void setRecordingTotalTime(long recordingTotalTime) {
		this.recordingTotalTime = recordingTotalTime;
	}

	public String getRecordFileName() {
		return recordFileName;
	}

	public void setRecordFileName(String recordFileName) {
		this.recordFileName = recordFileName;
	}

	public String getLocationAddress() {
		return locationAddress;
	}

	public void setLocationAddress(String locationAddress) {
		this.locationAddress = locationAddress;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes in the order the Parcel constructor reads; a new field must be added at the same
	 * place in both.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(recordID);
		dest.writeString(recordTitle);
		dest.writeLong(recordCreateDate);
		dest.writeLong(recordingTotalTime);
		dest.writeString(recordFileName);
		dest.writeString(locationAddress);
	}

	/**
	 * Required static factory that Android uses to rebuild the object from a Parcel.
	 */
	public static final Parcelable.Creator<RecordVo> CREATOR = new Parcelable.Creator<RecordVo>() {
		public RecordVo createFromParcel(Parcel in) {
			return new RecordVo(in);
		}

		public RecordVo[] newArray(int size) {
			return new RecordVo[size];
		}
	};
}
