/*
 * Empty marker type with no fields; only its type identity carries meaning.
 */
package com.jaldara.fragment.event;

public class MainSettingSetBasicEvent {
}
