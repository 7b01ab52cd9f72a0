/*
 * Shows a small menu dialog with two choices and a cancel button, and reports the choice through
 * OnMenuSelectedListener. The display row sends 0 and the time row sends 1, each followed by
 * dismiss. Cancel only dismisses and makes no callback.
 */
package ymj.alarm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import ymj.screenalarm.R;

public class AlarmMenuDlg extends Dialog implements View.OnClickListener {

	private LinearLayout layDis, layTime;
	private Button btnStop;
	private Context mContext;
	/**
	 * Set at construction and called on each menu choice, so it must not be null when either menu
	 * row is tapped.
	 */
	private OnMenuSelectedListener mListener;

	public AlarmMenuDlg(Context context, OnMenuSelectedListener mListener) {
		super(context);
		mContext = context;
		this.mListener = mListener;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_menu_dlg);

		layDis = (LinearLayout) findViewById(R.id.alarm_menu_dlg_lay_display);
		layTime = (LinearLayout) findViewById(R.id.alarm_menu_dlg_lay_time);
		btnStop = (Button) findViewById(R.id.alarm_menu_dlg_btn_cancel);
		layDis.setOnClickListener(this);
		layTime.setOnClickListener(this);
		btnStop.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alarm_menu_dlg_lay_display:
			mListener.menuSelect(0);
			dismiss();
			break;
		case R.id.alarm_menu_dlg_lay_time:
			mListener.menuSelect(1);
			dismiss();
			break;
		case R.id.alarm_menu_dlg_btn_cancel:
			dismiss();
			break;
		}
	}

	/**
	 * The int passed to menuSelect is 0 for the display row and 1 for the time row.
	 */
	public interface OnMenuSelectedListener {
		void menuSelect(int select);
	}
}
