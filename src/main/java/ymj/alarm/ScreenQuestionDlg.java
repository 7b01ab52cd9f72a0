/*
 * Builds the dialog's whole content in code as one padded TextView holding a string resource, and
 * lets a tap outside close it.
 */
package ymj.alarm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import ymj.screenalarm.R;

/**
 * Tells how screen alarms work.
 */
public class ScreenQuestionDlg extends Dialog {

	public ScreenQuestionDlg(Context context) {
		super(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView txt = new TextView(getContext());
		// Raw pixels, not scaled by density.
		txt.setPadding(32, 32, 32, 32);
		txt.setText(R.string.screen_question);
		setContentView(txt);
		setCanceledOnTouchOutside(true);
	}
}
