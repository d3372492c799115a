/*
 * Builds and shows dialogs whose extra controls (check boxes, edit texts and radio buttons) come
 * from a JSON array, then returns the user's answers through a listener. onCreateDialog clears the
 * shared Config dialog data and builds one of three dialogs: a stock AlertDialog with one text
 * field (type 0), the custom Builder layout (type 1), or that same layout as a system alert window
 * (type 2). Every dialog is shown non-cancelable. Controls and button handlers write their results
 * into static Config state. setDorveviaAlertDialogResultExecute then starts a thread that polls
 * the Config result code and, once OK or cancel appears, copies the results into static fields and
 * posts them to a Handler that calls the listener.
 */
package com.dorvevia.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorvevia.R;
import com.dorvevia.graphics.DorveviaGraphics;
import com.dorvevia.utilities.Config;
import com.dorvevia.utilities.Utilities;
import com.dorvevia.utilities.DorveviaJsonUtilites;
import com.dorvevia.widget.DorveviaButton;
import com.dorvevia.widget.DorveviaEditText;
import com.dorvevia.widget.DorveviaTextView;
import com.dorvevia.widget.DorveviaToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dorvevia alert dialog; JSON customization is used to set its content.
 */
public class DorveviaAlertDialog extends Dialog {
	/**
	 * Shared by all builders and dialogs; each new Builder overwrites it, and create casts it to
	 * Activity, so it must be an Activity by then.
	 */
	public static Context context;
	
	/**
	 * Polling thread started by DorveviaAlertDialogResultExecute; the thread sets this back to
	 * null once its loop ends.
	 */
	Thread thread = null;
	/**
	 * Results copied out of Config when OK or cancel is seen; static so the Handler can read them,
	 * and reset to null at the start of every execute call.
	 */
	static String selectedRadioButtonId;
	static ArrayList<String> selectedCheckBoxID;
	static HashMap<String, String> editTextIdValueHasMap;
	/**
	 * Stays null until setDorveviaAlertDialogResultExecute stores it; the Handler calls it on OK
	 * or cancel.
	 */
	private DorveviaCustomObjectListener listener = null;
	
	public DorveviaAlertDialog(Context context){
		super(context);
	}
	
	public DorveviaAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Collects title, message, button texts and button listeners through chained setters; create
	 * then assembles the dialog from them.
	 */
	public static class Builder {
		private String message;
		private String title;
		private String positiveButtonText;
		private String negativeButtonText;
		private View contentView;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		/**
		 * The context goes into the outer static field, not the builder, so the int-resource
		 * setters and create read whatever context the most recent Builder stored.
		 */
		public Builder(Context context) {
			DorveviaAlertDialog.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			// getText returns a CharSequence, so this cast needs the resource to resolve to a
			// plain String.
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Inflates the layout, colours it from the two RGB lists and fills in the title, buttons
		 * and message. It then builds controls from jstr into contentPanel and checks the radio
		 * choice at index radioButtonID. A non-null view replaces every generated control.
		 */
		public DorveviaAlertDialog create(Context context, String jstr, String imgName, int radioButtonID, View view) {

			// Each list is read at indexes 0, 1 and 2 as red, green and blue. listRGB colours the
			// title bar, button bar and message text; listReverseRGB colours the title text,
			// message background, divider and button text.
			List<Integer> listRGB = DorveviaGraphics.getRGBIntegerList((Activity) DorveviaAlertDialog.context);
			List<Integer> listReverseRGB = DorveviaGraphics.getRGBReverseIntegerList((Activity) DorveviaAlertDialog.context);

			LayoutInflater inflater = (LayoutInflater) DorveviaAlertDialog.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final DorveviaAlertDialog dialog = new DorveviaAlertDialog(DorveviaAlertDialog.context,
					R.style.DorveviaDialog);
			View layout = inflater.inflate(R.layout.layout_dorvevia_alertdialog, null);
			dialog.addContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			LinearLayout layoutDialogTitle = (LinearLayout) layout.findViewById(R.id.layout_dialog_title);
			layoutDialogTitle.setBackgroundColor(Color.rgb(listRGB.get(0), listRGB.get(1),
					listRGB.get(2)));
			
			DorveviaTextView titleTextView = (DorveviaTextView) layout.findViewById(R.id.title);
			titleTextView.setTextColor(Color.rgb(listReverseRGB.get(0), listReverseRGB.get(1),
					listReverseRGB.get(2)));
			titleTextView.setText(title);
			// set the confirm button
			if (positiveButtonText != null) {
				((DorveviaButton) layout.findViewById(R.id.positiveButton)).setText(positiveButtonText);
				// A click handler is attached only when both text and listener are set; otherwise
				// the button shows but does nothing. The listener gets this dialog and
				// BUTTON_POSITIVE and must dismiss it itself.
				if (positiveButtonClickListener != null) {
					((DorveviaButton) layout.findViewById(R.id.positiveButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									positiveButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// GONE rather than INVISIBLE, so the hidden button takes no space in the button
				// bar.
				layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
			}
			// set the cancel button
			if (negativeButtonText != null) {
				((Button) layout.findViewById(R.id.negativeButton)).setText(negativeButtonText);
				if (negativeButtonClickListener != null) {
					((DorveviaButton) layout.findViewById(R.id.negativeButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									negativeButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
			}
			// set the content message
			if (message != null) {
				DorveviaTextView messageTextView = (DorveviaTextView) layout.findViewById(R.id.message);
				messageTextView.setBackgroundColor(Color.rgb(listReverseRGB.get(0), listReverseRGB.get(1),
						listReverseRGB.get(2)));
				messageTextView.setTextColor(Color.rgb(listRGB.get(0), listRGB.get(1),
						listRGB.get(2)));
				// The check is case-sensitive on the literal "<HTML>": "<HTML><b>Hi</b>" renders
				// bold, while "<html>..." is shown as raw text.
				if(message.contains("<HTML>")){
					messageTextView.setText(Html.fromHtml(message));
				}else{
					messageTextView.setText(message);
				}
			} else if (contentView != null) {
				// if no message set
				// add the contentView to the dialog body
				((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
				((LinearLayout) layout.findViewById(R.id.content)).addView(contentView,
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}

			((LinearLayout) layout.findViewById(R.id.layout_ok_cancel)).setBackgroundColor(Color.rgb(
					listRGB.get(0), listRGB.get(1), listRGB.get(2)));
			// The divider uses the reverse colour so that it stands out against the button bar
			// coloured with listRGB.
			layout.findViewById(R.id.button_divider).setBackgroundColor(Color.rgb(
					listReverseRGB.get(0), listReverseRGB.get(1), listReverseRGB.get(2)));
			((DorveviaButton) layout.findViewById(R.id.positiveButton)).setTextColor(Color.rgb(
					listReverseRGB.get(0), listReverseRGB.get(1), listReverseRGB.get(2)));
			((DorveviaButton) layout.findViewById(R.id.negativeButton)).setTextColor(Color.rgb(
					listReverseRGB.get(0), listReverseRGB.get(1), listReverseRGB.get(2)));
			((ImageView) layout.findViewById(R.id.alertdialong_icon)).setImageDrawable(DorveviaGraphics.getImageDrawableByName(DorveviaAlertDialog.context, imgName));

			LinearLayout contentPanal = (LinearLayout) layout.findViewById(R.id.contentPanel);
			// jstr is expected to be a JSON array with one object per control, in display order.
			JSONArray array = DorveviaJsonUtilites.getJsonArrayFromString(jstr);
			int controlCount = 0;
			HashMap<String, String> hashMap = null;
			try {
				// The loop below looks entries up by the keys "0" up to size-1, so the map must
				// hold consecutive index keys.
				hashMap = DorveviaJsonUtilites.getJsonObjectFromJsonArray(array);
				// If parsing fails, controlCount stays 0, so no controls are built and the title shows
				// the error text instead.
				controlCount = hashMap.size();
			} catch (JSONException e1) {
				e1.printStackTrace();
				((DorveviaTextView) layout.findViewById(R.id.title)).setText("JSON format error");
			}
			
			// Every radio button goes into this single group, so at most one can be checked. The
			// group is added to the panel only after the loop, below all other controls.
			boolean hasRadioButton = false;
			RadioGroup rdoGroup = new RadioGroup(DorveviaAlertDialog.context);
			for (int i = 0; i < controlCount; i++) {
				try {
					JSONObject jobj = DorveviaJsonUtilites.getJsonObjectFromString(hashMap.get(String.valueOf(i)));
					// Only these four keys are read from each element; any other keys in the JSON
					// are ignored.
					HashMap<String, String> keyValues = DorveviaJsonUtilites.getKeyValuesFromJsonObject(jobj, "id,type,label,validation");
					if (keyValues.get("type").equalsIgnoreCase(Config.DIALOG_CHECKBOX)) {
						final CheckBox checkBox = new CheckBox(DorveviaAlertDialog.context);
						// Check boxes, edit texts and radio buttons are tagged with the JSON "id".
						checkBox.setTag(keyValues.get("id"));
						checkBox.setText(keyValues.get("label"));
						checkBox.setTextColor(Color.BLACK);
						contentPanal.addView(checkBox);
						// A new list is assigned for every check-box element, and the listeners
						// read the static field at click time. All check boxes therefore share the
						// list made for the last one.
						Config.DIALOG_CHECKBOX_SELECTED_ID = new ArrayList<String>();
						checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								CheckBox check = (CheckBox) buttonView;
								// The toast is shown first, and its text is then set to the
								// current selection after this toggle.
								DorveviaToast toast = new DorveviaToast(DorveviaAlertDialog.context);
								toast.show();
								if (isChecked) {
									// The tag is the JSON "id"; remove drops the first equal
									// entry, so toggling on and off leaves the list as it was.
									Config.DIALOG_CHECKBOX_SELECTED_ID.add(check.getTag().toString());
									toast.setText("Checked " + Config.getDorveviaAlertDialogCheckBoxResult());
								} else {
									Config.DIALOG_CHECKBOX_SELECTED_ID.remove(check.getTag().toString());
									toast.setText("Not Checked " + Config.getDorveviaAlertDialogCheckBoxResult());
								}
							}
						});
					} else if (keyValues.get("type").equalsIgnoreCase(Config.DIALOG_EDITTEXT)) {
						final DorveviaEditText edit = new DorveviaEditText(DorveviaAlertDialog.context);
						edit.setTag(keyValues.get("id"));
						edit.setHint(keyValues.get("label"));
						edit.setTextColor(Color.BLACK);
						try{
							// A "validation" of "unsuccess" turns the message text red (200, 50,
							// 50). Any exception from this check is swallowed, so the edit text is
							// added either way.
							if (keyValues.get("validation").equalsIgnoreCase("unsuccess")) {
								DorveviaTextView messageTextView = (DorveviaTextView) layout.findViewById(R.id.message);
								messageTextView.setTextColor(Color.rgb(200, 50, 50));
							}
						}catch(Exception e){}
						contentPanal.addView(edit);
						edit.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
						edit.addTextChangedListener(new TextWatcher() {
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {
							}
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}
							@Override
							public void afterTextChanged(Editable s) {
								// Empty text is never stored, so clearing a field keeps its last
								// non-empty value: typing "ab" and then deleting both letters
								// leaves "a" recorded.
								if (s.length() != 0) {
									Config.setZawikaemAlertDialogEditTextResult(edit.getTag().toString(), edit.getText().toString());
								}
							}
						});
					} else if (keyValues.get("type").equalsIgnoreCase(Config.DIALOG_RADIOBUTTON)) {
						final RadioButton rdobtn = new RadioButton(DorveviaAlertDialog.context);
						rdobtn.setTag(keyValues.get("id"));
						rdobtn.setText(keyValues.get("label"));
						rdobtn.setTextColor(Color.BLACK);
						// getChildCount is read before addView, so the first radio button gets id
						// 1, the second id 2, and so on.
						rdobtn.setId(rdoGroup.getChildCount() + 1);
						rdoGroup.addView(rdobtn);
						hasRadioButton = true;
						rdobtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A RadioButton is checked before its click listener runs, so the
								// group's checked id is the clicked button's own id, and
								// v.findViewById finds v itself.
								int selectId = rdoGroup.getCheckedRadioButtonId();
								if(selectId > -1){
									Config.setDorveviaAlertDialogRadioButtonResult(((RadioButton)v.findViewById(selectId)).getTag().toString());
								}
							}
						});
						hasRadioButton = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (hasRadioButton) {
				// The radio buttons have view ids 1, 2, ... in their order, so radioButtonID + 1 checks
				// the choice at index radioButtonID, and its JSON "id" is recorded; an index with no
				// choice checks nothing and records "".
				rdoGroup.check(radioButtonID + 1);
				View checkedRadio = rdoGroup.findViewById(radioButtonID + 1);
				// Recording the default here means a user who presses OK without touching a radio
				// button still returns the preselected id.
				Config.setDorveviaAlertDialogRadioButtonResult(checkedRadio != null ? checkedRadio.getTag().toString() : "");
				contentPanal.addView(rdoGroup);
			}

			// Replacing the panel removes the generated controls, but values already written to
			// Config, such as the radio default, stay set.
			if(view != null){
				contentPanal.removeAllViews();
				contentPanal.addView(view);
			}
			// setContentView clears the window's content area and re-adds layout, leaving it as
			// the only content view.
			dialog.setContentView(layout);
			return dialog;
		}
	}

	/**
	 * dialogType must be 0, 1 or 2; any other value leaves dialog null, so setCancelable then
	 * throws NullPointerException. revisonLayout is passed to create as its view argument and
	 * replaces the generated controls.
	 */
	public static Dialog onCreateDialog(final Context context, int dialogType, int radioButtonID, String jsonString, String title, String message, String positiveButtonText, String negativeButtonText, String imgName, View revisonLayout) {

		// Clearing must come before create, because create writes the radio default into Config.
		Config.clearAlerDialogData();
		Dialog dialog;
		switch (dialogType) {
		// plain AlertDialog with an EditText
		case 0:
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
			alertBuilder.setTitle(title).setMessage(message);
			
			final EditText edt = new EditText(context);
			// With id 0, the typed text is stored under the key "0" in the edit-text result map.
			edt.setId(0);
			edt.setHint("Enter...");
			edt.setTextColor(Color.BLACK);
			alertBuilder.setView(edt);
			
			CheckBox sampleCheckBox = new CheckBox(context);
			sampleCheckBox.setId(0);
			sampleCheckBox.setText("Sample EditText");
			sampleCheckBox.setTextColor(Color.GREEN);
			
			// A button is added only when its text is non-null and not empty by
			// Utilities.isStringsEmpty; with neither button, the non-cancelable dialog has no way
			// to close.
			if (negativeButtonText != null && !Utilities.isStringsEmpty(negativeButtonText)) {
				alertBuilder.setNegativeButton(negativeButtonText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int which) {
								// The typed text is stored under the field's id before the result code.
								Config.setZawikaemAlertDialogEditTextResult(String.valueOf(edt.getId()), edt.getText().toString());
								// The polling thread copies the edit-text map as soon as it sees
								// this code, which is why the text is stored first.
								Config.setZawikaemAlertDialogResult(Config.DIALOG_RESULT_CODE_CALCEL);
								Utilities.logi("DorveviaDialog Click", "Done Negative Button return " + Config.getZawikaemAlertDialogResult());
								dialogInterface.dismiss();
								dialogInterface.dismiss();
							}
						});
			}
			if (positiveButtonText != null && !Utilities.isStringsEmpty(positiveButtonText)) {
				alertBuilder.setPositiveButton(positiveButtonText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int which) {
								Config.setZawikaemAlertDialogEditTextResult(String.valueOf(edt.getId()), edt.getText().toString());
								Config.setZawikaemAlertDialogResult(Config.DIALOG_RESULT_CODE_OK);
								Utilities.logi("DorveviaDialog Click", "Done Positive Button return " + Config.getZawikaemAlertDialogResult());
								dialogInterface.dismiss();	
							}
							
						});
			}
			// Unlike types 1 and 2, this dialog gets no JSON controls, icon or theme colours.
			dialog = alertBuilder.create();
			break;
		// custom dialog shown as a system alert window
		case 2:
			Builder customBuilder = new Builder(context);
			customBuilder.setTitle(title).setMessage(message);
			if (negativeButtonText != null && !Utilities.isStringsEmpty(negativeButtonText)) {
				customBuilder.setNegativeButton(negativeButtonText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Config.setZawikaemAlertDialogResult(Config.DIALOG_RESULT_CODE_CALCEL);
								Utilities.logi("DorveviaDialog Click", "Done Negative Button return " + Config.getZawikaemAlertDialogResult());
								dialog.dismiss();
							}
						});
			}
			if (positiveButtonText != null && !Utilities.isStringsEmpty(positiveButtonText)) {
				customBuilder.setPositiveButton(positiveButtonText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Config.setZawikaemAlertDialogResult(Config.DIALOG_RESULT_CODE_OK);
								Utilities.logi("DorveviaDialog Click", "Done Positive Button return " + Config.getZawikaemAlertDialogResult());
								dialog.dismiss();
							}
						});
			}
			dialog = customBuilder.create(context, jsonString, imgName, radioButtonID, revisonLayout);
			// TYPE_SYSTEM_ALERT lets the window appear above other apps, which needs the system
			// alert window permission. It is set before show is called below.
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			break;
		// custom dialog
		case 1:
			Builder normalBuilder = new Builder(context);
			normalBuilder.setTitle(title).setMessage(message);
			if (negativeButtonText != null && !Utilities.isStringsEmpty(negativeButtonText)) {
				normalBuilder.setNegativeButton(negativeButtonText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Config.setZawikaemAlertDialogResult(Config.DIALOG_RESULT_CODE_CALCEL);
								Utilities.logi("DorveviaDialog Click", "Done Negative Button return " + Config.getZawikaemAlertDialogResult());
								dialog.dismiss();
							}
						});
			}
			if (positiveButtonText != null && !Utilities.isStringsEmpty(positiveButtonText)) {
				normalBuilder.setPositiveButton(positiveButtonText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Config.setZawikaemAlertDialogResult(Config.DIALOG_RESULT_CODE_OK);
								Utilities.logi("DorveviaDialog Click", "Done Positive Button return " + Config.getZawikaemAlertDialogResult());
								dialog.dismiss();
							}
						});
			}
			dialog = normalBuilder.create(context, jsonString, imgName, radioButtonID, revisonLayout);
			break;
		default:
			dialog = null;
		}
		// Non-cancelable, so back or an outside tap cannot close the dialog without a button
		// setting a result code.
		dialog.setCancelable(false);
		dialog.show();
		
		return dialog;
	}
	
	
	/**
	 * Call this after the dialog is shown; the listener must be set before the thread can post a
	 * result to the Handler.
	 */
	public void setDorveviaAlertDialogResultExecute(DorveviaCustomObjectListener execute){
		listener = execute;
		DorveviaAlertDialogResultExecute(JOB_ID_DEFAULT);
	}
	
	/**
	 * The only job id with a handled case; any other id ends polling without calling the listener.
	 */
	private static final int JOB_ID_DEFAULT = 0;
	public interface DorveviaCustomObjectListener{
		public void onDorveviaAlertDialogResultOK(HashMap<String, String> mapResult, ArrayList<String> arrlistResult, String outputString);
		public void onDorveviaAlertDialogResultCancel(HashMap<String, String> map, ArrayList<String> arrlistResult, String outputString);
	};
	
	/**
	 * Sets the running flag and clears the copied results before starting the thread, so the loop
	 * runs at least once and never reports a previous dialog's answers.
	 */
	public void DorveviaAlertDialogResultExecute(final int jobid) {
		//Set Running Control 
		Config.running.set(true);
		//Clear All Data
		
		editTextIdValueHasMap = null;
    	selectedRadioButtonId = null;
    	selectedCheckBoxID = null;
    	
		thread = new Thread(new Runnable() {            
            @Override
            public void run() {
            	// While the code contains the null marker, the loop sleeps 500 ms per pass. On
            	// cancel or OK it clears running so that this pass is the last, resets the code,
            	// copies the results and posts a message.
            	while (Config.running.get()) {
					// contains rather than equals, so a code holding more text around the marker
					// still matches.
					if (Config.getZawikaemAlertDialogResult().contains(Config.DIALOG_RESULT_CODE_NULL)) {
						Config.running.set(true);
						Utilities.logi("DorveviaDialog Execute",Config.getZawikaemAlertDialogResult());
						try{
							Thread.sleep(500);
						}catch(InterruptedException ie){
							ie.printStackTrace();
						}
					} else if (Config.getZawikaemAlertDialogResult().contains(Config.DIALOG_RESULT_CODE_CALCEL)) {
						Config.running.set(false);
						Utilities.logi("DorveviaDialog Execute",Config.getZawikaemAlertDialogResult());
						
						// The code is reset before the results are copied, so the next dialog
						// starts from the null state.
						Config.setZawikaemAlertDialogResult(Config.DIALOG_RESULT_CODE_NULL);
						
						//Get Data When Cancel found, before data is cleared
						editTextIdValueHasMap = Config.getZawikaemAlertDialogEditTextResult();
				        selectedRadioButtonId = Config.getDorveviaAlertDialogRadioButtonResult();
				        selectedCheckBoxID = Config.getDorveviaAlertDialogCheckBoxResult();
				        
				        switch(jobid){
						case JOB_ID_DEFAULT:
							// what 0 makes the Handler call onDorveviaAlertDialogResultCancel.
							Message m = uiHandler.obtainMessage();
				            m.what = 0;
				            m.obj = null;
				            m.arg1 = 0;
				            uiHandler.sendMessage(m);
							break;
						default:
							break;
						}
				        
					} else if (Config.getZawikaemAlertDialogResult().contains(Config.DIALOG_RESULT_CODE_OK)) {
						Config.running.set(false);
						Utilities.logi("DorveviaDialog Result",Config.getZawikaemAlertDialogResult());
						
						Config.setZawikaemAlertDialogResult(Config.DIALOG_RESULT_CODE_NULL);
						
						//Get Data When OK found, before data is cleared
						editTextIdValueHasMap = Config.getZawikaemAlertDialogEditTextResult();
				        selectedRadioButtonId = Config.getDorveviaAlertDialogRadioButtonResult();
				        selectedCheckBoxID = Config.getDorveviaAlertDialogCheckBoxResult();
				        
				        switch(jobid){
						case JOB_ID_DEFAULT:
							// what 1 makes the Handler call onDorveviaAlertDialogResultOK.
							Message m = uiHandler.obtainMessage();
				            m.what = 1;
				            m.obj = null;
				            m.arg1 = 1;
				            uiHandler.sendMessage(m);
							break;
						default:
							break;
						}
				        
					}
				}
				// Config data is cleared only after the results have been copied into the static
				// fields that the Handler reads.
				Utilities.logi("DorveviaDialog Finished", "Result Code reset to "+Config.getZawikaemAlertDialogResult());
				Config.clearAlerDialogData();
				// The thread field still points at this thread, so this interrupts itself, setting
				// its interrupted flag before the field is cleared.
				thread.interrupt();
                if (!Thread.currentThread().isInterrupted()) {
                   Thread.currentThread().interrupt();
                }
                thread = null;
            }
            
            // what: 1 = OK, 0 = Cancel
            final Handler uiHandler = new Handler(){
            	@Override
                public void handleMessage(Message msg)
                {
                	if(msg.what == 1){
                		// Argument order is the edit-text map, then the checked-box id list, then
                		// the selected radio id.
                		listener.onDorveviaAlertDialogResultOK(editTextIdValueHasMap, selectedCheckBoxID, selectedRadioButtonId);
                	}else if(msg.what == 0){
                		listener.onDorveviaAlertDialogResultCancel(editTextIdValueHasMap, selectedCheckBoxID, selectedRadioButtonId);
                	}
                	super.handleMessage(msg);
                }
            };
        });
        thread.start();
    }
}
