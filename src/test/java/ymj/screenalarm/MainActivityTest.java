package ymj.screenalarm;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void firstStartShowsWelcomeOverDots() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertTrue(dlg instanceof WelcomeDlg && dlg.isShowing());
		TableLayout table = (TableLayout) activity.findViewById(R.id.main_middle_table);
		assertTrue(table.getChildAt(0) instanceof LedView);
	}
}
