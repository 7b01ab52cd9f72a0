/*
 * Shows a dialog built from the welcome_dlg layout whose yes button reports back to the caller.
 * onCreate inflates the layout and wires the button, and a click passes true to the
 * OnExitListener, then dismisses.
 */
package ymj.screenalarm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class WelcomeDlg extends Dialog implements android.view.View.OnClickListener {
	private Context mContext;
	private OnExitListener mListener;
	private Button btnYes;
	
	public WelcomeDlg(Context context, OnExitListener listener) {
		super(context);
		mContext = context;
		mListener = listener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_dlg);
		btnYes = (Button) findViewById(R.id.welcome_dlg_btn_yes);
		btnYes.setOnClickListener(this);
	}
	
	public interface OnExitListener {
		void welcomeExit(Boolean bExit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.welcome_dlg_btn_yes:
			// Calls the listener before dismiss, so it runs while the dialog still shows; a null
			// listener throws here.
			mListener.welcomeExit(true);
			this.dismiss();
			break;

		default:
			break;
		}
	}
}
