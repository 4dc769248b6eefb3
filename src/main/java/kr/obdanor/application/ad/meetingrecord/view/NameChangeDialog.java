/*
 * A dialog that carries the person being renamed, that person's index and an update flag for the
 * code that opens it; show only delegates to Dialog.
 */
package kr.obdanor.application.ad.meetingrecord.view;

import android.app.Dialog;
import android.content.Context;

import kr.obdanor.application.ad.meetingrecord.vo.PersonVo;

public class NameChangeDialog extends Dialog{
	
	public NameChangeDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void show() {
		super.show();	
	}
	private PersonVo personVo;
	/**
	 * Defaults are index 0 and update mode on until the caller sets them.
	 */
	private int personIndex=0;
	private boolean isUpdate = true;
	
	public PersonVo getPersonVo() {
		return personVo;
	}
	
	public void setPersonVo(PersonVo personVo) {
		this.personVo = personVo;
	}
	public int getPersonIndex() {
		return personIndex;
	}
	public void setPersonIndex(int personIndex) {
		this.personIndex = personIndex;
	}
	
	public boolean isUpdate() {
		return isUpdate;
	}
	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}
}
