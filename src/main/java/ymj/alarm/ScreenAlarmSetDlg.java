/*
 * A dialog that edits one screen alarm entry: it shows a minute value and a message, lets the user
 * pick a new minute value from a list dialog, and reports the result through OnInputedListener.
 * The constructor stores the id, time and message. onCreate fills the views from them.
 * itemListener replaces mTime when a choice is made. onClick then sends (mTime, message, id)
 * through timeInput, asks for deletion through timeDelete, or just closes. mTime is the state that
 * the picker callback and the OK handler share.
 */
package ymj.alarm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ymj.Common.CommonSingleData;
import ymj.Common.CommonSingleDlg;
import ymj.screenalarm.R;

public class ScreenAlarmSetDlg extends Dialog implements View.OnClickListener	{
    private Context mContext;
	private Button btnTime, btnDel, btnOk, btnCancel;
	private String mTime;
	private String mMessage;
	private TextView txtTime;
	private EditText edtMessage;
	private OnInputedListener mListener;
	/**
	 * Passed back unchanged in both listener calls so the caller can tell which entry was edited.
	 */
	private int mId;

	public ScreenAlarmSetDlg(Context context, OnInputedListener listener, int id, String time, String message) {
		super(context);
   		mContext = context;
   		mListener = listener;
   		mId = id;
   		mTime = time;
   		mMessage = message;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_alarm_set_dlg);
		
		txtTime = (TextView) findViewById(R.id.screen_alarm_set_dlg_txt_time);
		edtMessage = (EditText) findViewById(R.id.screen_alarm_set_dlg_edt_message);
		
		btnTime = (Button) findViewById(R.id.screen_alarm_set_dlg_btn_time);
		btnCancel = (Button) findViewById(R.id.screen_alarm_set_dlg_btn_cancel);
		btnOk = (Button) findViewById(R.id.screen_alarm_set_dlg_btn_ok);
		btnDel = (Button) findViewById(R.id.screen_alarm_set_dlg_btn_del);
		
		btnTime.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnDel.setOnClickListener(this);
		
		// mTime holds a bare number and the minute unit string is appended only for display, so
		// "5" shows as "5 " followed by the unit.
		txtTime.setText(mTime + " " + mContext.getString(R.string.alarm_minute));
		edtMessage.setText(mMessage);
	}

	public static interface OnInputedListener {
		public void timeInput(String time, String message, int id);
		public void timeDelete(int id);
	}

	/**
	 * Sets mTime from etc1, the value OK will send. item only changes the shown text, so the label
	 * and the sent value can differ in form.
	 */
	private CommonSingleDlg.OnItemClickListener itemListener = new CommonSingleDlg.OnItemClickListener() {
		public void ItemClicked(String item, String etc1, String etc2, int which) {
    		txtTime.setText(item);
    		mTime = etc1;
		}
	};	

	@Override
	public void onClick(View v) {
		switch(v.getId())	{
		case R.id.screen_alarm_set_dlg_btn_time:
			// A new picker is built on each click from getMinuteData, and its choice comes back
			// through itemListener.
			CommonSingleDlg dlg = new CommonSingleDlg(mContext, itemListener, getMinuteData(),1);
			dlg.setTitle(mContext.getResources().getString(R.string.alarm_snooze));
			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dlg.show();
			break;			
		case R.id.screen_alarm_set_dlg_btn_del:
			// Delete does not check mTime; the caller receives only the id.
			mListener.timeDelete(mId);
			dismiss();
			break;
		case R.id.screen_alarm_set_dlg_btn_cancel:
			dismiss();
			break;
		case R.id.screen_alarm_set_dlg_btn_ok:
			// An empty mTime blocks OK and shows a prompt toast instead; the dialog stays open for
			// another try.
			if (mTime.equals("") == false) {
				// The message is read from the edit box only here, so edits are dropped on Cancel
				// or Delete.
				mMessage = edtMessage.getText().toString();
				mListener.timeInput(mTime, mMessage, mId);
				dismiss();
			}
			else {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.screen_alarm_dlg_time_input), Toast.LENGTH_SHORT).show();
			}
			break;
			
	    default:
	           break;           
		}
	}

    /**
     * Builds 28 choices: 1 to 4 minutes from the first loop, then multiples of 5 from 5 to 120
     * from the second (i = 24 gives 120). Each entry carries the label "n unit", the value "n" and
     * an empty third field.
     */
    private ArrayList<CommonSingleData> getMinuteData()	{
    	int i;
    	ArrayList<CommonSingleData> data = new ArrayList<CommonSingleData>();
    	
		for(i=1; i<5; i++){
			String min = String.valueOf(i) +" " + mContext.getResources().getString(R.string.alarm_minute);
			String value = String.valueOf(i);
			data.add(new CommonSingleData(min, value, "") );
		}
	
		for(i=1; i<25; i++){
			String min = String.valueOf(i * 5) +" " + mContext.getResources().getString(R.string.alarm_minute);
			String value = String.valueOf(i * 5);
			data.add(new CommonSingleData(min, value, "") );
		}

    	return data;
    }	
}
