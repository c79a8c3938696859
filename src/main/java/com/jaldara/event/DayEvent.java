/*
 * Holds one entry of a day listing: title, description and status text, attached bitmaps, a time,
 * a display type and an item type, plus an optional Note or CalendarEvent reference. It can also
 * carry horoscope, planet and constellation text and two nested DayEvent lists, one for astrology
 * entries and one for day entries. Every member is a plain getter or setter; nothing is computed
 * here.
 */
package com.jaldara.event;

import android.graphics.Bitmap;

import com.jaldara.adapter.DayViewAdapter;
import com.jaldara.main.eDateShowType;
import com.jaldara.sqlite.Note;

import java.util.ArrayList;
import java.util.Date;

public class DayEvent {

	
	/**
	 * Text fields start as "", so their getters return null only if a setter was given null.
	 */
	String title = "";
	String description = "";
	String status = "";
	/**
	 * Starts as an empty list; getImgSrcs returns this same list, so callers' changes show here,
	 * and after setImgSrcs later addImgSrc calls append to the caller's list.
	 */
	ArrayList<Bitmap> imgs = new ArrayList<Bitmap> ();
	
	Date _time = null;
	eDateShowType type;
	DayViewAdapter.ITEM_TYPE mITEMType;
	
	Note note = null;
	CalendarEvent cEvent = null;
	
	/**
	 * These three strings and the two lists below start null until set.
	 */
	private String horoscope;
	private String planet;
	private String constellations;
	/**
	 * Nested DayEvent entries, so one event can group others beneath it.
	 */
	private ArrayList<DayEvent> astrologyList;
	private ArrayList<DayEvent> dayEventList;

	

	public String getHoroscope() {
		return horoscope;
	}

	public void setHoroscope(String horoscope) {
		this.horoscope = horoscope;
	}

	public String getPlanet() {
		return planet;
	}

	public void setPlanet(String planet) {
		this.planet = planet;
	}

	public String getConstellations() {
		return constellations;
	}

	public void setConstellations(String constellations) {
		this.constellations = constellations;
	}

	public ArrayList<DayEvent> getAstrologyList() {
		return astrologyList;
	}

	public void setAstrologyList(ArrayList<DayEvent> astrologyList) {
		this.astrologyList = astrologyList;
	}

		
	public ArrayList<DayEvent> getDayEventList() {
		return dayEventList;
	}

	public void setDayEventList(ArrayList<DayEvent> dayEventList) {
		this.dayEventList = dayEventList;
	}
	public DayViewAdapter.ITEM_TYPE getItemType(){
		return mITEMType;
		
	}
	public eDateShowType getType() {
		return type;
	}

	public void setItemType(DayViewAdapter.ITEM_TYPE mITEMType){
		this.mITEMType = mITEMType;
	}
	
	public void setType(eDateShowType type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ArrayList<Bitmap> getImgSrcs(){
		return imgs;
	}
	
	public void addImgSrc( Bitmap bp ){
		imgs.add(bp);
	}
	
	public void setImgSrcs( ArrayList<Bitmap> mimgs ){
		imgs = mimgs;
	}
	
	public Date get_time() {
		return _time;
	}

	public void set_time(Date _time) {
		this._time = _time;
	}

	public Note getNote() {
		return note;
	}

	public void setNote(Note note) {
		this.note = note;
	}

	public CalendarEvent getcEvent() {
		return cEvent;
	}

	public void setcEvent(CalendarEvent cEvent) {
		this.cEvent = cEvent;
	}
	
	
	
}
