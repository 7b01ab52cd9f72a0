/*
 * Runs the app's main screen under Robolectric with native graphics, so the clock's posted ticks
 * run only when the test advances the main looper's time. The six time fields, two per unit, are
 * joined as HH:MM:SS. The window's decor view is drawn into an ARGB bitmap, with the latest
 * dialog's own window layered on top, then written as PNG.
 */
package ymj.screenalarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: Robolectric plays Android's part. On a landscape screen with a battery at 80%, it
 * launches the launcher activity (create, start, resume, visible), lets the clock run three
 * seconds, prints what the clock shows and saves the screen, with any dialog drawn over the
 * window, to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class Start {

	@Test
	public void start() throws Exception {
		// Sticky, and sent before the activity is built, so any receiver for it registered during
		// setup gets it at once.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra("level", 80).putExtra("scale", 100));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the main looper's messages due within three simulated seconds, such as the clock's
		// ticks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		String time = text(activity, R.id.main_bottom_txt_hour_large)
				+ text(activity, R.id.main_bottom_txt_hour_small) + ":"
				+ text(activity, R.id.main_bottom_txt_min_large)
				+ text(activity, R.id.main_bottom_txt_min_small) + ":"
				+ text(activity, R.id.main_bottom_txt_sec_large)
				+ text(activity, R.id.main_bottom_txt_sec_small);
		// A string of just the two colons means every time field is still empty.
		System.out.println("Clock shows: " + (time.equals("::") ? "no time yet"
				: time + "  " + text(activity, R.id.main_bottom_txt_date)));

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		// A dialog has its own window, which the decor draw above leaves out.
		Dialog dlg = ShadowDialog.getLatestDialog();
		if (dlg != null && dlg.isShowing()) {
			System.out.println("Dialog showing: " + dlg.getClass().getSimpleName());
			View top = dlg.getWindow().getDecorView();
			canvas.translate((screen.getWidth() - top.getWidth()) / 2f,
					(screen.getHeight() - top.getHeight()) / 2f);
			top.draw(canvas);
		}
		// A relative path, so the target folder must already exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to target/screen.png");
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
