/*
 * Keeps a local SQLite cache of horoscope, astrology, moon and planetary-position data, plus user
 * notes with attachments and a list of marked dates, all in one database whose ten tables are
 * created together on first open. Import methods take lists of objects and insert one row per
 * element, storing each date as its epoch millisecond value. The check methods count rows inside a
 * day or month window, and the query methods read rows back from computed time windows into new
 * objects. Each data method opens the database, does its work and closes it again, so no
 * connection is held between calls. Raising the version drops every table and rebuilds the schema
 * empty.
 */
package com.jaldara.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jaldara.api.object.Astrology;
import com.jaldara.api.object.WeeklyHoroscope;
import com.jaldara.api.object.ZodiacObj.Zodiac;
import com.jaldara.main.DEFINE;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ZodiaclDBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "ZodicaTang";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, which discards
	 * all cached data and saved notes.
	 */
	private static final int DATABASE_VERSION = 2;

	/**
	 * Table names are plain instance fields read when each SQL string is built. An existing
	 * database file has no table under a new name until onCreate runs again, which happens only
	 * for a fresh file or through onUpgrade.
	 */
	public String TABLE_DAILY_ZODIAC = "DailyZodiac";
	public String TABLE_WEEK_HOROSCOPE = "WeekHoroscope";

	public String TABLE_ASTROLOGY = "Astrology";

	public String TABLE_MOON_REMIND = "MoonRemind";
	public String TABLE_MOON_EPHEMERO = "MoonEphemero";
	public String TABLE_MOON_PRAY = "MoonPray";
	public String TABLE_SWEPHS = "Swephs";
	public String TABLE_MC_DATES = "mcDates";
	public String TABLE_NOTE = "Note";
	public String TABLE_NOTE_ATT = "NoteAtt";

	/**
	 * Passing a null cursor factory gives the default cursors; SQLiteOpenHelper opens or creates
	 * the file lazily, on the first call to a database getter.
	 */
	public ZodiaclDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Helpers are made on several threads at once; opening, which creates the tables on a first
	// run, is done by one at a time.
	@Override
	public SQLiteDatabase getWritableDatabase() {
		// Locking on the class object rather than on this makes the guard shared by every helper
		// instance, not one lock per instance.
		synchronized (ZodiaclDBHelper.class) {
			return super.getWritableDatabase();
		}
	}

	/**
	 * Uses the same class-wide lock as getWritableDatabase, so a read open cannot run while
	 * another instance is creating or upgrading the file.
	 */
	@Override
	public SQLiteDatabase getReadableDatabase() {
		synchronized (ZodiaclDBHelper.class) {
			return super.getReadableDatabase();
		}
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file does not exist yet; onUpgrade also
	 * calls it after dropping the tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Despite its name, this helper creates all ten tables, so the whole schema appears in one
		// step.
		createTABLE_DAILY_ZODIAC(db);

	}

	/**
	 * The importers fill every date column from Date.getTime(), so these columns hold epoch
	 * milliseconds rather than formatted dates, whatever type each is declared with.
	 */
	private void createTABLE_DAILY_ZODIAC(SQLiteDatabase db) {
		// id is the primary key, which lets imporDAILY_ZODIACS skip rows already cached and makes
		// a plain insert of an existing id fail.
		String DB_TABLE_CREATE = "CREATE TABLE " + TABLE_DAILY_ZODIAC
				+ " (id text no null primary key , name  text no null,"
				+ "fate_date  date no null , fate_desc  text no null, state  text no null "
				+ ")";

		db.execSQL(DB_TABLE_CREATE);

		// Weekly rows get a generated _id and have no unique content column, so importing the same
		// week twice stores it twice.
		DB_TABLE_CREATE = "CREATE TABLE "
				+ TABLE_WEEK_HOROSCOPE
				+ " (_id integer primary key autoincrement , start_date  text no null,content  long no null , zodiac_name  text no null, horoscope_type  text no null )";
		db.execSQL(DB_TABLE_CREATE);
		
		
		
		// Astrology rows are keyed by id, giving imporAstrology's ignore-on-conflict insert a
		// column to detect repeats; begin_date and end_date bound the period that queryAstrology
		// tests for overlap.
		DB_TABLE_CREATE = "CREATE TABLE "
				+ TABLE_ASTROLOGY
				+ " (id text no null primary key , begin_date  long no null,end_date  long no null , planets  text no null, constellations  text no null, title  text no null, description  text no null )";
		db.execSQL(DB_TABLE_CREATE);


		// SQLite fills created_date with the current date when no value is supplied, and none of
		// the import methods supply one.
		DB_TABLE_CREATE = "CREATE TABLE "
				+ TABLE_MOON_EPHEMERO
				+ " (_id integer primary key autoincrement , constellation  text no null,meet_at  date no null , created_date date default CURRENT_DATE)";
		db.execSQL(DB_TABLE_CREATE);
		
		

		DB_TABLE_CREATE = "CREATE TABLE "
				+ TABLE_MOON_REMIND
				+ " (_id integer primary key autoincrement , title  text no null,content  text no null,posted_at  date no null , created_date date default CURRENT_DATE)";
		db.execSQL(DB_TABLE_CREATE);

		DB_TABLE_CREATE = "CREATE TABLE "
				+ TABLE_MOON_PRAY
				+ " (_id integer primary key autoincrement , zodiac_name  text no null,content  text no null,posted_at  date no null , created_date date default CURRENT_DATE)";
		db.execSQL(DB_TABLE_CREATE);
		// One row per moment, holding a stellation, angle and reverse flag for each of ten bodies.
		// querySWEPHS reads these columns back by name, so the column names here and its name list
		// must change together.
		DB_TABLE_CREATE = "CREATE TABLE "
				+ TABLE_SWEPHS
				+ " (_id integer primary key autoincrement , time_at  date no null , "
				+ "sun_stellation  text no null,sun_angle  text no null,sun_reverse  INT,"
				+ "moon_stellation  text no null,moon_angle  text no null,moon_reverse  INT,"
				+ "mercury_stellation  text no null,mercury_angle  text no null,mercury_reverse  INT,"
				+ "venus_stellation  text no null,venus_angle  text no null,venus_reverse  INT,"
				+ "mars_stellation  text no null,mars_angle  text no null,mars_reverse  INT,"
				+ "jupiter_stellation  text no null,jupiter_angle  text no null,jupiter_reverse  INT,"
				+ "saturn_stellation  text no null,saturn_angle  text no null,saturn_reverse  INT,"
				+ "uranus_stellation  text no null,uranus_angle  text no null,uranus_reverse  INT,"
				+ "neptune_stellation  text no null,neptune_angle  text no null,neptune_reverse  INT,"
				+ "pluto_stellation  text no null,pluto_angle  text no null,pluto_reverse  INT,"
				+ "created_date date default CURRENT_DATE)";
		db.execSQL(DB_TABLE_CREATE);
		
		// Holds single marked dates as milliseconds, added and removed one at a time by addMC_Date
		// and deleteMC_Date.
		DB_TABLE_CREATE = "CREATE TABLE "
				+ TABLE_MC_DATES
				+ " (_id integer primary key autoincrement , date_at  date no null , created_date date default CURRENT_DATE)";
		db.execSQL(DB_TABLE_CREATE);
		
		
		//------ the record of Note node
		DB_TABLE_CREATE = "CREATE TABLE "
				+ TABLE_NOTE
				+ " (_id integer primary key autoincrement , name  text no null , date_at  date no null , created_date date default CURRENT_DATE)";
		db.execSQL(DB_TABLE_CREATE);
		
		// Attachments point to their note through n_id, a text copy of the note's _id. seq keeps
		// their order within the note, and content holds raw bytes.
		DB_TABLE_CREATE = "CREATE TABLE "
				+ TABLE_NOTE_ATT
				+ " (_id integer primary key autoincrement , n_id  text no null , seq  INT no null , type  text no null , content  blob no null , created_date date default CURRENT_DATE)";
		db.execSQL(DB_TABLE_CREATE);
		
	}

	/**
	 * Both version numbers are ignored. Every table is dropped, whatever the old version, so
	 * cached data and all saved notes are lost on any version change.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DAILY_ZODIAC + ";");

		db.execSQL("DROP TABLE IF EXISTS " + TABLE_WEEK_HOROSCOPE + ";");

		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ASTROLOGY + ";");

		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MOON_REMIND + ";");

		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MOON_EPHEMERO + ";");

		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MOON_PRAY + ";");

		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SWEPHS + ";");

		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MC_DATES + ";");
		
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTE + ";");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTE_ATT + ";");
		

		// Rebuilding after the drops leaves the schema exactly as the current onCreate defines it.
		onCreate(db);
	}

	/**
	 * Inserts one row per element with a plain insert. An element whose id is already stored is
	 * not added: insert reports the conflict by returning -1 rather than throwing, and the loop
	 * goes on.
	 */
	public void imporDAILY_ZODIAC(ArrayList<ZodiacObj> zOBJs) {
		SQLiteDatabase db = this.getReadableDatabase();
		// One ContentValues is reused for every row. Each pass overwrites the same five keys, so
		// no value is carried over from the previous element.
		ContentValues cv = new ContentValues();
		for (ZodiacObj zobj : zOBJs) {
			// If the fate date string cannot be parsed, the stack trace is printed and the row is
			// stored with the current time instead.
			Date _fatDate = new Date();
			try {
				_fatDate = DEFINE.SDF.parse(zobj.getFate_date());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			cv.put("id", zobj.getId());
			cv.put("name", zobj.getName());
			cv.put("fate_date", _fatDate.getTime());
			cv.put("fate_desc", zobj.getFate_desc());
			cv.put("state", zobj.getState());
			db.insert(TABLE_DAILY_ZODIAC, null, cv);
		}
		db.close();
	}



	/**
	 * Works like imporDAILY_ZODIAC for API wrapper objects, each unwrapped with getZodiac().
	 * CONFLICT_IGNORE leaves a row whose id already exists unchanged and skips the new one
	 * silently.
	 */
	public void imporDAILY_ZODIACS(List<com.jaldara.api.object.ZodiacObj> zOBJs) {
		// Writes go through getReadableDatabase, which returns a writable connection unless the
		// file can only be opened read-only.
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues cv = new ContentValues();
		for (com.jaldara.api.object.ZodiacObj zobj : zOBJs) {
			Date _fatDate = new Date();
			try {
				_fatDate = DEFINE.SDF.parse(zobj.getZodiac().getFate_date());
			} catch (ParseException e) {
				e.printStackTrace();
			}

			cv.put("id", zobj.getZodiac().getId());
			cv.put("name", zobj.getZodiac().getName());
			cv.put("fate_date", _fatDate.getTime());
			cv.put("fate_desc", zobj.getZodiac().getFate_desc());
			cv.put("state", zobj.getZodiac().getState());
			db.insertWithOnConflict(TABLE_DAILY_ZODIAC, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
		}
		db.close();
	}

	/**
	 * Every call appends all elements, even if the same week was imported before. A null start
	 * date throws NullPointerException and leaves the earlier rows inserted.
	 */
	public void imporWeekHoroscope(List<WeeklyHoroscope> mObjs) {
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues cv = new ContentValues();
		for (com.jaldara.api.object.WeeklyHoroscope weeklyHoroscope : mObjs) {
			cv.put("start_date", weeklyHoroscope.getStart_date().getTime());
			cv.put("content", weeklyHoroscope.getContent());
			cv.put("zodiac_name", weeklyHoroscope.getZodiac_name());
			cv.put("horoscope_type",  weeklyHoroscope.getHoroscope_type());
			db.insert(TABLE_WEEK_HOROSCOPE, null, cv);
		}
		db.close();
	}

	/**
	 * Rows whose id is already present are skipped through CONFLICT_IGNORE, so reimporting an
	 * overlapping period adds only the new items.
	 */
	public void imporAstrology(List<com.jaldara.api.object.Astrology> mObjs) {
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues cv = new ContentValues();
		for (com.jaldara.api.object.Astrology astrology : mObjs) {
			cv.put("id", Long.valueOf(astrology.getId()));
			cv.put("begin_date", astrology.getBegin_date().getTime());
			cv.put("end_date",  astrology.getEnd_date().getTime());
			cv.put("planets", astrology.getPlanets());
			cv.put("constellations", astrology.getConstellations());

			cv.put("title", astrology.getTitle());
			cv.put("description",  astrology.getDescription());
			db.insertWithOnConflict(TABLE_ASTROLOGY, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
		}
		db.close();
	}

	/**
	 * Stores local reminder objects. A null posted_at throws NullPointerException at getTime,
	 * leaving the rows inserted before it in place.
	 */
	public void imporMOON_REMIND(ArrayList<MoonRemindObj> mObjs) {
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues cv = new ContentValues();
		for (MoonRemindObj MoonRemindObj : mObjs) {
			cv.put("title", MoonRemindObj.getTitle());
			cv.put("content", MoonRemindObj.getContent());
			cv.put("posted_at", MoonRemindObj.getPosted_at().getTime());
			db.insert(TABLE_MOON_REMIND, null, cv);
		}
		db.close();
	}

	/**
	 * Variant of imporMOON_REMIND for API objects; each element is unwrapped with getMoonRemind()
	 * before its fields are read.
	 */
	public void imporMOON_REMINDS(List<com.jaldara.api.object.MoonRemindObj> mObjs) {
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues cv = new ContentValues();
		for (com.jaldara.api.object.MoonRemindObj MoonRemindObj : mObjs) {
			cv.put("title", MoonRemindObj.getMoonRemind().getTitle());
			cv.put("content", MoonRemindObj.getMoonRemind().getContent());
			cv.put("posted_at", MoonRemindObj.getMoonRemind().getPosted_at().getTime());
			db.insert(TABLE_MOON_REMIND, null, cv);
		}
		db.close();
	}

	/**
	 * The object's name goes into the constellation column and its meet date into meet_at as
	 * milliseconds; queryMOON_EPHEMERO maps them back the same way.
	 */
	public void imporMOON_EPHEMERO(ArrayList<MoonEphemeroObj> mObjs) {
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues cv = new ContentValues();
		for (MoonEphemeroObj MoonEphemeroObj : mObjs) {
			cv.put("constellation", MoonEphemeroObj.getName());
			cv.put("meet_at", MoonEphemeroObj.getMeetDate().getTime());
			db.insert(TABLE_MOON_EPHEMERO, null, cv);
		}
		db.close();
	}
	
	
	/**
	 * Reuses the reminder object shape: its title is written to zodiac_name, and queryMOON_PRAY
	 * reads that column back into the title.
	 */
	public void imporMOON_PRAY(ArrayList<MoonRemindObj> mObjs) {
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues cv = new ContentValues();
		for (MoonRemindObj MoonRemindObj : mObjs) {
			cv.put("zodiac_name", MoonRemindObj.getTitle());
			cv.put("content", MoonRemindObj.getContent());
			cv.put("posted_at", MoonRemindObj.getPosted_at().getTime());
			db.insert(TABLE_MOON_PRAY, null, cv);
		}
		db.close();
	}
	/**
	 * Copies each body's stellation, angle and reverse flag into the matching columns.
	 * ContentValues is keyed by column name, so the order of the puts does not matter.
	 */
	public void imporSWEPHS(ArrayList<SwephsObj> sObjs) {
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues cv = new ContentValues();
		for (SwephsObj obj : sObjs) {
			cv.put("time_at", obj.getTime_at().getTime());
			cv.put("sun_stellation", obj.getSun_stellation());
			cv.put("sun_angle", obj.getSun_angle());
			cv.put("sun_reverse",obj.isSun_reverse());
			
			cv.put("moon_stellation", obj.getMoon_stellation());
			cv.put("moon_angle", obj.getMoon_angle());
			cv.put("moon_reverse",obj.isMoon_reverse());
			
			cv.put("mercury_stellation", obj.getMercury_stellation());
			cv.put("mercury_angle", obj.getMercury_angle());
			cv.put("mercury_reverse",obj.isMercury_reverse());
			
			cv.put("venus_stellation", obj.getVenus_stellation());
			cv.put("venus_angle", obj.getVenus_angle());
			cv.put("venus_reverse",obj.isVenus_reverse());
			
			cv.put("mars_stellation", obj.getMars_stellation());
			cv.put("mars_angle", obj.getMars_angle());
			cv.put("mars_reverse",obj.isMars_reverse());
			
			cv.put("jupiter_stellation", obj.getJupiter_stellation());
			cv.put("jupiter_angle", obj.getJupiter_angle());
			cv.put("jupiter_reverse",obj.isJupiter_reverse());
			
			cv.put("saturn_stellation", obj.getSaturn_stellation());
			cv.put("saturn_angle", obj.getSaturn_angle());
			cv.put("saturn_reverse",obj.isSaturn_reverse());
			
			cv.put("uranus_stellation", obj.getUranus_stellation());
			cv.put("uranus_angle", obj.getUranus_angle());
			cv.put("uranus_reverse",obj.isUranus_reverse());
			
			cv.put("neptune_stellation", obj.getNeptune_stellation());
			cv.put("neptune_angle", obj.getNeptune_angle());
			cv.put("neptune_reverse",obj.isNeptune_reverse());
			
			cv.put("pluto_stellation", obj.getPluto_stellation());
			cv.put("pluto_angle", obj.getPluto_angle());
			cv.put("pluto_reverse",obj.isPluto_reverse());
			
			
			db.insert(TABLE_SWEPHS, null, cv);
		}
		db.close();
	}
	
	
	

	/**
	 * Adds one marked date; the same instant can be stored more than once.
	 */
	public void addMC_Date(Date date) {
		SQLiteDatabase db = this.getReadableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("date_at", date.getTime());
		db.insert(TABLE_MC_DATES, null, cv);
		db.close();

	}

	/**
	 * Matches on the exact millisecond, so the Date must equal the stored value, not just fall on
	 * the same day. Every row with that value is removed.
	 */
	public void deleteMC_Date(Date date) {
		SQLiteDatabase db = this.getReadableDatabase();
		
		db.delete(TABLE_MC_DATES, "date_at=" +date.getTime(),null);
		db.close();

	}

	/**
	 * Returns every stored date in ascending order, each wrapped in a new Calendar in the default
	 * time zone. An empty table gives an empty list.
	 */
	public ArrayList<Calendar> getMC_Dates() {
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<Calendar> _cals = new ArrayList<Calendar>();
		String[] colNames = { "_id", "date_at" };
		Cursor c = db.rawQuery("select * from " + TABLE_MC_DATES
				+ "  order by date_at ", null);

		// On an empty cursor the loop below runs zero times (getCount is 0), so no row is read
		// even though moveToFirst fails.
		c.moveToFirst();

		for (int i = 0; i < c.getCount(); i++) {
			
			Long _date = c.getLong(c
					.getColumnIndex(colNames[1]));
			Date theDate = new Date(_date);
			Calendar _tempCal = Calendar.getInstance();
			_tempCal.setTime(theDate);
			_cals.add(_tempCal);
			c.moveToNext();
		}
		c.close();
		db.close();

		return _cals;

	}
	
	
	/**
	 * Removes every marked date but keeps the table itself.
	 */
	public void clearMC_Table()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		db.execSQL("delete from " + TABLE_MC_DATES);
		db.close();
	}
	
	
	/**
	 * Writes the note row first so its generated _id can be copied into each attachment's n_id.
	 * The list index becomes seq, so three attachments get 0, 1 and 2.
	 */
	public void addNote(Note note)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		
		ContentValues cv = new ContentValues();

		
		cv.put("name", note.name);

		Log.e("_node.name ", note.name);
		cv.put("date_at", note.date.getTime());
		

		// insert returns the new row id, or -1 if the insert fails; in that case the attachments
		// are stored under n_id "-1".
		long id = db.insert(TABLE_NOTE, null, cv);

		
		
		for (int i = 0; i < note.getAtts().size(); i++) {
			Note_Atts _att = note.atts.get(i);
			ContentValues cv1 = new ContentValues();

			cv1.put("n_id", "" + id);
			cv1.put("seq", i);
			cv1.put("type", _att.type);
			cv1.put("content", _att.getByteArray());
			db.insert(TABLE_NOTE_ATT, null, cv1);

		}
		db.close();
	}
	
	
	/**
	 * Returns the notes whose date_at lies in the one calendar day starting at the exact instant
	 * in cal, each with its attachments filled in. For cal at 14:00, the window runs to 14:00 the
	 * next day, not to midnight.
	 */
	public ArrayList<Note> getNote(Calendar cal) {
		
		ArrayList<Note> nodes = new ArrayList<Note>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		Calendar startDate = Calendar.getInstance();
		startDate.setTime(cal.getTime());
		Calendar endDate = Calendar.getInstance();
		endDate.setTime(startDate.getTime());
		endDate.add(Calendar.DAY_OF_MONTH, 1);
		
		String[] colNames = { "_id", "name", "date_at"};

		Cursor c = db.rawQuery("select * from " + TABLE_NOTE
				+ " where date_at  >=" + startDate.getTime().getTime()
				+ " and date_at <" + endDate.getTime().getTime(), null);

		c.moveToFirst();
		
		

		for (int i = 0; i < c.getCount(); i++) {
			Note _node = new Note();
			Long _date = c.getLong(c.getColumnIndex(colNames[2]));
			Date theDate = new Date(_date);
			// Reads columns by position, relying on the table order _id, name, date_at.
			_node.setId(c.getInt(0));
			_node.setName(c.getString(1));
			_node.setDate(theDate);
			nodes.add(_node);
			c.moveToNext();
		}
		
		// A second query per note loads its attachments. The previous cursor is closed before c is
		// reassigned, so each pass holds only one open cursor, and the last one is closed after
		// the loop.
		for(int i = 0 ; i  < nodes.size() ; i ++)
		{
			
			
			
			String[] ss ={"_id", "n_id","seq","type","content"};
			c.close();
			c = db.rawQuery(
					"select * from " +TABLE_NOTE_ATT
					+ " where n_id ="+nodes.get(i).getId() , null);
			c.moveToFirst();
			
			for (int j = 0; j < c.getCount(); j++) {
				Note_Atts _nATT = new Note_Atts();
				
				
				// Columns 1 to 4 are n_id, seq, type and content; column 0, the attachment's own
				// _id, is not copied.
				_nATT.setNoteId(c.getString(1));
				_nATT.setSeq(c.getInt(2));
				_nATT.setType(c.getString(3));
				_nATT.setByteArray(c.getBlob(4));

				nodes.get(i).addAtt(_nATT);
				
				c.moveToNext();
			}
		}

		c.close();
		db.close();
		
		return nodes;
	}
	
	
	
	
	/**
	 * Updates only the name and leaves date_at as stored. It then replaces all attachments:
	 * existing rows for the note are deleted, and the current list is inserted with seq renumbered
	 * from 0.
	 */
	public void updateNote(Note note)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		
		ContentValues cv = new ContentValues();

		
		cv.put("name", note.name);

		Log.e("_node.name ", note.name);
		
		
		long id  =  note.getId();
		
		 // SQLite column names are case-insensitive, so _ID here matches the _id column.
		 db.update(TABLE_NOTE, cv, "_ID="+id, null);
		 
		
		 
		 // Deleting before inserting removes attachments that were dropped from the note. Without
		 // this step, old rows would remain next to the new ones.
		 db.delete(TABLE_NOTE_ATT, "n_id=" +id,null);

			for (int i = 0; i < note.getAtts().size(); i++) {
				Note_Atts _att = note.atts.get(i);
				ContentValues cv1 = new ContentValues();

				cv1.put("n_id", "" + id);
				cv1.put("seq", i);
				cv1.put("type", _att.type);
				cv1.put("content", _att.getByteArray());
				db.insert(TABLE_NOTE_ATT, null, cv1);

			}
		db.close();
	}
	
	
	/**
	 * Deletes the note and then every attachment whose n_id matches it. An id that does not exist
	 * deletes nothing and raises no error.
	 */
	public void deleteNote(int nodeID)
	{
		SQLiteDatabase db  = this.getReadableDatabase();
		
		db.delete(TABLE_NOTE, "_id=" +nodeID,null);
		db.delete(TABLE_NOTE_ATT, "n_id=" +nodeID,null);

		db.close();
		 
	}
	
	
	/**
	 * Counts daily rows in the one-day window starting at cal's instant. It does not filter by
	 * sign, so the count covers every sign stored for that window; 0 means nothing is stored.
	 */
	public int checkDAILY_ZODIAC(Calendar cal) {

		SQLiteDatabase db = this.getReadableDatabase();
		Calendar startDate = Calendar.getInstance();
		startDate.setTime(cal.getTime());
		Calendar endDate = Calendar.getInstance();
		endDate.setTime(startDate.getTime());
		endDate.add(Calendar.DAY_OF_MONTH, 1);

		Cursor c = db.rawQuery("select * from " + TABLE_DAILY_ZODIAC
				+ " where fate_date  >= " + startDate.getTime().getTime()
				+ " and fate_date <" + endDate.getTime().getTime(), null);

		c.moveToFirst();

		// getCount runs the query and counts the rows; the row data itself is never read.
		int count = c.getCount();
		db.close();

		return count;

	}

	/**
	 * Counts reminders from the first day of cal's month, at cal's time of day, to the same time
	 * on the first of the next month, both ends included. For cal = 15 March 09:30 the window is 1
	 * March 09:30 to 1 April 09:30.
	 */
	public int checkMOON_MOON_REMINDER_Data(Calendar cal) {

		SQLiteDatabase db = this.getReadableDatabase();
		Calendar startDate = Calendar.getInstance();
		startDate.setTime(cal.getTime());
		startDate.set(Calendar.DAY_OF_MONTH, 1);

		Calendar endDate = Calendar.getInstance();
		endDate.setTime(startDate.getTime());
		endDate.add(Calendar.MONTH, 1);
		
		Cursor c = db.rawQuery("select * from " + TABLE_MOON_REMIND
				+ " where posted_at  >= " + startDate.getTime().getTime()
				+ " and posted_at <=" + endDate.getTime().getTime(), null);

		c.moveToFirst();

		int count = c.getCount();
		db.close();

		return count;
	}
	

	/**
	 * Uses the same month window as checkMOON_MOON_REMINDER_Data, applied to meet_at, with both
	 * ends included.
	 */
	public int checkMOON_EPHEMERO_Data(Calendar cal) {

		SQLiteDatabase db = this.getReadableDatabase();
		Calendar startDate = Calendar.getInstance();
		startDate.setTime(cal.getTime());
		startDate.set(Calendar.DAY_OF_MONTH, 1);

		Calendar endDate = Calendar.getInstance();
		endDate.setTime(startDate.getTime());
		endDate.add(Calendar.MONTH, 1);
		
		Cursor c = db.rawQuery("select * from " + TABLE_MOON_EPHEMERO
				+ " where meet_at  >= " + startDate.getTime().getTime()
				+ " and meet_at <=" + endDate.getTime().getTime(), null);

		c.moveToFirst();

		int count = c.getCount();
		db.close();

		return count;
	}
	
	/**
	 * Uses the same inclusive month window, applied to the pray table's posted_at.
	 */
	public int checkMOON_MOON_PRAY_Data(Calendar cal) {

		SQLiteDatabase db = this.getReadableDatabase();
		Calendar startDate = Calendar.getInstance();
		startDate.setTime(cal.getTime());
		startDate.set(Calendar.DAY_OF_MONTH, 1);

		Calendar endDate = Calendar.getInstance();
		endDate.setTime(startDate.getTime());
		endDate.add(Calendar.MONTH, 1);
		
		Cursor c = db.rawQuery("select * from " + TABLE_MOON_PRAY
				+ " where posted_at  >= " + startDate.getTime().getTime()
				+ " and posted_at <=" + endDate.getTime().getTime(), null);

		c.moveToFirst();

		int count = c.getCount();
		db.close();

		return count;
	}
	
	/**
	 * Month window applied to time_at, ending just before the next month starts, so the next
	 * month's first row does not count for this month.
	 */
	public int checkSWEPHS(Calendar cal) {

		SQLiteDatabase db = this.getReadableDatabase();
		Calendar startDate = Calendar.getInstance();
		startDate.setTime(cal.getTime());
		startDate.set(Calendar.DAY_OF_MONTH, 1);

		Calendar endDate = Calendar.getInstance();
		endDate.setTime(startDate.getTime());
		endDate.add(Calendar.MONTH, 1);
		// Starting from 1 March 09:30, the upper bound becomes 1 April 09:29:59.999, and the query
		// uses it inclusively.
		endDate.add(Calendar.MILLISECOND, -1);
		
		Cursor c = db.rawQuery("select * from " + TABLE_SWEPHS
				+ " where time_at  >= " + startDate.getTime().getTime()
				+ " and time_at <=" + endDate.getTime().getTime(), null);

		c.moveToFirst();

		int count = c.getCount();
		db.close();

		return count;
	}

	/**
	 * Returns the given sign's rows in the one-day window from cal's instant. The name is bound as
	 * a parameter, while the millisecond bounds are written into the SQL string.
	 */
	public ArrayList<Zodiac> queryDAILY_ZODIAC(Calendar cal, String zodiacName) {
		SQLiteDatabase db = this.getReadableDatabase();
		Calendar startDate = Calendar.getInstance();
		startDate.setTime(cal.getTime());
		Calendar endDate = Calendar.getInstance();
		endDate.setTime(startDate.getTime());
		endDate.add(Calendar.DAY_OF_MONTH, 1);
		ArrayList<Zodiac> zobjs = new ArrayList<Zodiac>();
		String[] colNames = { "id", "name", "fate_date", "fate_desc",
				"state" };

		Cursor c = db.rawQuery("select * from " + TABLE_DAILY_ZODIAC
				+ " where name = ? and fate_date  >=" + startDate.getTime().getTime()
				+ " and fate_date <" + endDate.getTime().getTime(),
				new String[] { String.valueOf(zodiacName) });

		c.moveToFirst();

		for (int i = 0; i < c.getCount(); i++) {
			Zodiac zobj = new Zodiac();
			Long _date = c.getLong(c.getColumnIndex(colNames[2]));
			Date theDate = new Date(_date);
			zobj.setId(c.getInt(0));
			zobj.setName(c.getString(1));

			// The stored milliseconds are formatted back with the same DEFINE.SDF used for parsing
			// on import, so the Zodiac object carries the date as text in that format.
			zobj.setFate_date(DEFINE.SDF.format(theDate));
			zobj.setFate_desc(c.getString(3));
			zobj.setState(c.getString(4));

			zobjs.add(zobj);

			c.moveToNext();
		}
		db.close();
		return zobjs;
	}

	/**
	 * Matches the sign's weekly rows whose start_date falls in the eight days beginning at cal's
	 * instant, end excluded. Working on a copy keeps cal itself unchanged.
	 */
	public List<WeeklyHoroscope> queryWeekHoroscope(Calendar cal, String zodiacName) {
		SQLiteDatabase db = this.getReadableDatabase();
		Calendar startDate = Calendar.getInstance();
		startDate.setTime(cal.getTime());
		Calendar endDate = (Calendar)startDate.clone();
		endDate.add(Calendar.DAY_OF_MONTH, 8);

		List<WeeklyHoroscope> weeklyHoroscopeList = new ArrayList<WeeklyHoroscope>();
		String[] ss = { "start_date", "content", "zodiac_name",
				"horoscope_type" };

		Cursor c = db.rawQuery("select * from " + TABLE_WEEK_HOROSCOPE
						+ " where zodiac_name = ? and start_date  >=" + startDate.getTime().getTime()
						+ " and start_date <" + endDate.getTime().getTime(),
				new String[] { String.valueOf(zodiacName) });

		c.moveToFirst();

		for (int i = 0; i < c.getCount(); i++) {
			WeeklyHoroscope weeklyHoroscope = new WeeklyHoroscope();
			// Column 0 is _id, so start_date, content, zodiac_name and horoscope_type are read
			// from positions 1 to 4.
			Long _date = c.getLong(1);
			Date theDate = new Date(_date);
			weeklyHoroscope.setStart_date(theDate);
			weeklyHoroscope.setContent(c.getString(2));
			weeklyHoroscope.setZodiac_name(c.getString(3));
			weeklyHoroscope.setHoroscope_type(c.getString(4));

			weeklyHoroscopeList.add(weeklyHoroscope);

			c.moveToNext();
		}
		db.close();
		return weeklyHoroscopeList;
	}

	/**
	 * Selects periods that overlap the eight-day window from cal: a row matches when it ends no
	 * earlier than the window start and begins before the window end. A period from the 1st to the
	 * 30th is therefore found for a window starting on the 10th.
	 */
	public List<Astrology> queryAstrology(Calendar cal) {
		SQLiteDatabase db = this.getReadableDatabase();
		Calendar startDate = Calendar.getInstance();
		startDate.setTime(cal.getTime());
		Calendar endDate = (Calendar)startDate.clone();
		endDate.add(Calendar.DAY_OF_MONTH, 8);

		List<Astrology> astrologyList = new ArrayList<Astrology>();
		String[] ss = { "begin_date", "end_date", "planets",
				"constellations", "title", "description" };

		Cursor c = db.rawQuery(
				"select * from " + TABLE_ASTROLOGY + " where end_date >= ? and begin_date < ?",
				new String[] { String.valueOf(startDate.getTimeInMillis()), String.valueOf(endDate.getTimeInMillis()) });

		c.moveToFirst();

		for (int i = 0; i < c.getCount(); i++) {
			Astrology astrology = new Astrology();
			// Column 0 holds id, which is not copied; begin_date and end_date come from positions
			// 1 and 2, the text fields from 3 to 6.
			Long _date = c.getLong(1);
			Date beginDate = new Date(_date);
			Long _date2 = c.getLong(2);
			Date endDates = new Date(_date2);
			astrology.setBegin_date(beginDate);
			astrology.setEnd_date(endDates);
			astrology.setPlanets(c.getString(3));
			astrology.setConstellations(c.getString(4));
			astrology.setTitle(c.getString(5));
			astrology.setDescription(c.getString(6));

			astrologyList.add(astrology);

			c.moveToNext();
		}
		db.close();
		return astrologyList;
	}

	/**
	 * Returns reminders posted from three days before cal through one day after it, both ends
	 * included, oldest first. For cal at noon on the 10th, the window runs from noon on the 7th to
	 * noon on the 11th.
	 */
	public ArrayList<MoonRemindObj> queryMOON_REMIND(Calendar cal) {
		SQLiteDatabase db = this.getReadableDatabase();
		Calendar startDate = Calendar.getInstance();
		startDate.setTime(cal.getTime());
		startDate.add(Calendar.DAY_OF_MONTH, -3);
		Calendar endDate = Calendar.getInstance();
		endDate.setTime(cal.getTime());
		endDate.add(Calendar.DAY_OF_MONTH, 1);
		ArrayList<MoonRemindObj> mobjs = new ArrayList<MoonRemindObj>();
		String[] colNames = { "_id", "title", "content", "posted_at" };

		Cursor c = db.rawQuery("select * from " + TABLE_MOON_REMIND
				+ " where posted_at  >= " + startDate.getTime().getTime()
				+ " and posted_at <=" + endDate.getTime().getTime()
				+ " order by posted_at ", null);

		c.moveToFirst();

		for (int i = 0; i < c.getCount(); i++) {
			MoonRemindObj mobj = new MoonRemindObj();
			String _title = c.getString(c.getColumnIndex(colNames[1]));
			String _content = c.getString(c.getColumnIndex(colNames[2]));
			Long _date = c.getLong(c.getColumnIndex(colNames[3]));
			Date theDate = new Date(_date);

			mobj.setTitle(_title);
			mobj.setContent(_content);
			mobj.setPosted_at(theDate);

			mobjs.add(mobj);

			c.moveToNext();
		}
		db.close();
		return mobjs;
	}

	/**
	 * Widens cal's month to start ten days before its first day and end twelve days after the next
	 * month's first day, keeping cal's time of day. For any day of March in a non-leap year, it
	 * runs from 19 February to 13 April.
	 */
	public ArrayList<MoonEphemeroObj> queryMOON_EPHEMERO(Calendar cal) {
		SQLiteDatabase db = this.getReadableDatabase();
		Calendar startDate = Calendar.getInstance();
		startDate.setTime(cal.getTime());
		startDate.set(Calendar.DAY_OF_MONTH, 1);
		startDate.add(Calendar.DAY_OF_MONTH, -10);
		Calendar endDate = Calendar.getInstance();
		endDate.setTime(cal.getTime());
		endDate.set(Calendar.DAY_OF_MONTH, 1);
		endDate.add(Calendar.MONTH, 1);
		endDate.add(Calendar.DAY_OF_MONTH, 12);

		ArrayList<MoonEphemeroObj> mobjs = new ArrayList<MoonEphemeroObj>();
		String[] colNames = { "_id", "constellation", "meet_at",
				"created_date" };

		Cursor c = db.rawQuery("select * from " + TABLE_MOON_EPHEMERO
				+ " where meet_at  >= " + startDate.getTime().getTime()
				+ " and meet_at <=" + endDate.getTime().getTime()
				+ " order by meet_at ", null);

		c.moveToFirst();

		for (int i = 0; i < c.getCount(); i++) {
			MoonEphemeroObj mobj = new MoonEphemeroObj();
			String _name = c
					.getString(c.getColumnIndex(colNames[1]));
			Long _date = c.getLong(c.getColumnIndex(colNames[2]));
			Date theDate = new Date(_date);

			mobj.setName(_name);
			mobj.setMeetDate(theDate);
			mobjs.add(mobj);

			c.moveToNext();
		}
		db.close();
		return mobjs;
	}

	/**
	 * Uses the three-days-before to one-day-after window of queryMOON_REMIND, ends included,
	 * ordered by meet_at, and logs each row's names and meet date.
	 */
	public ArrayList<MoonEphemeroObj> queryMOON_EPHEMEROforTitle(Calendar cal) {
		SQLiteDatabase db = this.getReadableDatabase();
		Calendar startDate = Calendar.getInstance();
		startDate.setTime(cal.getTime());
		startDate.add(Calendar.DAY_OF_MONTH, -3);
		Calendar endDate = Calendar.getInstance();
		endDate.setTime(cal.getTime());
		endDate.add(Calendar.DAY_OF_MONTH, 1);

		ArrayList<MoonEphemeroObj> mobjs = new ArrayList<MoonEphemeroObj>();
		String[] colNames = { "_id", "constellation", "meet_at",
				"created_date" };

		Cursor c = db.rawQuery("select * from " + TABLE_MOON_EPHEMERO
				+ " where meet_at  >= " + startDate.getTime().getTime()
				+ " and meet_at <=" + endDate.getTime().getTime()
				+ " order by meet_at ", null);

		c.moveToFirst();

		for (int i = 0; i < c.getCount(); i++) {
			MoonEphemeroObj mobj = new MoonEphemeroObj();
			String _name = c
					.getString(c.getColumnIndex(colNames[1]));
			Long _date = c.getLong(c.getColumnIndex(colNames[2]));
			Date theDate = new Date(_date);

			mobj.setName(_name);
			mobj.setMeetDate(theDate);
			mobjs.add(mobj);
			
			Log.e("SQLiteDB" , "=======" + i+ "===========");
			Log.e("SQLiteDB" , mobj.getFromName());
			Log.e("SQLiteDB" , mobj.getName());
			Log.e("SQLiteDB" , mobj.getMeetDate().toString());
			Log.e("SQLiteDB" , "==================");
			c.moveToNext();
		}
		db.close();
		return mobjs;
	}

	/**
	 * Keeps a single object and overwrites it for each row in the one-day window. Because rows are
	 * ordered by posted_at, the latest row wins; with no rows, the new object comes back with
	 * nothing set from the database.
	 */
	public MoonRemindObj queryMOON_PRAY(Calendar cal) {
		SQLiteDatabase db = this.getReadableDatabase();
		Calendar startDate = Calendar.getInstance();
		startDate.setTime(cal.getTime());
		Calendar endDate = Calendar.getInstance();
		endDate.setTime(cal.getTime());
		endDate.add(Calendar.DAY_OF_MONTH, 1);
		MoonRemindObj mobj = new MoonRemindObj();
		String[] colNames = { "_id", "zodiac_name", "content", "posted_at" };

		Cursor c = db.rawQuery("select * from " + TABLE_MOON_PRAY
				+ " where posted_at  >= " + startDate.getTime().getTime()
				+ " and posted_at <=" + endDate.getTime().getTime()
				+ " order by posted_at ", null);

		c.moveToFirst();

		for (int i = 0; i < c.getCount(); i++) {
			// zodiac_name goes into the title, mirroring imporMOON_PRAY, which stored the title in
			// that column.
			String _title = c.getString(c.getColumnIndex(colNames[1]));
			String _content = c.getString(c.getColumnIndex(colNames[2]));
			Long _date = c.getLong(c.getColumnIndex(colNames[3]));
			Date theDate = new Date(_date);

			mobj.setTitle(_title);
			mobj.setContent(_content);
			mobj.setPosted_at(theDate);

			c.moveToNext();
		}
		db.close();
		return mobj;
	}


	/**
	 * Returns the month's positions from the first of cal's month, at cal's time of day, to the
	 * same instant on the first of the next month, inclusive at both ends and sorted by time_at.
	 * Cloning leaves the caller's Calendar unchanged.
	 */
	public ArrayList<SwephsObj> querySWEPHS(Calendar cal){
		ArrayList<SwephsObj> sobjs = new ArrayList<SwephsObj>();
		
		SQLiteDatabase db = this.getReadableDatabase();
		Calendar startDate = (Calendar) cal.clone();
		startDate.set(Calendar.DAY_OF_MONTH, 1);
		Calendar endDate = (Calendar) startDate.clone();
		endDate.add(Calendar.MONTH, 1);
		// Columns are looked up by name through this array, so only the names must match the
		// table, not their physical order.
		String[] colNames = {"_id", "time_at" ,
				"sun_stellation","sun_angle","sun_reverse",
				"moon_stellation","moon_angle","moon_reverse",
				"mercury_stellation","mercury_angle","mercury_reverse",
				"venus_stellation","venus_angle","venus_reverse",
				"mars_stellation","mars_angle","mars_reverse",
				"jupiter_stellation","jupiter_angle","jupiter_reverse",
				"saturn_stellation","saturn_angle","saturn_reverse",
				"uranus_stellation","uranus_angle","uranus_reverse",
				"neptune_stellation","neptune_angle","neptune_reverse",
				"pluto_stellation","pluto_angle","pluto_reverse"
				};

		Cursor c = db.rawQuery("select * from " + TABLE_SWEPHS
				+ " where time_at   >= " + startDate.getTime().getTime()
				+ " and time_at <=" + endDate.getTime().getTime()
				+ " order by time_at ", null);

		c.moveToFirst();

		for (int i = 0; i < c.getCount(); i++) {
			SwephsObj sobj = new SwephsObj();
			Long _date = c.getLong(c.getColumnIndex(colNames[1]));
			Date theDate = new Date(_date);

			String sun_stellation  = c.getString(c.getColumnIndex(colNames[2]));
			String sun_angle  = c.getString(c.getColumnIndex(colNames[3]));
			// The reverse flags are read as ints and passed to the int setters unchanged.
			int sun_reverse  = c.getInt(c.getColumnIndex(colNames[4]));
			
			String moon_stellation  = c.getString(c.getColumnIndex(colNames[5]));
			String moon_angle  = c.getString(c.getColumnIndex(colNames[6]));
			int moon_reverse  = c.getInt(c.getColumnIndex(colNames[7]));
			
			String mercury_stellation  = c.getString(c.getColumnIndex(colNames[8]));
			String mercury_angle  = c.getString(c.getColumnIndex(colNames[9]));
			int mercury_reverse  = c.getInt(c.getColumnIndex(colNames[10]));
			
			String venus_stellation  = c.getString(c.getColumnIndex(colNames[11]));
			String venus_angle  = c.getString(c.getColumnIndex(colNames[12]));
			int venus_reverse  = c.getInt(c.getColumnIndex(colNames[13]));
			
			String mars_stellation  = c.getString(c.getColumnIndex(colNames[14]));
			String mars_angle  = c.getString(c.getColumnIndex(colNames[15]));
			int mars_reverse  = c.getInt(c.getColumnIndex(colNames[16]));
			
			String jupiter_stellation  = c.getString(c.getColumnIndex(colNames[17]));
			String jupiter_angle  = c.getString(c.getColumnIndex(colNames[18]));
			int jupiter_reverse  = c.getInt(c.getColumnIndex(colNames[19]));
			String saturn_stellation  = c.getString(c.getColumnIndex(colNames[20]));
			String saturn_angle  = c.getString(c.getColumnIndex(colNames[21]));
			int saturn_reverse  = c.getInt(c.getColumnIndex(colNames[22]));
			String uranus_stellation  = c.getString(c.getColumnIndex(colNames[23]));
			String uranus_angle  = c.getString(c.getColumnIndex(colNames[24]));
			int uranus_reverse  = c.getInt(c.getColumnIndex(colNames[25]));
			String neptune_stellation  = c.getString(c.getColumnIndex(colNames[26]));
			String neptune_angle  = c.getString(c.getColumnIndex(colNames[27]));
			int neptune_reverse  = c.getInt(c.getColumnIndex(colNames[28]));
			String pluto_stellation  = c.getString(c.getColumnIndex(colNames[29]));
			String pluto_angle  = c.getString(c.getColumnIndex(colNames[30]));
			int pluto_reverse  = c.getInt(c.getColumnIndex(colNames[31]));
			
			sobj.setTime_at(theDate);
			sobj.setSun_stellation(sun_stellation);
			sobj.setSun_angle(sun_angle);
			sobj.setSun_reverse(sun_reverse);
			
			sobj.setMoon_stellation(moon_stellation);
			sobj.setMoon_angle(moon_angle);
			sobj.setMoon_reverse(moon_reverse);
			
			sobj.setMercury_stellation(mercury_stellation);
			sobj.setMercury_angle(mercury_angle);
			sobj.setMercury_reverse(mercury_reverse);
			
			sobj.setVenus_stellation(venus_stellation);
			sobj.setVenus_angle(venus_angle);
			sobj.setVenus_reverse(venus_reverse);
			
			sobj.setMars_stellation(mars_stellation);
			sobj.setMars_angle(mars_angle);
			sobj.setMars_reverse(mars_reverse);
			
			sobj.setJupiter_stellation(jupiter_stellation);
			sobj.setJupiter_angle(jupiter_angle);
			sobj.setJupiter_reverse(jupiter_reverse);
			
			sobj.setSaturn_stellation(saturn_stellation);
			sobj.setSaturn_angle(saturn_angle);
			sobj.setSaturn_reverse(saturn_reverse);
			
			sobj.setUranus_stellation(uranus_stellation);
			sobj.setUranus_angle(uranus_angle);
			sobj.setUranus_reverse(uranus_reverse);
			
			sobj.setNeptune_stellation(neptune_stellation);
			sobj.setNeptune_angle(neptune_angle);
			sobj.setNeptune_reverse(neptune_reverse);
			
			sobj.setPluto_stellation(pluto_stellation);
			sobj.setPluto_angle(pluto_angle);
			sobj.setPluto_reverse(pluto_reverse);
			
			
			
			sobjs.add(sobj);

			c.moveToNext();
		}
		db.close();
		return sobjs;
	}

	/**
	 * Deletes rows dated within ten days either side of now from five tables. Moon ephemeris,
	 * planetary positions, marked dates and notes are left as they are.
	 */
	public void deleteCacheData() {
		SQLiteDatabase db = this.getReadableDatabase();
		// strftime('%s', ...) yields seconds since the epoch, and multiplying by 1000 puts the
		// value on the same millisecond scale as the stored values. SQLite evaluates "now" itself,
		// not the Java clock.
		String daily = "DELETE FROM "+ TABLE_DAILY_ZODIAC+" WHERE fate_date >= strftime('%s','now','-10 day')*1000 AND fate_date <= strftime('%s','now','10 day')*1000";
		String week = "DELETE FROM "+ TABLE_WEEK_HOROSCOPE+" WHERE start_date >= strftime('%s','now','-10 day')*1000 AND start_date <= strftime('%s','now','10 day')*1000";
		// An astrology row is deleted only if its whole period lies inside the twenty-day span: it
		// must begin no earlier than ten days ago and end no later than ten days ahead.
		String astrology = "DELETE FROM "+ TABLE_ASTROLOGY+" WHERE begin_date >= strftime('%s','now','-10 day')*1000 AND end_date <= strftime('%s','now','10 day')*1000";
		String moonRemind = "DELETE FROM "+ TABLE_MOON_REMIND+" WHERE posted_at >= strftime('%s','now','-10 day')*1000 AND posted_at <= strftime('%s','now','10 day')*1000";
		String moonPray = "DELETE FROM "+ TABLE_MOON_PRAY+" WHERE posted_at >= strftime('%s','now','-10 day')*1000 AND posted_at <= strftime('%s','now','10 day')*1000";
		db.execSQL(daily);
		db.execSQL(week);
		db.execSQL(astrology);
		db.execSQL(moonRemind);
		db.execSQL(moonPray);
		db.close();
	}

}
