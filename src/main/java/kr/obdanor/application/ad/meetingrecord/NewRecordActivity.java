/*
 * Collects the setup for a new recording: a title prefilled with the formatted current date
 * followed by "REC", a location prefilled from the application, and a participant count chosen
 * with a spinner. personList and the nine person buttons share one index. Slot 0 is a group entry,
 * and slots 1 up to persons are individual entries. Each individual entry can be edited through a
 * NameChangeDialog, whose icon buttons write the chosen name and icon back into the list. The REC
 * button checks the title, packs the record, location and participant list into a Bundle, and
 * starts the RECORD action.
 */
package kr.obdanor.application.ad.meetingrecord;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import kr.obdanor.application.ad.meetingrecord.Utins.Utils;
import kr.obdanor.application.ad.meetingrecord.view.NameChangeDialog;
import kr.obdanor.application.ad.meetingrecord.vo.LocationVo;
import kr.obdanor.application.ad.meetingrecord.vo.PersonVo;
import kr.obdanor.application.ad.meetingrecord.vo.RecordVo;

public class NewRecordActivity extends ADBaseActivity {
	private NameChangeDialog dialog;
	private TableLayout personsLayout;
	private EditText userNameEditText, titleEditText, locationEditText;
	/**
	 * Size of the person button grid. onCreate fills it as rows of three, so the table layout must
	 * hold at most three rows of at most three buttons, or the index i*3 + j runs past the array.
	 */
	private int buttonsCount = 9;
	private Button[] buttons = new Button[buttonsCount];
	/**
	 * persons counts individual participants and excludes the group slot at index 0, so persons +
	 * 1 buttons are active. personIndex holds the slot being edited in the dialog.
	 */
	private int persons = 3, personIndex=0;
	private PersonVo personVo;
	/**
	 * Stays null until the first spinner selection creates it. buttonClickHandler reads from it,
	 * so it must be filled before any person button becomes clickable.
	 */
	private ArrayList<PersonVo> personList = null;
	/**
	 * Icon resource names, indexed by the numeric tag of each icon button in the name dialog. The
	 * 18 entries match the 18 icon buttons that setDialog collects, and "_on" is appended to a
	 * name for the highlighted background.
	 */
	private String[] iconButtonNameList = {
			"rec_btn_male01",
			"rec_btn_male02",
			"rec_btn_male03",
			"rec_btn_male04",
			"rec_btn_male05",
			"rec_btn_male06",
			"rec_btn_male07",
			"rec_btn_female01",
			"rec_btn_female02",
			"rec_btn_female03",
			"rec_btn_female04",
			"rec_btn_female05",
			"rec_btn_female06",
			"rec_btn_female07",
			"rec_btn_male08",
			"rec_btn_male09",
			"rec_btn_female08",
			"rec_btn_female09"
	};

	private int iconListIndex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_record);

		personsLayout = (TableLayout)findViewById(R.id.PersonsLayout);
		titleEditText = (EditText)findViewById(R.id.TitleEditText);
		locationEditText = (EditText)findViewById(R.id.LocationEditText);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		titleEditText.setText(sdf.format(new Date(System.currentTimeMillis())) + "REC");
		locationEditText.setText(mApplication.getLocationString());

		int parentsSize = personsLayout.getChildCount();
		for(int i = 0; i < parentsSize; i++) {
			View parentView = personsLayout.getChildAt(i);
			int childSize = ((ViewGroup)parentView).getChildCount();
			for(int j = 0; j < childSize; j++) {
				// Each row is assumed to hold three buttons, so row 1 column 2 lands at index 5.
				int index = i*3 + j;
				buttons[index] = (Button)((ViewGroup)parentView).getChildAt(j);
				// Every button starts disabled; the spinner listener enables only the ones in use.
				buttons[index].setClickable(false);
			}
		}
		
		personsLayout = (TableLayout)findViewById(R.id.PersonsLayout);

		Spinner spinner = (Spinner) findViewById(R.id.PersonsSpinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.persons, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Spinner positions start at zero, so position 2 means three participants.
				persons = position + 1;
				if(personList == null) {
					personList = new ArrayList<PersonVo>();
				}
				for(int i = 0; i < buttonsCount; i++) {
					// Indices 0 through persons are active, one more than the participant count
					// because of the group slot at 0. For persons 3 that is buttons 0 to 3.
					if(i <= persons) {
						if(i == 0) {
							// An existing entry keeps its name and icon, so changing the count
							// does not reset names already edited.
							if(i < personList.size()) {
								personVo = personList.get(i);
								buttons[i].setBackgroundResource(R.drawable.rec_btn_all_on);
								personList.set(i, personVo);
							}
							else {
								personVo = new PersonVo();
								personVo.setPersonName("Multi");
								personVo.setIconResName("rec_btn_all");
								buttons[i].setBackgroundResource(R.drawable.rec_btn_all_on);
								personList.add(personVo);
							}
						}
						else {
							if(i < personList.size()) {
								personVo = personList.get(i);
								buttons[i].setBackgroundResource(Utils.getResIDFromName(mContext, personVo.getIconResName()+"_on"));
								personList.set(i, personVo);
							}
							else {
								// A new slot gets a guest name numbered by its slot and the first
								// male icon.
								personVo = new PersonVo();
								personVo.setPersonName("Guest"+i);
								personVo.setIconResName("rec_btn_male01");
								buttons[i].setBackgroundResource(R.drawable.rec_btn_male01_on);
								personList.add(personVo);
							}
						}
						buttons[i].setClickable(true);	
					}
					else {
						// Shrinking the count removes one trailing entry per inactive index while
						// the list is longer than persons + 1. Going from 8 to 3 visits indices 4
						// to 8 and removes five entries, leaving 4.
						int size = personList.size();
						if(size > persons + 1) {
							personList.remove(size - 1);
						}
						buttons[i].setBackgroundResource(R.drawable.rec_btn_none);
						buttons[i].setText("");
						buttons[i].setClickable(false);
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// The dialog and its icon listeners are built before the spinner is set, so any person
		// button the selection enables already has a dialog to open.
		setDialog();
		// Selects the position for the initial count of 3. The selection listener is what creates
		// personList and lights the first four buttons.
		spinner.setSelection(persons - 1);

	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	public void setDialog() {
		// Sized to match iconButtonNameList; the dialog layout must not contain more icon buttons
		// than this.
		Button[] iconButtons = new Button[18];
		dialog  = new NameChangeDialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.name_change);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, 
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		LinearLayout iconListLayout = (LinearLayout)dialog.findViewById(R.id.IconListLayout);
		userNameEditText = (EditText)dialog.findViewById(R.id.UserNameEditText);
		
		int parentsSize = iconListLayout.getChildCount();
		for(int i = 0; i < parentsSize; i++) {
			View parentView = iconListLayout.getChildAt(i);
			int childSize = ((ViewGroup)parentView).getChildCount();
			for(int j = 0; j < childSize; j++) {
				// Assumes every row of the icon list has the same number of buttons as the current
				// row.
				iconListIndex = i*childSize + j;
				iconButtons[iconListIndex] = (Button)((ViewGroup)parentView).getChildAt(j);
				iconButtons[iconListIndex].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An empty name shows an alert and leaves the dialog open without changing
						// anything.
						if(isDialogValidation()) {
							personIndex = dialog.getPersonIndex();
							personVo = dialog.getPersonVo();
							personVo.setPersonName(userNameEditText.getEditableText().toString());
							// The clicked button's tag must be a numeric string giving an index
							// into iconButtonNameList. A missing or non-numeric tag throws here.
							String iconName = iconButtonNameList[Integer.parseInt((String)v.getTag())];
							personVo.setIconResName(iconName);
							// Writes into the slot chosen by the person button that opened the
							// dialog. That button then shows the new name and the icon's
							// highlighted background.
							personList.set(personIndex, personVo);
							buttons[personIndex].setText(personVo.getPersonName());
							buttons[personIndex].setBackgroundResource(Utils.getResIDFromName(mContext, personVo.getIconResName()+"_on"));
							dialog.dismiss();
						}
					}
				});
			}
		}
	}

	/**
	 * Person buttons 1 to 8 open the name dialog preloaded with their own personList entry. The
	 * group slot 0 has no case and is never edited here. Each get stays in range because a person
	 * button is clickable only when its index is at most persons.
	 */
	public void buttonClickHandler(View targetView) {
		switch(targetView.getId()) {
		case R.id.BackButton:
			onBackPressed();
			break;

		case R.id.User01Button:
			dialog.setPersonIndex(1);
			userNameEditText.setText(personList.get(1).getPersonName());
			dialog.setPersonVo(personList.get(1));
			dialog.show();
			break;
		case R.id.User02Button:
			dialog.setPersonIndex(2);
			userNameEditText.setText(personList.get(2).getPersonName());
			dialog.setPersonVo(personList.get(2));
			dialog.show();
			break;
		case R.id.User03Button:
			dialog.setPersonIndex(3);
			userNameEditText.setText(personList.get(3).getPersonName());
			dialog.setPersonVo(personList.get(3));
			dialog.show();
			break;
		case R.id.User04Button:
			dialog.setPersonIndex(4);
			userNameEditText.setText(personList.get(4).getPersonName());
			dialog.setPersonVo(personList.get(4));
			dialog.show();
			break;
		case R.id.User05Button:
			dialog.setPersonIndex(5);
			userNameEditText.setText(personList.get(5).getPersonName());
			dialog.setPersonVo(personList.get(5));
			dialog.show();
			break;
		case R.id.User06Button:
			dialog.setPersonIndex(6);
			userNameEditText.setText(personList.get(6).getPersonName());
			dialog.setPersonVo(personList.get(6));
			dialog.show();
			break;
		case R.id.User07Button:
			dialog.setPersonIndex(7);
			userNameEditText.setText(personList.get(7).getPersonName());
			dialog.setPersonVo(personList.get(7));
			dialog.show();
			break;
		case R.id.User08Button:
			dialog.setPersonIndex(8);
			userNameEditText.setText(personList.get(8).getPersonName());
			dialog.setPersonVo(personList.get(8));
			dialog.show();
			break;
		case R.id.RECButton:
			if(isValidation()) {
				RecordVo recordVo = new RecordVo();
				// The creation time is taken when recording starts, not when this screen opened.
				recordVo.setRecordCreateDate(Calendar.getInstance().getTimeInMillis());
				recordVo.setRecordTitle(titleEditText.getEditableText().toString());
				LocationVo locationVo = new LocationVo();
				locationVo.setAddress(locationEditText.getEditableText().toString());
				Bundle bundle = new Bundle();
				bundle.putParcelable("recordVo", recordVo);
				bundle.putParcelable("locationVo", locationVo);
				bundle.putParcelableArrayList("personList", personList);
				// The whole personList, including the group entry at index 0, goes to the next
				// screen. finish() keeps this setup screen off the back stack.
				Intent intent = new Intent("kr.obdanor.application.ad.meetingrecord.action.RECORD");
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back always leads to the record list screen rather than to whatever screen lay below
		// this one.
		startActivity(new Intent("kr.obdanor.application.ad.meetingrecord.action.RECORDLIST"));
		finish();
		
	}

	public boolean isDialogValidation() {
		boolean validation = true;

		// Only a completely empty name fails; a name made of spaces passes. The alert cannot be
		// cancelled, and its button returns focus to the name field.
		if("".equals(userNameEditText.getEditableText().toString())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(getString(R.string.input_name))
			.setCancelable(false)
			.setPositiveButton(R.string.btn_done, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					userNameEditText.requestFocus();
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.getWindow().setFlags(	WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
					WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			alert.show();
			validation = false;
		}
		return validation;
	}
	public boolean isValidation() {
		boolean validation = true;

		// The same check applies to the title. Since onCreate prefills the title, this fails only
		// when the user has cleared it.
		if("".equals(titleEditText.getEditableText().toString())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(getString(R.string.input_title))
			.setCancelable(false)
			.setPositiveButton(R.string.btn_done, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					titleEditText.requestFocus();
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.getWindow().setFlags(	WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
					WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			alert.show();
			validation = false;
		}
		return validation;
	}
}
