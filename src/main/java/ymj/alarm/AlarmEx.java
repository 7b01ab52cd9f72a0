/*
 * Static helpers that turn stored alarm values into display text and back. Times are stored as a
 * two-digit hour, one separator character and a two-digit minute, such as "07:30", and are
 * reformatted through a Calendar and SimpleDateFormat. Weeks are stored as seven 0/1 characters,
 * Sunday first; they convert to and from a seven-element Integer list and to localized day names
 * from string resources. getId and getIdString build ids from the current clock.
 */
package ymj.alarm;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import ymj.screenalarm.R;

public class AlarmEx
    {
        //자동으로 아이디를 생성하기 위해서 사용한다.
        public static Integer getId()
        {
            // The ten digits are month, day, hour, minute and second; the largest possible value,
            // 1231235959, stays below Integer.MAX_VALUE 2147483647. Two calls in the same second
            // return the same id.
            SimpleDateFormat formatter = new SimpleDateFormat( "MMddHHmmss");
            return Integer.parseInt(formatter.format(new Date()));
        }
        public static String getIdString()
        {
            SimpleDateFormat formatter = new SimpleDateFormat( "MMddHHmmss");
            // Same pattern as getId but kept as text, so a leading zero in the month survives, as
            // in "0105083000".
            return formatter.format(new Date());
        }
        /**
         * Zero-pads each part and joins them with dashes, e.g. (1, 2, 3) gives "0001-02-03"; month
         * is printed as passed, with no +1 for zero-based Calendar months.
         */
        public static String DateDash(int year, int month, int day) {
            StringBuffer ret = new StringBuffer();
            ret.append(String.format("%04d", year)).append("-");
            ret.append(String.format("%02d", (month))).append("-");
            ret.append(String.format("%02d", day));
            return ret.toString();
}



        ///<summary>
        ///원래 시간에서 00:00 형식을 넘기면 12:00 형식(12시간제)으로 넘긴다.
        ///</summary>
        public static String getTime(String time)
        {
            Calendar cal = java.util.Calendar.getInstance();
            // Only characters 0-1 and 3-4 are read, so any one-character separator works; e.g.
            // "13:05" gives "01:05". The date and seconds stay at the current moment, which the
            // pattern does not print.
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
            cal.set(Calendar.MINUTE, Integer.parseInt(time.substring(3, 5)));
            SimpleDateFormat format2 = new SimpleDateFormat("hh:mm" );

            return format2.format(cal.getTime());
        }

        ///<summary>
        ///원래 시간에서 AM,PM만 넘긴다.
        ///</summary>
        public static String getAmPm(String time)
        {
            Calendar cal = java.util.Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
            cal.set(Calendar.MINUTE, Integer.parseInt(time.substring(3, 5)));
            // The "a" pattern prints only the marker, e.g. "13:05" gives "PM", in the default
            // locale's wording.
            SimpleDateFormat format2 = new SimpleDateFormat("a" );

            return format2.format(cal.getTime());
        }

        ///<summary>
        ///원래 시간에서 11:11 AM형식으로 넘긴다.
        ///</summary>
        public static String getTimeAmPm(String time)
        {
            Calendar cal = java.util.Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
            cal.set(Calendar.MINUTE, Integer.parseInt(time.substring(3, 5)));
            // e.g. "13:05" gives "01:05 PM" and "00:10" gives "12:10 AM".
            SimpleDateFormat format2 = new SimpleDateFormat("hh:mm a" );

            return format2.format(cal.getTime());
        }



        ///<summary>
        ///시, 분 값을 11:00 AM형식으로 넘긴다.
        ///</summary>
        public static String getTimeToInt(int hour_of_day, int minute)
        {


            Calendar cal = java.util.Calendar.getInstance();
            // Hour is 0-23, e.g. (0, 5) gives "12:05 AM"; out-of-range values roll over because
            // Calendar is lenient by default.
            cal.set(Calendar.HOUR_OF_DAY, hour_of_day);
            cal.set(Calendar.MINUTE, minute);
            SimpleDateFormat format2 = new SimpleDateFormat("hh:mm a" );

            return format2.format(cal.getTime());
        }
        public static String getDayTimeToInt(int hour_of_day, int minute)
        {


            Calendar cal = java.util.Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, hour_of_day);
            cal.set(Calendar.MINUTE, minute);
            // HH keeps two-digit 24-hour form, e.g. (7, 5) gives "07:05", the same shape the
            // parsing methods above read.
            SimpleDateFormat format2 = new SimpleDateFormat("HH:mm" );

            return format2.format(cal.getTime());
        }




        ///<summary>
        ///선택된 요일 이름을 넘겨주고, 특정 조합은 반복이름으로 넘겨준다.(매일, 평일 등)
        ///</summary>
        public static String getWeekName(Context context,String week)
        {
            String result = "";
            // Each character position is one day, Sunday first; only "1" counts as selected, and a
            // string shorter than seven characters throws.
            if(week.substring(0, 1).equals("1"))result +=context.getResources().getString(R.string.alarm_week_sun) + ",";
            if(week.substring(1, 2).equals("1"))result +=context.getResources().getString(R.string.alarm_week_mon) + ",";
            if(week.substring(2, 3).equals("1"))result +=context.getResources().getString(R.string.alarm_week_tue) + ",";
            if(week.substring(3, 4).equals("1"))result +=context.getResources().getString(R.string.alarm_week_wed) + ",";
            if(week.substring(4, 5).equals("1"))result +=context.getResources().getString(R.string.alarm_week_thu) + ",";
            if(week.substring(5, 6).equals("1"))result +=context.getResources().getString(R.string.alarm_week_fri) + ",";
            if(week.substring(6, 7).equals("1"))result +=context.getResources().getString(R.string.alarm_week_sat) + ",";
            // Drops the trailing comma; e.g. "0101000" gives the Monday and Wednesday names joined
            // by a comma.
            if(result.length()>0)result = result.substring(0, result.length()-1);

            // Four exact patterns replace the list with the single alarm_week_all,
            // alarm_week_mon_sat, alarm_week_mon_fri or alarm_repaet_no string; any other pattern
            // keeps the joined list.
            if(week.equals("1111111"))result = context.getResources().getString(R.string.alarm_week_all);
            else if(week.equals("0111111"))result = context.getResources().getString(R.string.alarm_week_mon_sat);
            else if(week.equals("0111110"))result = context.getResources().getString(R.string.alarm_week_mon_fri);
            else if(week.equals("0000000"))result = context.getResources().getString(R.string.alarm_repaet_no);

            return result;
        }


        ///<summary>
        ///선택된 요일로 반복 설명을 넘겨주고, 모두 선택/미선택이면 반복이름으로 넘겨준다.
        ///</summary>
        public static String getWeekNameSet(Context context,ArrayList<Integer> array)
        {
            String result = "";
            // Reads indexes 0-6, Sunday at 0; a shorter list throws, and a null entry throws on
            // unboxing.
            if(array.get(0) == 1)result +=context.getResources().getString(R.string.alarm_week_sun) + ",";
            if(array.get(1) == 1)result +=context.getResources().getString(R.string.alarm_week_mon) + ",";
            if(array.get(2) == 1)result +=context.getResources().getString(R.string.alarm_week_tue) + ",";
            if(array.get(3) == 1)result +=context.getResources().getString(R.string.alarm_week_wed) + ",";
            if(array.get(4) == 1)result +=context.getResources().getString(R.string.alarm_week_thu) + ",";
            if(array.get(5) == 1)result +=context.getResources().getString(R.string.alarm_week_fri) + ",";
            if(array.get(6) == 1)result +=context.getResources().getString(R.string.alarm_week_sat) + ",";
            // A non-empty day list is placed between the alarm_repaet_week1 and alarm_repaet_week2
            // strings.
            if(result.length()>0)result = context.getResources().getString(R.string.alarm_repaet_week1) + " " +  result.substring(0, result.length()-1) + context.getResources().getString(R.string.alarm_repaet_week2);

            // All seven at 1 gives alarm_repaet_all and all seven at 0 gives alarm_repaet_once;
            // any other mix keeps the wrapped list, or an empty string if no entry equals 1.
            if(array.get(0) == 1&&array.get(1) == 1&&array.get(2) == 1&&array.get(3) == 1&&array.get(4) == 1&&array.get(5) == 1&&array.get(6) == 1)result = context.getResources().getString(R.string.alarm_repaet_all);
            else if(array.get(0) == 0&&array.get(1) == 0&&array.get(2) == 0&&array.get(3) == 0&&array.get(4) == 0&&array.get(5) == 0&&array.get(6) == 0)result = context.getResources().getString(R.string.alarm_repaet_once);

            return result;
        }


        ///<summary>
        ///일요일을 첫번째로 하고 1은 선택 0은 미선택으로 요일을 넘겨준다. length == 7
        ///</summary>
        public static ArrayList<Integer> getWeekIntArray(String week)
        {
            // Parses each character as a digit, e.g. "0111110" gives [0,1,1,1,1,1,0]; a non-digit
            // throws NumberFormatException and characters after the seventh are ignored.
            ArrayList<Integer> array = new ArrayList<Integer>();
            array.add(Integer.parseInt(week.substring(0, 1)));
            array.add(Integer.parseInt(week.substring(1, 2)));
            array.add(Integer.parseInt(week.substring(2, 3)));
            array.add(Integer.parseInt(week.substring(3, 4)));
            array.add(Integer.parseInt(week.substring(4, 5)));
            array.add(Integer.parseInt(week.substring(5, 6)));
            array.add(Integer.parseInt(week.substring(6, 7)));
            return array;
        }
    public static String getWeekArrayToString(ArrayList<Integer> array)
    {
        // Inverse of getWeekIntArray: appends the first seven values, e.g. [1,0,0,0,0,0,1] gives
        // "1000001"; a value above 9 adds more than one character.
        String s = "";
        s += String.valueOf(array.get(0));
        s += String.valueOf(array.get(1));
        s += String.valueOf(array.get(2));
        s += String.valueOf(array.get(3));
        s += String.valueOf(array.get(4));
        s += String.valueOf(array.get(5));
        s += String.valueOf(array.get(6));

        return s;
    }
}
