/*
 * Declares an empty class; an instance holds no data beyond its type.
 */
package com.jaldara.main.event;

public class ClickCalendarEvent {
}
