/*
 * A dialog whose seek bar sets the screen brightness for its own window and in the system setting.
 * On creation it forces the system brightness mode to manual and loads the current brightness into
 * the bar. Each move writes the new level and reports the brightness read at opening, with the
 * mode, to the listener. The button reports exit to the listener and dismisses the dialog.
 */
package ymj.screenalarm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;

public class BrightDlg extends Dialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	/**
	 * Read once when the dialog opens and passed unchanged to every BrightChanged call.
	 */
	private int mSystemBright;
	private Context mContext;
	private int mBrightnessMode = 0;
	private int mAppBright;
	private OnBrightChangedListener mListener;
	private SeekBar sBar;
	private Button btnExit;

	public interface OnBrightChangedListener {
		void BrightChanged(int systemBright, int brightnessMode);

		void BrightExit(Boolean exit);
	}

	public BrightDlg(Context context, OnBrightChangedListener listener) {
		super(context);
		mContext = context;
		mListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bright_dlg);
		btnExit = (Button) findViewById(R.id.bright_dlg_button);
		btnExit.setOnClickListener(this);

		sBar = (SeekBar) findViewById(R.id.bright_dlg_seekBar);
		// With this maximum and the clamping below, levels run from 10 to 250.
		sBar.setMax(250);
		sBar.setOnSeekBarChangeListener(this);

		getBright();
	}

	/**
	 * The system brightness mode is always switched to manual before the current level is read,
	 * and mBrightnessMode records it as automatic for MainActivity.onPause.
	 */
	private void getBright() {
		Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		mBrightnessMode = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		try {
			mSystemBright = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
			sBar.setProgress(mSystemBright);

		} catch (Exception e) {
		}
	}

	public void onClick(View v) {
		mListener.BrightExit(true);
		dismiss();
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Calling setProgress here makes the bar report the clamped value, which can run this
		// method again with 10, so the lowest level written is 10.
		if (progress < 10) {
			progress = 10;
			sBar.setProgress(progress);
		}
		if (progress > 250) {
			progress = 250;
			sBar.setProgress(progress);
		}
		WindowManager.LayoutParams lpa = getWindow().getAttributes();

		// Window brightness is progress/255, the scale of the system brightness that the same raw
		// value is written to, so 255 would give 1.
		lpa.screenBrightness = progress / 255.0f;
		getWindow().setAttributes(lpa);
		// Writing system settings needs the app to hold permission to modify them.
		Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
		mListener.BrightChanged(mSystemBright, mBrightnessMode);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
