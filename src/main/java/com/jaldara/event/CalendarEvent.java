package com.jaldara.event;

import java.util.Date;

/**
 * One event instance read from the calendar provider. id is the instance id, eventId the event's
 * id and calID its calendar. repeat is the RRULE and remind the reminder minutes as text; both
 * stay null when the event has none.
 */
public class CalendarEvent {

	String id;
	long eventId;
	long calID;
	String title;
	String location;
	String description;
	String displayName;
	String repeat;
	String remind;
	Date begin;
	Date end;
	boolean allday = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getEventId() {
		return eventId;
	}

	public void setEventId(long eventId) {
		this.eventId = eventId;
	}

	public long getCalID() {
		return calID;
	}

	public void setCalID(long calID) {
		this.calID = calID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getRepeat() {
		return repeat;
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}

	public String getRemind() {
		return remind;
	}

	public void setRemind(String remind) {
		this.remind = remind;
	}

	public Date getBegin() {
		return begin;
	}

	public void setBegin(Date begin) {
		this.begin = begin;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public boolean isAllday() {
		return allday;
	}

	public void setAllday(boolean allday) {
		this.allday = allday;
	}
}
