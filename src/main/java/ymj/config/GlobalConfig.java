/*
 * Process-wide holder for clock and display settings: one lazily created instance with plain
 * getters and setters. Only getInstance is synchronized; the accessors are not, so reads and
 * writes from different threads get no ordering guarantee. Every field keeps its Java default
 * (false or 0) until a caller sets it. The boolean setters take a Boolean that is unboxed on
 * assignment, so a null argument throws NullPointerException.
 */
package ymj.config;

//Singleton으로 글로벌변수 설정 및 싱크로자이즈를 고려한 클래스
public class GlobalConfig	{
	/**
	 * Nothing is loaded here; callers such as ConfigSet fill these fields after reading or saving
	 * preferences.
	 */
	private boolean memIsBlink, memIsRotate, memIsMessPosition;
	private int memMessDisplay;
	private int memColor;					//Analog Watch digital 글씨 색상
	private int memDateFormat;
	private int memDateType;				//Date Type
	private int memAnalogFace;				//Analog face type
	private int memDigitalFace;				//Digital face type
	private boolean memIsDate;				//Digital Clock date include
	private boolean memIsSec;				//Digital Clock second include
	private boolean memIsBat;				//Digital Clock battery include
	private boolean memIs24Hour;			//24 hour format
	private boolean memIsAmPm;				//AM / PM view
	private boolean memIsDigital;			//Digital or Analog clock
    
	public int getMemColor() {
		return memColor;
	}

	public void setMemColor(int col) {
		this.memColor = col;
	}

	public int getMemDateType() {
		return memDateType;
	}

	public void setMemDateType(int type) {
		this.memDateType = type;
	}

	public boolean getMemIs24Hour() {
		return memIs24Hour;
	}

	public void setMemIs24Hour(Boolean is) {
		this.memIs24Hour = is;
	}

	public boolean getMemIsDate() {
		return memIsDate;
	}

	public void setMemIsDate(Boolean is) {
		this.memIsDate = is;
	}

	public boolean getMemIsSec() {
		return memIsSec;
	}

	public void setMemIsSec(Boolean is) {
		this.memIsSec = is;
	}

	public boolean getMemIsBat() {
		return memIsBat;
	}

	public void setMemIsBat(Boolean is) {
		this.memIsBat = is;
	}

	public boolean getMemIsDigital() {
		return memIsDigital;
	}

	public void setMemIsDigital(Boolean is) {
		this.memIsDigital = is;
	}

	public int getMemAnalogFace() {
		return memAnalogFace;
	}

	public void setMemAnalogFace(int num) {
		this.memAnalogFace = num;
	}

	public int getMemDigitalFace() {
		return memDigitalFace;
	}

	public void setMemDigitalFace(int num) {
		this.memDigitalFace = num;
	}
    
	public boolean getMemIsBlink() {
		return memIsBlink;
	}

	public void setMemIsBlink(Boolean is) {
		this.memIsBlink = is;
	}

	public boolean getMemIsRotate() {
		return memIsRotate;
	}

	public void setMemIsRotate(Boolean is) {
		this.memIsRotate = is;
	}

	public boolean getMemIsMessPosition() {
		return memIsMessPosition;
	}

	public void setMemIsMessPosition(Boolean is) {
		this.memIsMessPosition = is;
	}

	public int getMemMessDisplay() {
		return memMessDisplay;
	}

	public void setMemMessDisplay(int num) {
		this.memMessDisplay = num;
	}

	public int getMemDateFormat() {
		return memDateFormat;
	}

	public void setMemDateFormat(int num) {
		this.memDateFormat = num;
	}

    /**
     * Created on the first getInstance call, not at class load.
     */
    private static GlobalConfig instance = null;
    
    /**
     * Synchronization makes two threads calling this first at the same time still share one
     * instance.
     */
    public static synchronized GlobalConfig getInstance()  {
        if(instance == null)
        	instance = new GlobalConfig();
        
        return instance;
    }}
