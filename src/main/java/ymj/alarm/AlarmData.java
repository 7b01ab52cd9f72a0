/*
 * Holds one stored alarm as strings (id, "HH:mm" time, seven-flag week, path, bell, vibration,
 * snooze and volume) plus an IsSet flag that the list adapter treats as enabled or disabled.
 */
package ymj.alarm;

public class AlarmData
{
    public String Id;
    public String Time;
    public String Week;
    public String Path;
    public String Bell;
    public String Vib;
    public String Snooze;
    public String Volume;
    public Boolean IsSet;

    public AlarmData(String id, String time, String week, String path, String bell, String vib, String snooze, String volume, boolean isSet)
        {
            Id = id;
            Time = time;
            Week = week;
            Path = path;
            Bell = bell;
            Vib = vib;
            Snooze = snooze;
            Volume = volume;
            IsSet = isSet;
}
}
