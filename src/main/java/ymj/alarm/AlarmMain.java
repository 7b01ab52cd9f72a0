/*
 * Lists the saved alarms from the database and lets the user open, add or delete them. On each
 * onResume, arrayData is cleared and refilled from the cursor. The adapter shares that same list,
 * so each change to arrayData is followed by notifyDataSetChanged. Tapping a row sends its fields
 * to AlarmSet, and the plus image opens AlarmSet with no extras. A confirmed long press removes
 * the row, its database record and its scheduled broadcast.
 */
package ymj.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import ymj.database.MyDBHandler;
import ymj.screenalarm.R;

public class AlarmMain extends Activity implements View.OnClickListener, View.OnTouchListener {
	private MyDBHandler db;
	private ImageView mImgPlus;

	private ListView mListView;
	private AlarmListAdapter mAdapter;
	private ArrayList<AlarmData> arrayData;
	private Cursor mCursor;
	private AlarmData mData;

	/**
	 * Offsets captured on ACTION_DOWN in onTouch and reused on each ACTION_MOVE while the plus
	 * image is dragged.
	 */
	private int xDelta;
	private int yDelta;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Window win = getWindow();
		win.setContentView(R.layout.alarm);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The plus overlay is inflated without a parent and added over the whole window with
		// fill-parent params, so it sits above the list layout set just before.
		LinearLayout linear = (LinearLayout) inflater.inflate(R.layout.item_plus, null);
		LinearLayout.LayoutParams paramlinear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		win.addContentView(linear, paramlinear);

		AdView mAdView = (AdView) findViewById(R.id.alarm_adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		db = new MyDBHandler(this);
		mImgPlus = (ImageView) findViewById(R.id.item_plus_image);
		mImgPlus.setOnClickListener(this);
		mImgPlus.setOnTouchListener(this);

		mListView = (ListView) findViewById(R.id.alarm_listview);
		arrayData = new ArrayList<AlarmData>();

		mAdapter = new AlarmListAdapter(this, arrayData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemLongClickListener(longClick);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent i = new Intent(AlarmMain.this, AlarmSet.class);
				// Id and Volume are held as strings in AlarmData, so they are parsed here and sent
				// as int extras, and a non-numeric value throws NumberFormatException. The other
				// fields pass through as strings.
				i.putExtra("id", Integer.parseInt(arrayData.get(position).Id));
				i.putExtra("time", arrayData.get(position).Time);
				i.putExtra("path", arrayData.get(position).Path);
				i.putExtra("bell", arrayData.get(position).Bell);
				i.putExtra("vib", arrayData.get(position).Vib);
				i.putExtra("snooze", arrayData.get(position).Snooze);
				i.putExtra("volumes", Integer.parseInt(arrayData.get(position).Volume));
				i.putExtra("week", arrayData.get(position).Week);
				startActivity(i);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is rebuilt on every resume so that changes made in AlarmSet appear on return.
		// Clearing first keeps rows from being added twice.
		arrayData.clear();
		doWhileCursorToArray();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reads columns by position, so the order, id at 0 through the enabled flag at 8, must match
	 * the columns that alarmSelect returns.
	 */
	private void doWhileCursorToArray() {
		mCursor = db.alarmSelect();
		try {
			while (mCursor.moveToNext()) {
				String id = mCursor.getString(0);
				String time = mCursor.getString(1);
				String week = mCursor.getString(2);
				String path = mCursor.getString(3);
				String bell = mCursor.getString(4);
				String vib = mCursor.getString(5);
				String snooze = mCursor.getString(6);
				String volume = mCursor.getString(7);
				boolean isSet;
				// Only the exact string "0" marks an alarm as off. Any other value, such as "1",
				// counts as set.
				if (mCursor.getString(8).equals("0")) {
					isSet = false;
				} else {
					isSet = true;
				}
				mData = new AlarmData(id, time, week, path, bell, vib, snooze, volume, isSet);
				arrayData.add(mData);
			}
		} catch (Exception e) {

		}
		mCursor.close();
		db.close();

		// hiddenText(true) hides the empty-list hint views once at least one alarm exists, and
		// false shows them again.
		if (arrayData.size() > 0) {
			hiddenText(true);
		} else {
			hiddenText(false);
		}
	}

	private AdapterView.OnItemLongClickListener longClick = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {
			AlertDialog.Builder alertDlg = new AlertDialog.Builder(v.getContext());
			alertDlg.setTitle(R.string.alarm_delete);
			alertDlg.setIcon(R.drawable.delete);
			alertDlg.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The database delete and the broadcast cancel both use this row's Id, and
					// both read it before remove(position) drops the row and shifts the later rows
					// down.
					db.alarmDelete(arrayData.get(position).Id);
					db.close();
					unregisterAlarm(Integer.parseInt(arrayData.get(position).Id));
					arrayData.remove(position);
					mAdapter.notifyDataSetChanged();
					if (arrayData.size() > 0) {
						hiddenText(true);
					} else {
						hiddenText(false);
					}
					dialog.dismiss();
				}
			});
			alertDlg.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alertDlg.setMessage(R.string.alarm_delete_how);
			alertDlg.show();
			// Returning true consumes the long press so the item click listener does not also open
			// AlarmSet.
			return true;
		}
	};

	public void onClick(View v) {
		Intent i = new Intent(this, AlarmSet.class);
		startActivity(i);
	}

	/**
	 * AlarmManager.cancel matches a PendingIntent by request code and an equal Intent, ignoring
	 * extras. Passing the alarm id as requestCode therefore targets the AlarmReceiver broadcast
	 * built with that same code.
	 */
	public void unregisterAlarm(int requestCode) {
		Intent intent = new Intent(this, AlarmReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(this, requestCode, intent, 0);
		AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		manager.cancel(sender);
	}

	public void hiddenText(boolean is) {
		if (is) {
			findViewById(R.id.item_plus_txt1).setVisibility(View.GONE);
			findViewById(R.id.item_plus_txt2).setVisibility(View.GONE);
			findViewById(R.id.item_plus_img1).setVisibility(View.GONE);
		} else {
			findViewById(R.id.item_plus_txt1).setVisibility(View.VISIBLE);
			findViewById(R.id.item_plus_txt2).setVisibility(View.VISIBLE);
			findViewById(R.id.item_plus_img1).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Drags the plus image sideways. On ACTION_DOWN it stores the finger's distance from the left
	 * margin, and on ACTION_MOVE it sets leftMargin to the finger position minus that distance,
	 * keeping topMargin. For example, a touch at raw X 300 with leftMargin 40 gives xDelta 260,
	 * and a move to 350 sets leftMargin to 90.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		final int X = (int) event.getRawX();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) view.getLayoutParams();
			xDelta = X - lParams.leftMargin;
			yDelta = lParams.topMargin;
			break;
		case MotionEvent.ACTION_MOVE:
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
			layoutParams.leftMargin = X - xDelta;
			layoutParams.topMargin = yDelta;

			view.setLayoutParams(layoutParams);
			break;
		}
		// Returning false leaves the event unconsumed, so the click listener still gets the tap
		// and opens AlarmSet.
		return false;
	}
}
