/*
 * Holds the app's constants and shared mutable state, plus small conversion helpers. Other classes
 * read and write its public static fields directly, so the displayed dates, the boolean flags, the
 * current note or event and the live pager adapters each exist as one copy shared by every caller.
 * The lookup methods map between English sign names, Chinese labels, list indexes and drawable
 * ids, and each falls back to a fixed default when nothing matches. The date helpers zero the time
 * of day before comparing, and the SimpleDateFormat fields fix the text forms used for dates.
 */
package com.jaldara.main;

import com.Spreeeed.zodiac.R;
import com.jaldara.calendar.CalMainViewPagerAdapter;
import com.jaldara.day.DayViewPagerAdapter;
import com.jaldara.event.CalendarEvent;
import com.jaldara.mc.MCMainViewPagerAdapter;
import com.jaldara.mc.MCSubViewPagerAdapter;
import com.jaldara.sqlite.Note;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public final class DEFINE {
	

	///////////// String Set/////////////////////////////
	public static final String GENDER = "gender";
	/**
	 * Fixed strings. Any code that stores or looks up values under these names depends on the
	 * exact text, so renaming one breaks the match with values saved earlier.
	 */
	public static final String BIRTHCITY = "birthCity";
	public static final String BIRTHDAY = "birthDay";
	public static final String EXPIRE_DAY = "expireDate";
	public static final String CURRENTCITY = "currentCity";
	public static final String ZODIAC = "zodiac";
	public static final String BLOODTYPE = "bloodType";
	public static final String LOGIN = "islogin";
	public static final String ISSETTED = "isSetted";
	public static final String INSTALL_DAY = "installDate";
	public static final String SHOW_MC = "showMC";
	public static final String VERSION_CODE = "version_code";
	public static final String MAIN_SITE = "http://astro-api.example";
	public static final String MAIN_HOST = "http://astro-api.example/";
	public static final String MIAN_SITE = "http://www.astro-maker.example/";
	public static final String FANS_GROUP_SITE = "https://fans.example/astro.calendar";
	public static final String CORP_MAIL = "service@astro-maker.example";
	public static final String SUBJECT_NAME = "subjectName";
	public static final String SUBJECT_IMG = "subjectImg"; 
	
	/**
	 * Mutable statics that start empty and are filled at run time. Every class that reads them
	 * sees the last value written by any other class.
	 */
	public static String ADAPTER_ZODIAC = "";
	public static String USER_EAMIL = "";
	
	/**
	 * Global boolean flags with fixed starting values. Nothing in this class changes them after
	 * class loading, so their values depend on whichever code assigns them.
	 */
	public static boolean USER_LOGIN_EXIST = false;
	public static final int TRIAL_DAYS = 15;//試用幾天
	public static boolean TRIAL = true;//試用時間 是否過期
	public static boolean HTTP_RESPONSE = false;
	public static boolean IN_EXP = true;
	public static String SHOW_EXPIRE_DAY = "";
	
	public static String PACKAGE_NAME = "com.Spreeeed.zodiac";
	public static String SKU =   "zodiacal_one_year";
	public static String DEVELOPER_PAYLOAD = "zzz";
	
	public static final String MONTH_PERIOD = "生理週期";
	public static final String PERSONAL_ASTROLABE = "個人星盤";
	public static final String DAY_SHOW = "日顯示";
	public static final String MONTH_SHOW = "月顯示";
	public static final String ZODIAC_TABLE = "星曆表";
	public static final String SETTING = "設定總覽";
	public static final String EVENT_ADDED = "新增事件";
	public static final String NOTE_ADDED = "新增筆記";
	public static final String BUY_ZODIAC = "購買唐立淇星座曆";
	public static final String ABOUT_US = "關於我們";
	
	/**
	 * The order runs from Aries to Pisces and matches the indexes returned by getZodiacIndex.
	 * Reordering the array would shift every index-based lookup.
	 */
	public static final String[] ZODIAC_LIST = new String[] 
	{"牡羊座","金牛座","雙子座","巨蟹座","獅子座","處女座",
		"天秤座","天蠍座","射手座","摩羯座","水瓶座","雙魚座"};
	public static final String[] BLOOD_TYPE = new String[] {"A型","B型","O型","AB型"};
	/**
	 * The birthCalendar field is null until some caller assigns it, so readers must check before
	 * dereferencing it.
	 */
	public static Calendar birthCalendar;// 生日 日期 
	public static String birthCity ;// 出生地 城市
	public static String bloodType;// 血型
	
	///////////// Formate Set/////////////////////////////
	public static SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * In SimpleDateFormat, Z is an RFC 822 offset such as +0800, with no colon. That is the form
	 * parseDateTimeStr produces from offsets written as +08:00.
	 */
	public static SimpleDateFormat SDF_DATE_TIME = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ssZ");
	/**
	 * MMM and EEE produce month and weekday text in the default locale, so the output changes with
	 * the device language. The literal 日 sits between the day number and the weekday.
	 */
	public static SimpleDateFormat SDF_DATE_WEEK = new SimpleDateFormat(
			"MMMdd日EEE");
	public static SimpleDateFormat SDF_TIME = new SimpleDateFormat(
			"HH:mm");
	public static SimpleDateFormat SDF_MONTH_YEAR = new SimpleDateFormat(
			"yyyy年MMM");
	/**
	 * Formats in UTC, as the trailing Z says.
	 */
	public static SimpleDateFormat SDF_RFC5545 = new SimpleDateFormat(
			"yyyyMMdd'T'HHmmss'Z'");
	static {
		// Runs once when the class loads, before any caller can use the formatter. Without it,
		// times would be formatted in the default zone while still ending in a literal Z.
		SDF_RFC5545.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
	}
	
	//////////// show  cal Date////////////////////////////
    public static Calendar SHOW_DATE = Calendar.getInstance(); // Pager 顯示的日期
    /**
     * Each Calendar is initialised to the moment the class loads. Both are mutable shared objects,
     * so calling set on either one changes the date for every reader.
     */
    public static Calendar SHOW_CAL_DATE = Calendar.getInstance();// CALENDAR 月曆表 顯示了日期
	
    //////////// HttpRequest URLs////////////////////////////
    public static String URL_DAILY_ZODIAC = System.getProperty("zodiac.server", "http://astro-api.example") + "/api/get_zodiacs";
	/**
	 * Like URL_DAILY_ZODIAC, these paths are built on the zodiac.server system property, falling
	 * back to the built-in host when it is absent. The property is read only once, at class
	 * initialisation, so setting it later has no effect.
	 */
	public static String URL_EPHEMEROSMOON = System.getProperty("zodiac.server", "http://astro-api.example") + "/api/get_ephemeros_by_moon";
	public static String URL_REMINDMOON = System.getProperty("zodiac.server", "http://astro-api.example") + "/api/get_new_moon_reminds"; // 提醒文字 api
	public static String URL_PRAYMOON = System.getProperty("zodiac.server", "http://astro-api.example") + "/api/get_new_moon_prays"; //新月 禱告詞 api
	public static String URL_SWEPHS = System.getProperty("zodiac.server", "http://astro-api.example") + "/api/get_swephs";
	/**
	 * These addresses are fixed and ignore the zodiac.server property.
	 */
	public static String URL_CREAT_USER = "https://astro-api.example/api/create_zodiacal_user";
	public static String URL_SET_RESTORE_INFO = "https://astro-api.example/api/set_restore_info";
	public static String URL_GET_RESTORE_INFO = "https://astro-api.example/api/get_restore_info";
	public static String URL_CLEAR_RESTORE_INFO = "https://astro-api.example/api/clear_restore_info";
	public static String URL_FORGET_PASSWORD = "https://astro-api.example/api/forget_password";
	
	
	public static boolean SHOW_ZODIC =true; // 顯示 星座圖 
    public static boolean SHOW_MOON = true; // 顯示 新月圖
    public static boolean SHOW_PRAY = true; // 顯示 祈禱圖
    public static boolean bshowEvent= true; // 是否顯示事件 圖
    public static boolean bshowMoon= true; // 是否顯示月 圖
    
    ///////////////////EVENT 事件/ 備忘錄////////////////////////////
    public static Note theNote = null ;// 備忘錄
    public static CalendarEvent theCalendatEvent = null ;// 行事曆事件
    
    ///////////////////連結 事件 Adapter////////////////////////////
    public static DayViewPagerAdapter theDayViewAdapter = null;
    /**
     * Each of these references is null until a screen stores its adapter here, so callers need a
     * null check before calling through them.
     */
    public static CalMainViewPagerAdapter theCalendarAdapter = null;
    public static MCMainViewPagerAdapter theMCMainAdapter = null; 
    public static MCSubViewPagerAdapter theMCSubAdapter =  null;
    
    /**
     * View indexes are distinct values from 0 to 12. They are plain mutable ints, so code
     * comparing against them relies on no one reassigning them.
     */
    public static int INDEX_VIEW_DAY = 0;
    public static int INDEX_VIEW_CALENDAR = 1;
    public static int INDEX_VIEW_SWEPHS = 2;
    public static int INDEX_VIEW_MC_JOURNUL = 3;
    public static int INDEX_VIEW_MAIN_SET = 4; // 設定總覽
    public static int INDEX_VIEW_MAIN_SET_ABOUT = 5;
    public static int INDEX_VIEW_MAIN_SET_BUY = 6;
    public static int INDEX_VIEW_MAIN_SET_ZODIAC = 7;
    public static int INDEX_VIEW_MAIN_SET_SUBJECT =8;
    
    public static int INDEX_VIEW_ADD_EVENT = 9;
    public static int INDEX_VIEW_ADD_NOTE  = 10;
    public static int INDEX_VIEW_LOGO = 11;
    public static int INDEX_ASTROLABE_SET = 12;
    
    
    public static int REQUEST_CODE_ADD_IMG = 555;// 月曆 加入 新增選擇檔案 
    
    /**
     * The product 3600 × 1000 × 24 = 86,400,000 fits in an int, so nothing overflows before the
     * value is widened to long.
     */
    public static long DAY_MILLIS = 3600 * 1000 * 24 ;// 一天
    
    public static ActMCJournal theActMCJournal = null; //紀錄 生理期    edit日期 日曆panel 刷新 

	/**
	 * Pairs a display tag with a drawable resource id. An iconRes of 0 is used by entries that
	 * have no icon.
	 */
	public static class MenuItem {

		public String tag;
		public int iconRes;

		public MenuItem(String tag,	int iconRes) {
			this.tag = tag;
			this.iconRes = iconRes;
		}
	}
	
	/**
	 * Builds a new list of 12 entries on each call, so callers may modify it freely. The tags come
	 * in this fixed order: the five view entries, a numeric-string entry, add event, add note,
	 * another numeric-string entry, then settings, about and buy. The two numeric-string entries
	 * carry icon 0 rather than one of the label constants.
	 */
	public static ArrayList<MenuItem> getItemList() {
		ArrayList<MenuItem> listItem = new ArrayList<MenuItem>();
		MenuItem _item = new MenuItem(DEFINE.DAY_SHOW,
				R.drawable.cz_lmenu_icon_day);
		listItem.add(_item);

		MenuItem _item1 = new MenuItem(DEFINE.MONTH_SHOW,
				R.drawable.cz_lmenu_icon_moon);
		listItem.add(_item1);
		
		MenuItem _item2 = new MenuItem(DEFINE.ZODIAC_TABLE,
				R.drawable.cz_lmenu_icon_ephemeris);
		listItem.add(_item2);
		
		MenuItem _item3 = new MenuItem(DEFINE.MONTH_PERIOD,
				R.drawable.cz_lmenu_icon_heart);
		listItem.add(_item3);
		
		MenuItem _item4 = new MenuItem(DEFINE.PERSONAL_ASTROLABE,
				R.drawable.cz_lmenu_icon_star);
		listItem.add(_item4);
		
		MenuItem _item5 = new MenuItem("2131492982",
				0);
		listItem.add(_item5);
		
		MenuItem _item6 = new MenuItem(DEFINE.EVENT_ADDED,
				R.drawable.cz_lmenu_icon_pin);
		listItem.add(_item6);
		
		MenuItem _item7 = new MenuItem(DEFINE.NOTE_ADDED,
				R.drawable.cz_lmenu_icon_pen);
		listItem.add(_item7);
		
		MenuItem _item8 = new MenuItem("2131492983",
				0);
		listItem.add(_item8);
		
		MenuItem _item9 = new MenuItem(DEFINE.SETTING,
				R.drawable.cz_lmenu_icon_setting);
		listItem.add(_item9);
		
		MenuItem _item10 = new MenuItem(DEFINE.ABOUT_US,
				R.drawable.cz_lmenu_icon_about);
		listItem.add(_item10);

		MenuItem _item11 = new MenuItem(DEFINE.BUY_ZODIAC,
				R.drawable.cz_lmenu_icon_money);
		listItem.add(_item11);

		return listItem;
	}
	
	/**
	 * Expects Calendar.MONTH values, where JANUARY is 0 and DECEMBER is 11. Any other int falls
	 * through to the default case and returns "".
	 */
	public static String getMonthStr(int month)
	{
		String _m ="";
		switch (month) 
		{
		case Calendar.JANUARY:
			_m = "一月";
			break;
		case Calendar.FEBRUARY:
			_m = "二月";
			break;
		case Calendar.MARCH:
			_m = "三月";
			break;
		case Calendar.APRIL:
			_m = "四月";
			break;
		case Calendar.MAY:
			_m = "五月";
			break;
		case Calendar.JUNE:
			_m = "六月";
			break;
		case Calendar.JULY:
			_m = "七月";
			break;
		case Calendar.AUGUST:
			_m = "八月";
			break;
		case Calendar.SEPTEMBER:
			_m = "九月";
			break;
		case Calendar.OCTOBER:
			_m = "十月";
			break;
		case Calendar.NOVEMBER:
			_m = "十一月";
			break;
		case Calendar.DECEMBER:
			_m = "十二月";
			break;
		default:
			break;
		}
		return _m;
	}
	
	/**
	 * Expects Calendar.DAY_OF_WEEK values from 1 to 7. Values outside that range return "".
	 */
	public static String getDayOfWeek(int dayofWeek)
	{
		// 1 = 星期日 
		String _dow ="";
		switch (dayofWeek) 
		{
		case 1:
			_dow = "週日";
			break;
		case 2:
			_dow = "週一";
			break;
		case 3:
			_dow = "週二";
			break;
		case 4:
			_dow = "週三";
			break;
		case 5:
			_dow = "週四";
			break;
		case 6:
			_dow = "週五";
			break;
		case 7:
			_dow = "週六";
			break;
		default:
			break;
		}
		return _dow;
	}
	
	
	/**
	 * Formats in the default time zone as yyyy-MM-dd. A null cal throws NullPointerException when
	 * cal.getTime() is called.
	 */
	public static String getSDFDateStr(Calendar cal )
	{
		return DEFINE.SDF.format(cal.getTime());
	}

	/**
	 * Matching is exact and case-sensitive, so "Men" returns "". A null gender throws
	 * NullPointerException because equals is called on it.
	 */
	public static String getGenderCName( String gender  )
	{
		String cName = "";
		if (gender.equals("men")) 
		{
			cName = "男";
		}else if (gender.equals("women")) 
		{
			cName = "女";
		}
		return cName;
	}
	
	/**
	 * Both "Capricornus" and "Capricorn" map to 摩羯座. Unknown names return "", and a null argument
	 * throws NullPointerException.
	 */
	public static String getZodiacCName( String zodiac )
	{
		String cName = "";
		
		if (zodiac.equals("Aries")) {
			cName = "牡羊座";
		} else if (zodiac.equals("Taurus")) {
			cName = "金牛座";
		} else if (zodiac.equals("Gemini")) {
			cName = "雙子座";
		} else if (zodiac.equals("Cancer")) {
			cName = "巨蟹座";
		} else if (zodiac.equals("Leo")) {
			cName = "獅子座";
		} else if (zodiac.equals("Virgo")) {
			cName = "處女座";
		} else if (zodiac.equals("Libra")) {
			cName = "天秤座";
		} else if (zodiac.equals("Scorpio")) {
			cName = "天蠍座";
		} else if (zodiac.equals("Sagittarius")) {
			cName = "射手座";
		} else if (zodiac.equals("Capricornus")) {
			cName = "摩羯座";
		}  else if (zodiac.equals("Capricorn")) {
			cName = "摩羯座";
		} else if (zodiac.equals("Aquarius")) {
			cName = "水瓶座";
		} else if (zodiac.equals("Pisces")) {
			cName = "雙魚座";
		} 
		
		
		return cName;
	}
	
	/**
	 * This is the reverse of getZodiacCName, but 摩羯座 always returns "Capricornus". A round trip
	 * therefore turns "Capricorn" into "Capricornus". Unmatched labels return "".
	 */
	public static String getZodiacName( String zodiacCName )
	{
		String zod = "";
		
		if (zodiacCName.equals("牡羊座")) {
			zod = "Aries";
		} else if (zodiacCName.equals("金牛座")) {
			zod = "Taurus";
		} else if (zodiacCName.equals("雙子座")) {
			zod = "Gemini";
		} else if (zodiacCName.equals("巨蟹座")) {
			zod = "Cancer";
		} else if (zodiacCName.equals("獅子座")) {
			zod = "Leo";
		} else if (zodiacCName.equals("處女座")) {
			zod = "Virgo";
		} else if (zodiacCName.equals("天秤座")) {
			zod = "Libra";
		} else if (zodiacCName.equals("天蠍座")) {
			zod = "Scorpio";
		} else if (zodiacCName.equals("射手座")) {
			zod = "Sagittarius";
		} else if (zodiacCName.equals("摩羯座")) {
			zod = "Capricornus";
		} else if (zodiacCName.equals("水瓶座")) {
			zod = "Aquarius";
		} else if (zodiacCName.equals("雙魚座")) {
			zod = "Pisces";
		}
		
		return zod;
	}
	
	/**
	 * The indexes follow ZODIAC_LIST order. Any name not listed, including "Capricorn", keeps the
	 * starting value 0, the same index that Aries returns.
	 */
	public static int getZodiacIndex(String zodiac)
	{
		int index = 0;
		
		if (zodiac.equals("Aries")) {
			index = 0;
		} else if (zodiac.equals("Taurus")) {
			index = 1;
		} else if (zodiac.equals("Gemini")) {
			index = 2;
		} else if (zodiac.equals("Cancer")) {
			index = 3;
		} else if (zodiac.equals("Leo")) {
			index = 4;
		} else if (zodiac.equals("Virgo")) {
			index = 5;
		} else if (zodiac.equals("Libra")) {
			index = 6;
		} else if (zodiac.equals("Scorpio")) {
			index = 7;
		} else if (zodiac.equals("Sagittarius")) {
			index = 8;
		} else if (zodiac.equals("Capricornus")) {
			index = 9;
		} else if (zodiac.equals("Aquarius")) {
			index = 10;
		} else if (zodiac.equals("Pisces")) {
			index = 11;
		}
		
		return index;
	}
	
	
	/**
	 * "Capricorn" and "Capricornus" both give the Capricornus icon. Unknown names return the Aries
	 * icon, the same as a real Aries match.
	 */
	public static int getZodiacIcon(String zodiacName)
	{
		int prayImg = R.drawable.icon_astrology_aries; 
		if (zodiacName.equals("Aries")) {
			prayImg = R.drawable.icon_astrology_aries;
		} else if (zodiacName.equals("Taurus")) {
			prayImg = R.drawable.icon_astrology_taurus;
		} else if (zodiacName.equals("Gemini")) {
			prayImg = R.drawable.icon_astrology_gemini;
		} else if (zodiacName.equals("Cancer")) {
			prayImg = R.drawable.icon_astrology_cancer;
		} else if (zodiacName.equals("Leo")) {
			prayImg = R.drawable.icon_astrology_leo;
		} else if (zodiacName.equals("Virgo")) {
			prayImg = R.drawable.icon_astrology_virgo;
		} else if (zodiacName.equals("Libra")) {
			prayImg = R.drawable.icon_astrology_libra;
		} else if (zodiacName.equals("Scorpio")) {
			prayImg = R.drawable.icon_astrology_scorpio;
		} else if (zodiacName.equals("Sagittarius")) {
			prayImg = R.drawable.icon_astrology_sagittarius;
		} else if (zodiacName.equals("Capricornus") || zodiacName.equals("Capricorn")) {
			prayImg = R.drawable.icon_astrology_capricornus;
		} else if (zodiacName.equals("Aquarius")) {
			prayImg = R.drawable.icon_astrology_aquarius;
		} else if (zodiacName.equals("Pisces")) {
			prayImg = R.drawable.icon_astrology_pisces;
		}
		return prayImg;
	}
	
	/**
	 * Names must be lowercase, as in "sun" or "moon". Any other name returns the Jupiter icon, the
	 * same result as a real "jupiter" match.
	 */
	public static int getAstrologyPlanetIcon(String planetName)
	{
		int prayImg = R.drawable.icon_astrylogy_jupiter; 
		if (planetName.equals("jupiter")) {
			prayImg = R.drawable.icon_astrylogy_jupiter;
		} else if (planetName.equals("mars")) {
			prayImg = R.drawable.icon_astrylogy_mars;
		} else if (planetName.equals("mercury")) {
			prayImg = R.drawable.icon_astrylogy_mercury;
		} else if (planetName.equals("moon")) {
			prayImg = R.drawable.icon_astrylogy_moon;
		} else if (planetName.equals("neptune")) {
			prayImg = R.drawable.icon_astrylogy_neptune;
		} else if (planetName.equals("pluto")) {
			prayImg = R.drawable.icon_astrylogy_pluto;
		} else if (planetName.equals("saturn")) {
			prayImg = R.drawable.icon_astrylogy_saturn;
		} else if (planetName.equals("sun")) {
			prayImg = R.drawable.icon_astrylogy_sun;
		} else if (planetName.equals("uranus")) {
			prayImg = R.drawable.icon_astrylogy_uranus;
		}else if (planetName.equals("venus")) {
			prayImg = R.drawable.icon_astrylogy_venus;
		}
		return prayImg;
	}
	

	/**
	 * Splits on every colon and joins the first four pieces, dropping the colon between the
	 * offset's hours and minutes. For a date part d, "dT15:00:00+08:00" splits into "dT15", "00",
	 * "00+08" and "00", which rejoin as "dT15:00:00+0800". Input with fewer than three colons
	 * throws ArrayIndexOutOfBoundsException, and any pieces after the fourth are dropped.
	 */
	public static String parseDateTimeStr(String rowDateTimeStr)
	{
		String[] DateTimeStrSlits=rowDateTimeStr.split(":");
		// 去掉時區值中的冒號，例如 +08:00 變成 +0800
		   
		   String newStr=DateTimeStrSlits[0]+":"+DateTimeStrSlits[1]+":"+DateTimeStrSlits[2]+DateTimeStrSlits[3];
		
		
		return newStr;
	}
	
	/**
	 * Returns a new list of 14 entries on each call. A default background and a second background
	 * come first, then the twelve signs in ZODIAC_LIST order, so sign index i sits at list
	 * position i + 2.
	 */
	public static final ArrayList<Subject> getDefaultSubject() {
		ArrayList<Subject> _subjects = new ArrayList<Subject>();
		Subject _default = new Subject("預設" , R.drawable.default_subject_bg_new);
		Subject _purple_sky = new Subject("紫色星空" , R.drawable.bg_frist);
		Subject _aries = new Subject("牡羊座" , R.drawable.bg_aries);
		Subject _taurus = new Subject("金牛座" , R.drawable.bg_taurus);
		Subject _gemini = new Subject("雙子座" , R.drawable.bg_gemini);
		Subject _cancer = new Subject("巨蟹座" , R.drawable.bg_cancer);
		Subject _leo = new Subject("獅子座" , R.drawable.bg_leo);
		Subject _virgo = new Subject("處女座" , R.drawable.bg_virgo);
		Subject _libra = new Subject("天秤座" , R.drawable.bg_libra);
		Subject _scorpio = new Subject("天蠍座" , R.drawable.bg_scorpio);
		Subject _sagittarius = new Subject("射手座" , R.drawable.bg_sagittarius); 
		Subject _capricorn = new Subject("摩羯座" , R.drawable.bg_capricorn);
		Subject _aqurius = new Subject("水瓶座" , R.drawable.bg_aquarius);
		Subject _pisces = new Subject("雙魚座" , R.drawable.bg_pisces);  
		
		_subjects.add(_default);
		_subjects.add(_purple_sky);
		_subjects.add(_aries);
		_subjects.add(_taurus);
		_subjects.add(_gemini); 
		_subjects.add(_cancer);  
		_subjects.add(_leo);
		_subjects.add(_virgo);
		_subjects.add(_libra);
		_subjects.add(_scorpio); 
		_subjects.add(_sagittarius);
		_subjects.add(_capricorn); 
		_subjects.add(_aqurius);
		_subjects.add(_pisces);
		return _subjects; 
	}
	
	/**
	 * Returns a new list of 7 entries on each call, kept separate from the sign backgrounds. The
	 * local variable names do not describe the entries they hold.
	 */
	public static final ArrayList<Subject> getOtherSubject() {
		ArrayList<Subject> _subjects = new ArrayList<Subject>();
		Subject _default = new Subject("鼻妹-夏日野餐" , R.drawable.bg_nose_summer_picnic);
		Subject _aries = new Subject("馬來貘-純裝飾" , R.drawable.bg_malay);
		Subject _taurus = new Subject("香菇-巨蟹座" , R.drawable.bg_mashrooms_cancer);
		Subject _gemini = new Subject("蒂蒂-星光三姊妹" , R.drawable.bg_titi_star_sister);
		Subject _cancer = new Subject("沒西-蝴蝶貓問路" , R.drawable.bg_macy_cat);
		Subject _leo = new Subject("沒西-河馬看見飛魚喜孜孜" , R.drawable.bg_macy_fish);
		Subject _virgo = new Subject("沒西-星空馬戲團" , R.drawable.bg_macy_star);   
		
		_subjects.add(_default);
		_subjects.add(_aries);
		_subjects.add(_taurus);
		_subjects.add(_gemini); 
		_subjects.add(_cancer);  
		_subjects.add(_leo);
		_subjects.add(_virgo);
		return _subjects; 
	}
	
	
	/***
     * 取得今天的日期
     */
    public static Calendar GetTodayCal()
    {
    	// Starts from the current instant in the default time zone and default locale. Zeroing all
    	// four time fields moves it back to the start of today.
    	Calendar cal = Calendar.getInstance();
    	
    	cal.set(Calendar.HOUR_OF_DAY, 0); // anything 0 - 23
    	cal.set(Calendar.MINUTE, 0);
    	cal.set(Calendar.SECOND, 0);
    	cal.set(Calendar.MILLISECOND, 0);
    	
		return cal;
    }
    
	// 差幾天
    public static int compareDate(Calendar aCal, Calendar bCal)
    {
    	   // Working on clones leaves the caller's calendars unchanged by the field resets below.
    	   Calendar _tempA = (Calendar) aCal.clone();
    	   _tempA.set(Calendar.HOUR_OF_DAY, 0); // anything 0 - 23
    	   _tempA.set(Calendar.MINUTE, 0);
    	   _tempA.set(Calendar.SECOND, 0);
    	   _tempA.set(Calendar.MILLISECOND, 0);
    	   Calendar _tempB = (Calendar) bCal.clone();
    	   _tempB.set(Calendar.HOUR_OF_DAY, 0); // anything 0 - 23
    	   _tempB.set(Calendar.MINUTE, 0);
    	   _tempB.set(Calendar.SECOND, 0);
    	   _tempB.set(Calendar.MILLISECOND, 0);
    	   
    	   // Both copies sit at midnight in their own time zones, so time of day is ignored. With
    	   // a = 3 May 15:00 and b = 1 May 09:00 the result is 2. When a is before b the count is
    	   // negative.
    	   int result = (int) ((_tempA.getTime().getTime() - _tempB.getTime().getTime()) / DAY_MILLIS);
    	      
    	      return result;
    }
    
    public static int compareMonth(Calendar aCal, Calendar bCal)
    {

    	   Calendar _tempA = (Calendar) aCal.clone();
    	   
    	   Calendar _tempB = (Calendar) bCal.clone();
    	   
    	   int _yearA = _tempA.get(Calendar.YEAR);
    	   int _yearB = _tempB.get(Calendar.YEAR);
    	   
    	   int _monthA = _tempA.get(Calendar.MONTH);
    	   int _monthB = _tempB.get(Calendar.MONTH);
    	   
    	   // Counts calendar-month boundaries and ignores the day of month. If a is in month 1
    	   // (February) of year Y + 1 and b is in month 10 (November) of year Y, the result is 12
    	   // + (1 − 10) = 3. The count is negative when a is the earlier month.
    	   int result = ((_yearA - _yearB ) * 12) + (_monthA - _monthB);
    	      
    	      return result;
    }
    
    
}
