/*
 * Shows the saved screen alarms as a list and keeps the list in step with the database. onResume
 * reloads every alarm row, and each row's column 2 values from its ScreenMessage rows, into
 * arrayData. It also shows or hides the hint views with hiddenText. Tapping an item opens
 * ScreenAlarmSet with that alarm's fields as extras. Tapping the plus image opens ScreenAlarmSet
 * with no extras. A long press asks for confirmation, then deletes the alarm and its message rows.
 * The plus image can also be dragged sideways by touch.
 */
package ymj.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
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

public class ScreenAlarmMain extends Activity implements View.OnClickListener, View.OnTouchListener{

	
	private ListView mListView;
	private Cursor mCursor;
	private ScreenListAdapter mAdapter;
	/**
	 * Backs the adapter, so list positions equal indexes here; onResume refills it and the
	 * long-press delete removes entries by position.
	 */
	private ArrayList<ScreenData> arrayData;
	int windowwidth,windowheight;
	private MyDBHandler db;
	private ImageView mImgPlus;
	private LinearLayout layMain;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Window win = this.getWindow();
		win.setContentView(R.layout.screen_alarm);
		
		LayoutInflater m_Inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout linear = (LinearLayout)m_Inflater.inflate(R.layout.item_plus, null);
		LinearLayout.LayoutParams paramlinear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The item_plus layout is laid over screen_alarm at full size, so findViewById below finds
		// views from both layouts, such as the plus image and the hint views.
		win.addContentView(linear, paramlinear);
		
		AdView mAdView = (AdView) findViewById(R.id.screen_alarm_adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		// ************ X, Y 값 가져옴 *************
		windowwidth = getWindowManager().getDefaultDisplay().getWidth();
		windowheight = getWindowManager().getDefaultDisplay().getHeight();
		
		// Shared by loading and deleting; each of those closes it when done and calls it again on
		// the next use.
		db = new MyDBHandler(this);

		layMain = (LinearLayout)findViewById(R.id.item_plus_lay_main);
		mImgPlus = (ImageView)findViewById(R.id.item_plus_image);
		mImgPlus.setOnClickListener(this);
		mImgPlus.setOnTouchListener(this);
		
		mListView = (ListView)findViewById(R.id.screen_alarm_listview);
		
		arrayData = new ArrayList<ScreenData>();
		mAdapter = new ScreenListAdapter(this, arrayData);
		mListView.setAdapter(mAdapter);
		// 롱버튼 클릭 리스너
		mListView.setOnItemLongClickListener(longClick);
		
		// 아이템 클릭리스너
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent i = new Intent(ScreenAlarmMain.this, ScreenAlarmSet.class);
				// ScreenAlarmSet reads these keys with getStringExtra and parses "volume" with
				// Integer.parseInt, so every value must arrive as a string and volume must hold
				// digits.
				i.putExtra("id", arrayData.get(position).Id);
				i.putExtra("time", arrayData.get(position).Time);
				i.putExtra("path", arrayData.get(position).Path);
				i.putExtra("bell", arrayData.get(position).Bell);
				i.putExtra("vib", arrayData.get(position).Vib);
				i.putExtra("volume", arrayData.get(position).Volume);
				startActivity(i);
			}
			
		});
	}
	
	private AdapterView.OnItemLongClickListener longClick = new AdapterView.OnItemLongClickListener() {

		// Returns true, so the long press is consumed and no item click follows.
		public boolean onItemLongClick(AdapterView<?> parent, final View v,final int position, long id) {
			AlertDialog.Builder alertDlg = new AlertDialog.Builder(v.getContext());
			alertDlg.setTitle(R.string.alarm_delete);
			alertDlg.setIcon(R.drawable.delete);
			alertDlg.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Both the alarm row and its message rows are deleted by the id at the
							// position captured when the dialog was built, and only then is the
							// list entry removed.
							db.ScreenAlarmDelete(arrayData.get(position).Id);
							db.ScreenMessageDelete(arrayData.get(position).Id);
							db.close();
							arrayData.remove(position);
							mAdapter.notifyDataSetChanged();
							// Once an alarm is removed, the hint views stay hidden while entries
							// remain and reappear when the list becomes empty.
							if (arrayData.size() > 0) {
								hiddenText(true);
							} else {
								hiddenText(false);
							}
							dialog.dismiss();
						}
					});

			alertDlg.setNegativeButton(android.R.string.no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alertDlg.setMessage(R.string.alarm_delete_how);
			alertDlg.show();

			return true;
		}

	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Clearing first keeps a reload from duplicating entries, so changes saved in
		// ScreenAlarmSet show on return.
		arrayData.clear();
		doWhileCursorToArray();
		mAdapter.notifyDataSetChanged();
	}

	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	private void doWhileCursorToArray() {
		mCursor = db.ScreenAlarmSelect();
		
		try {
			while(mCursor.moveToNext()) {
				// Columns are read by position: 0 to 5 hold id, time, path, bell, vib and volume,
				// and 6 holds the enabled flag.
				String id  		= mCursor.getString(0);
				String time  	= mCursor.getString(1);
				String path  	= mCursor.getString(2);
				String bell  	= mCursor.getString(3);
				String vib  	= mCursor.getString(4);
				String volume  	= mCursor.getString(5);
				
				Log.v("data","id=="+id+"   time=="+time+"   path=="+path+"  bell=="+bell+" vib==="+vib+"   volume=="+volume);
				
				boolean isSet = false;
				// "0" means disabled and any other value means enabled; ScreenAlarmSet writes "0"
				// to every alarm and "1" to the one it saves.
				if (mCursor.getString(6).equals("0"))
					isSet = false;
				else 
					isSet = true;
				
				arrayData.add(new ScreenData(id,time,path,bell,vib,volume, getAlarmMessage(id), isSet));
			}
		} catch (Exception e) {}
		
		mCursor.close();
		db.close();
		
		if(arrayData.size()>0){
			hiddenText(true);
		}else {
			hiddenText(false);
		}
	}
	
	/**
	 * Joins the non-empty column 2 values of the alarm's ScreenMessage rows with commas;
	 * ScreenAlarmSet reads that column as the slot time. For example, values "5", "" and "10" give
	 * "5,10", and no non-empty values give "".
	 */
	private String getAlarmMessage(String id) {
		String messages = "";
		
		MyDBHandler db = new MyDBHandler(this);
        // Single quotes in the id are doubled, so the id stays one string literal inside the
        // query.
        String sql = "SELECT * FROM ScreenMessage Where id like '"+String.valueOf(id).replace("'", "''")+"' ";
		Cursor c = db.rawQuery(sql);
		
		try {
			while(c.moveToNext()) {
				if(!c.getString(2).equals(""))
					messages += c.getString(2) + ","; 
			}
		} catch (Exception e) {}
		
		// 마지막 쉼표 제거
		if(messages.length() > 0)
			messages = messages.substring(0, messages.length()-1);
		
		c.close();
		db.close();
		
		return messages;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(ScreenAlarmMain.this, ScreenAlarmSet.class);
		startActivity(i);
	}
	
	/**
	 * Passing true hides the three hint views because the list has entries; passing false shows
	 * them.
	 */
	public void hiddenText(boolean is){
		if (is){		
			findViewById(R.id.item_plus_txt1).setVisibility(View.GONE);
			findViewById(R.id.item_plus_txt2).setVisibility(View.GONE);
			findViewById(R.id.item_plus_img1).setVisibility(View.GONE);
		}else{
			findViewById(R.id.item_plus_txt1).setVisibility(View.VISIBLE);
			findViewById(R.id.item_plus_txt2).setVisibility(View.VISIBLE);
			findViewById(R.id.item_plus_img1).setVisibility(View.VISIBLE);
		}
	}
	
	private int xDelta;
	private int yDelta;
	@Override
	public boolean onTouch(View view, MotionEvent event) {

		// Only the raw X is used, so dragging moves the image sideways while topMargin is written
		// back unchanged.
		final int X = (int) event.getRawX();

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) view
					.getLayoutParams();
			// The finger's offset from the left margin is kept so the image does not jump.
			// Example: a press at X=300 with leftMargin 100 gives xDelta 200, and a move to X=350
			// sets leftMargin 150.
			xDelta = X - lParams.leftMargin;
			yDelta = lParams.topMargin;
			break;

		case MotionEvent.ACTION_MOVE:
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
					.getLayoutParams();
			layoutParams.leftMargin = X - xDelta;
			layoutParams.topMargin = yDelta;
			view.setLayoutParams(layoutParams);
			break;

		default:
			break;
		}

		// Returning false leaves the event unconsumed, so the click listener still fires and the
		// editor opens.
		return false;
	}
	
}
