/*
 * Plain holder for one alarm row: every field is a string except the IsSet enable flag, and the
 * constructor takes timegap_ before isSet_.
 */
package ymj.alarm;

public class ScreenData	{
	public String Id;	
	public String Time;
	public String Path;
	public String Bell;
	public String Vib;
	public String Volume;
	public boolean IsSet;
	public String TimeGAP;
	
	public ScreenData(String id_, String time_, String path_, String bell_, String vib_, String volume_, String timegap_, boolean isSet_)	{
		Id = id_;
    	Time = time_;
    	Path = path_;
    	Bell = bell_;
    	Vib = vib_;
    	Volume = volume_;
    	IsSet = isSet_;
    	TimeGAP = timegap_;
	}
}
