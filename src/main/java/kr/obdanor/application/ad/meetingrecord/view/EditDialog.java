package kr.obdanor.application.ad.meetingrecord.view;

import android.app.Dialog;
import android.content.Context;

/**
 * The title and location edit dialog; its caller sets the content and the buttons.
 */
public class EditDialog extends Dialog {

	public EditDialog(Context context, int theme) {
		super(context, theme);
	}
}
