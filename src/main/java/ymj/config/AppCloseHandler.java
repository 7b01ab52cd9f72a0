/*
 * Requires two presses to exit. The first press, or any press more than 2000 ms after the last
 * recorded one, records the time and shows a hint toast. A second press within 2000 ms finishes
 * the activity.
 */
package ymj.config;

import android.app.Activity;
import android.widget.Toast;

import ymj.screenalarm.R;

public class AppCloseHandler {

	private Activity activity;
    private Toast toast;
    private long backKeyPressedTime = 0; 

	public AppCloseHandler(Activity context) {
		this.activity = context;
	}

	public void onPowerOffClicked() {
		if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
			backKeyPressedTime = System.currentTimeMillis();
			showGuide();
			return;
		}
		// Reached only within 2000 ms of a recorded press, so toast was already set by showGuide.
		if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
			activity.finish();
			toast.cancel();
		}
	}
	
	public void showGuide() {
		toast = Toast.makeText(activity, R.string.exit_press, Toast.LENGTH_SHORT);
		toast.show();
	}
}
