/*
 * Feeds a ListView with AlarmData rows and lets each row's enable icon switch its alarm on or off.
 * getView reuses row views through a ViewHolder, picks icons and text colors by IsSet, and fills
 * the time, AM/PM and day text through AlarmEx. A tap on the enable icon flips IsSet in the list
 * and writes the new state through MyDBHandler. It then cancels any pending broadcast for that id
 * and, when enabling, schedules a new daily repeating broadcast to AlarmReceiver. The constructor
 * keeps a reference to the caller's list, so changes on either side show up on the other.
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import ymj.database.MyDBHandler;
import ymj.screenalarm.R;

public class AlarmListAdapter extends BaseAdapter
{
    private Context mContext = null;
    /**
     * The initializer is overwritten in the constructor, so this field ends up referring to the
     * caller's list.
     */
    private ArrayList<AlarmData> mListData = new ArrayList<AlarmData>();

    public AlarmListAdapter(Context mContext,ArrayList<AlarmData> data) {
        super();
        this.mContext = mContext;
        mListData = data;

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
        // The position serves as the id, so ids shift when rows are removed.
        return position;
    }

    /**
     * Removes from the shared list without notifyDataSetChanged, so the ListView updates only
     * after that call is made.
     */
    public void remove(int position) {
        mListData.remove(position);
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        public TextView txtTime;
        public TextView txtAmPm;
        public TextView txtWeek;
        public ImageView imgBell;
        public ImageView imgVib;
        public ImageView imgEnable;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row, so one is inflated and its holder stored as
        // its tag; otherwise the stored holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.alarmlist_item, null);

            holder.txtTime = (TextView) convertView.findViewById(R.id.alarmlistitem_txt_time);
            holder.txtAmPm = (TextView) convertView.findViewById(R.id.alarmlistitem_txt_ampm);
            holder.txtWeek = (TextView) convertView.findViewById(R.id.alarmlistitem_txt_week);
            holder.imgBell = (ImageView) convertView
                    .findViewById(R.id.alarmlistitem_img_bell);
            holder.imgVib = (ImageView) convertView.findViewById(R.id.alarmlistitem_img_vib);
            holder.imgEnable = (ImageView) convertView.findViewById(R.id.alarmlistitem_img_alarm_enable);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AlarmData mData = mListData.get(position);


        // Any value other than "0" shows the vibrate-on icon; each icon has a dimmed variant
        // chosen by IsSet.
        if(mData.Vib.equals("0"))//1 is yes 0 is no
        {
            if(mData.IsSet) holder.imgVib.setImageResource(R.drawable.vib_no);
            else holder.imgVib.setImageResource(R.drawable.vib_no_disable);
        }
        else
        {
            if(mData.IsSet) holder.imgVib.setImageResource(R.drawable.vib_yes);
            else holder.imgVib.setImageResource(R.drawable.vib_yes_disable);
        }

        // Only an empty Bell string shows the no-bell icon; a null Bell throws here.
        if(mData.Bell.equals(""))
        {
            if(mData.IsSet) holder.imgBell.setImageResource(R.drawable.bell_no);
            else holder.imgBell.setImageResource(R.drawable.bell_no_disable);
        }
        else
        {
            if(mData.IsSet) holder.imgBell.setImageResource(R.drawable.bell_yes);
            else holder.imgBell.setImageResource(R.drawable.bell_yes_disable);
        }

        // IsSet is a Boolean object, so a null value throws on unboxing.
        if(mData.IsSet)
        {
            holder.imgEnable.setImageResource(R.drawable.alarm_able);
            holder.txtAmPm.setTextColor(Color.WHITE);
            holder.txtTime.setTextColor(Color.WHITE);
            holder.txtWeek.setTextColor(Color.WHITE);
        }
        else
        {
            holder.imgEnable.setImageResource(R.drawable.alarm_disable);
            holder.txtAmPm.setTextColor(Color.DKGRAY);
            holder.txtTime.setTextColor(Color.DKGRAY);
            holder.txtWeek.setTextColor(Color.DKGRAY);
        }


        // Time must hold a two-digit hour and minute at positions 0-1 and 3-4, which is how
        // AlarmEx parses it.
        holder.txtTime.setText(AlarmEx.getTime(mData.Time));
        holder.txtAmPm.setText(AlarmEx.getAmPm(mData.Time));
        holder.txtWeek.setText(AlarmEx.getWeekName(mContext,mData.Week));

        // A new listener is attached on every bind and replaces the one from the view's previous
        // position, so a recycled view toggles the alarm it now shows.
        View.OnClickListener clickListener = new View.OnClickListener()
        {
            public void onClick(View v)
            {

                MyDBHandler db = new MyDBHandler(mContext);
                // The flag is flipped and the list redrawn before the database and alarm calls,
                // which then act on the new value.
                mListData.get(position).IsSet = !mListData.get(position).IsSet;
                notifyDataSetChanged();
                if(mListData.get(position).IsSet)
                {
                    db.alarmUpdateEnable(mListData.get(position).Id,"1");
                    // Cancels any broadcast still pending for this id before scheduling again; the
                    // id is also the PendingIntent request code, so it must parse as an int.
                    unregisterAlarm(Integer.parseInt(mListData.get(position).Id));
                    registerAlarm(position);//알람 등록
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.alarm_resist), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Disabling stores "0" and cancels the broadcast but keeps the row in the
                    // list.
                    db.alarmUpdateEnable(mListData.get(position).Id,"0");
                    unregisterAlarm(Integer.parseInt(mListData.get(position).Id));
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.alarm_unresist), Toast.LENGTH_SHORT).show();

                }

            }
        };
        holder.imgEnable.setOnClickListener(clickListener);




        return convertView;
    }

    public void unregisterAlarm(int requestCode)
    {
        // 등록 시와 같은 인텐트여야 기존 PendingIntent가 취소된다.
        Intent intent = new Intent(mContext, AlarmReceiver.class);
        // Flags 0 matches by request code and intent, and intent matching ignores extras, so the
        // extras added in registerAlarm need not be repeated here.
        PendingIntent sender = PendingIntent.getBroadcast(mContext, requestCode, intent, 0);
        AlarmManager manager = ( AlarmManager )mContext.getSystemService( Context.ALARM_SERVICE );
        manager.cancel(sender);
    }
    private void registerAlarm(int position)
    {
        AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext, AlarmReceiver.class);

        // Extras carry the alarm settings to AlarmReceiver; Volume is sent as an int, so a
        // non-numeric Volume throws before anything is scheduled.
        intent.putExtra("path",mListData.get(position).Path);
        intent.putExtra("bell",mListData.get(position).Bell);
        intent.putExtra("vib",mListData.get(position).Vib);
        intent.putExtra("snooze",mListData.get(position).Snooze);
        intent.putExtra("volumes",Integer.parseInt(mListData.get(position).Volume));//set volume
        intent.putExtra("week",mListData.get(position).Week);

        Calendar cal = java.util.Calendar.getInstance();
        // Uses today's date with the stored hour and minute and seconds set to zero; milliseconds
        // keep their current value.
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(mListData.get(position).Time.substring(0,2)));
        cal.set(Calendar.MINUTE, Integer.parseInt(mListData.get(position).Time.substring(3,5)));
        cal.set(Calendar.SECOND, 0);
        // A time already past today starts tomorrow, since AlarmManager fires a past time at once.
        if(cal.getTimeInMillis() < System.currentTimeMillis())
        {
            // e.g. at 09:00 a stored "07:30" moves to 07:30 the next day, while "21:00" stays
            // today.
            cal.add(Calendar.DATE, 1);
        }
        // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent for this id. The
        // broadcast then repeats every day; the week flags travel only as an extra.
        PendingIntent pIntent = PendingIntent.getBroadcast(mContext, Integer.parseInt(mListData.get(position).Id), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP: 절전 상태에서도 알람이 발동한다.
        am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pIntent);
    }
}
