/*
 * Empty class that MCMainViewPagerAdapter posts through its bus whenever menstruation marks
 * change.
 */
package com.jaldara.main.event;

public class RefreshMCJournalSubCalendarEvent {
}
