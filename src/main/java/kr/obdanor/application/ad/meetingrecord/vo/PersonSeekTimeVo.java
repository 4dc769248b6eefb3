package kr.obdanor.application.ad.meetingrecord.vo;

/**
 * One segment of PersonSeekTime, in ms from the start of the recording, with the values that
 * SQLQuery's seek-time queries add: ForView offsets within a 30 s page, and for the next-segment
 * lookup the end of the current segment (-1 for none) and the next segment's start and end.
 */
public class PersonSeekTimeVo {

	private long seekTimeID;
	private long recordID;
	private long personID;
	private long startSeekTime;
	private long endSeekTime;
	private long startSeekTimeForView;
	private long endSeekTimeForView;
	private long currentEndSeekTime;
	private long nextStartSeekTime;
	private long nextEndSeekTime;

	public long getSeekTimeID() {
		return seekTimeID;
	}

	public void setSeekTimeID(long seekTimeID) {
		this.seekTimeID = seekTimeID;
	}

	public long getRecordID() {
		return recordID;
	}

	public void setRecordID(long recordID) {
		this.recordID = recordID;
	}

	public long getPersonID() {
		return personID;
	}

	public void setPersonID(long personID) {
		this.personID = personID;
	}

	public long getStartSeekTime() {
		return startSeekTime;
	}

	public void setStartSeekTime(long startSeekTime) {
		this.startSeekTime = startSeekTime;
	}

	public long getEndSeekTime() {
		return endSeekTime;
	}

	public void setEndSeekTime(long endSeekTime) {
		this.endSeekTime = endSeekTime;
	}

	public long getStartSeekTimeForView() {
		return startSeekTimeForView;
	}

	public void setStartSeekTimeForView(long startSeekTimeForView) {
		this.startSeekTimeForView = startSeekTimeForView;
	}

	public long getEndSeekTimeForView() {
		return endSeekTimeForView;
	}

	public void setEndSeekTimeForView(long endSeekTimeForView) {
		this.endSeekTimeForView = endSeekTimeForView;
	}

	public long getCurrentEndSeekTime() {
		return currentEndSeekTime;
	}

	public void setCurrentEndSeekTime(long currentEndSeekTime) {
		this.currentEndSeekTime = currentEndSeekTime;
	}

	public long getNextStartSeekTime() {
		return nextStartSeekTime;
	}

	public void setNextStartSeekTime(long nextStartSeekTime) {
		this.nextStartSeekTime = nextStartSeekTime;
	}

	public long getNextEndSeekTime() {
		return nextEndSeekTime;
	}

	public void setNextEndSeekTime(long nextEndSeekTime) {
		this.nextEndSeekTime = nextEndSeekTime;
	}
}
