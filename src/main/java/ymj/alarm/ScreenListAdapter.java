/*
 * Adapter that turns a list of ScreenData into alarm rows. Each row shows the formatted time,
 * AM/PM, the gap text, and bell, vibration and enable icons, all dimmed when the alarm is off.
 * Tapping the enable icon toggles IsSet in the list, redraws, and writes "1" or "0" to the
 * database under the item's Id. The constructor keeps the caller's list reference, so remove and
 * the toggle change the caller's list too. unregisterAlarm cancels a scheduled broadcast by
 * request code.
 */
package ymj.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ymj.database.MyDBHandler;
import ymj.screenalarm.R;

public class ScreenListAdapter extends BaseAdapter {
    private Context mContext = null;
    /**
     * This empty list is replaced by the constructor's argument.
     */
    private ArrayList<ScreenData> mListData = new ArrayList<ScreenData>();

    public ScreenListAdapter(Context mContext, ArrayList<ScreenData> data) {
        super();
        this.mContext = mContext;
        this.mListData = data;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift after remove.
        return position;
    }

    /**
     * Changes only the list and notifies no observers; rows refresh after notifyDataSetChanged.
     */
    public void remove(int index) {
    	mListData.remove(index);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // ViewHolder pattern: view lookups run once per inflated row and are cached in the tag,
        // and recycled rows reuse them.
        if (convertView == null) {
        	holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.screen_alarmlist_item, null);
            
            holder.txtTime = (TextView) convertView.findViewById(R.id.screen_alarmlistitem_txt_time);
            holder.txtAmPm = (TextView) convertView.findViewById(R.id.screen_alarmlistitem_txt_ampm);
            holder.txtGap = (TextView) convertView.findViewById(R.id.screen_alarmlistitem_txt_gap);
        	holder.imgBell = (ImageView) convertView.findViewById(R.id.screen_alarmlistitem_img_bell);
        	holder.imgVib = (ImageView) convertView.findViewById(R.id.screen_alarmlistitem_img_vib);
			holder.imgEnable = (ImageView) convertView.findViewById(R.id.screen_alarmlistitem_img_alarm_enable);
	       
            convertView.setTag(holder);
        } 
        else  {
            holder = (ViewHolder) convertView.getTag();
        }

        final ScreenData mData = mListData.get(position);
        
        // Each branch sets every view it touches, because a recycled row still carries the
        // previous item's colors and icons.
        if (mData.IsSet)	{
            holder.imgEnable.setImageResource(R.drawable.alarm_able);
            holder.txtAmPm.setTextColor(Color.WHITE);
            holder.txtTime.setTextColor(Color.WHITE);
            holder.txtGap.setTextColor(Color.WHITE);
        }
        else	{
            holder.imgEnable.setImageResource(R.drawable.alarm_disable);
            holder.txtAmPm.setTextColor(Color.DKGRAY);
            holder.txtTime.setTextColor(Color.DKGRAY);
            holder.txtGap.setTextColor(Color.DKGRAY);
        }

        // Vib "0" selects the no-vibration icon and any other value the vibrate icon; IsSet picks
        // the normal or the disabled variant.
        if (mData.Vib.equals("0"))	{
        	if (mData.IsSet)
        		holder.imgVib.setImageResource(R.drawable.vib_no);
        	else
        		holder.imgVib.setImageResource(R.drawable.vib_no_disable);
        }
        else	{
        	if (mData.IsSet)
        		holder.imgVib.setImageResource(R.drawable.vib_yes);
        	else
        		holder.imgVib.setImageResource(R.drawable.vib_yes_disable);
        }
        
        // An empty Bell string selects the no-bell icon, and any other value the bell icon.
        if (mData.Bell.equals(""))	{
        	if (mData.IsSet)
        		holder.imgBell.setImageResource(R.drawable.bell_no);
        	else
        		holder.imgBell.setImageResource(R.drawable.bell_no_disable);
        }
        else	{
        	if (mData.IsSet)
        		holder.imgBell.setImageResource(R.drawable.bell_yes);
        	else
        		holder.imgBell.setImageResource(R.drawable.bell_yes_disable);
        }
        
        // AlarmEx derives both the time text and AM/PM from the stored Time string; TimeGAP is
        // shown as stored.
        holder.txtTime.setText(AlarmEx.getTime(mData.Time));
        holder.txtAmPm.setText(AlarmEx.getAmPm(mData.Time));
        holder.txtGap.setText(mData.TimeGAP);

        // The listener captures this bind's position and mData, so it acts on the item that was
        // shown when the row was bound.
        View.OnClickListener clickListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The flag is flipped in the list before notifyDataSetChanged so the redraw shows
                // the new state, and only then saved.
                mListData.get(position).IsSet = !mListData.get(position).IsSet;
                notifyDataSetChanged();

                // A database handler is opened for each click and closed right after the single
                // update.
                if (mListData.get(position).IsSet)	{	//Enable alarm..
                	MyDBHandler db = new MyDBHandler(mContext);
                	db.ScreenAlarmUpdateEnable(mData.Id, "1");
                	db.close();
                }
                else	{
                	MyDBHandler db = new MyDBHandler(mContext);
                	db.ScreenAlarmUpdateEnable(mData.Id, "0");
                	db.close();
                }
            }
        };

		holder.imgEnable.setOnClickListener(clickListener);

        return convertView;
    }

	/**
	 * Cancels the broadcast PendingIntent with request code index. AlarmManager matches on that
	 * code and on the Intent's action, data, type, component and categories, not extras; this
	 * Intent names the receiver component that alarms are registered with.
	 */
	public void unregisterAlarm(int index)	{
   		Intent intent = new Intent(mContext, AlarmReceiver.class);
   		PendingIntent sender = PendingIntent.getBroadcast(mContext, index, intent, 0);
   		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
   		
   		am.cancel(sender);
   	}

    /**
     * Holds one row's view references so getView skips findViewById on recycled rows.
     */
    static class ViewHolder {
    	public TextView txtTime;
    	public TextView txtAmPm;
    	public TextView txtGap;
    	public ImageView imgBell;
    	public ImageView imgVib;
    	public ImageView imgEnable;
    }
}
