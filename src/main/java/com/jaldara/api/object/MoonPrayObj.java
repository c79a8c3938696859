/*
 * Models one new-moon prayer entry as Gson reads it from the getMoonPrayEvent reply. Each array
 * element is an object whose new_moon_pray key holds the entry. Inside the entry, fields without
 * @SerializedName match JSON keys by their exact names, and lunar_calendar fills the nested
 * LunarCalendar with a state and a time. A key missing from the JSON leaves its field null, or 0
 * for id.
 */
package com.jaldara.api.object;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class MoonPrayObj {

    /**
     * This is null when an element has no new_moon_pray key, so callers must check it before
     * reading the entry.
     */
    @SerializedName("new_moon_pray")
    private MoonPray mMoonPray;

    public MoonPray getMoonPray() {
        return mMoonPray;
    }

    public static class MoonPray {

        private int id;
        private String zodiac_name;
        private Date posted_at;
        private String title;
        private String content;
        @SerializedName("lunar_calendar")
        private LunarCalendar mLunarCalendar;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getZodiac_name() {
            return zodiac_name;
        }

        public void setZodiac_name(String zodiac_name) {
            this.zodiac_name = zodiac_name;
        }

        public Date getPosted_at() {
            return posted_at;
        }

        public void setPosted_at(Date posted_at) {
            this.posted_at = posted_at;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public LunarCalendar getLunarCalendar() {
            return mLunarCalendar;
        }

        public void setLunarCalendar(LunarCalendar lunarCalendar) {
            mLunarCalendar = lunarCalendar;
        }

        /**
         * Filled from the lunar_calendar object. time_at, like posted_at, is parsed by the Gson
         * instance the converter uses, so the server's date text must suit that parser.
         */
        public static class LunarCalendar {

            private String state;
            private Date time_at;

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public Date getTime_at() {
                return time_at;
            }

            public void setTime_at(Date time_at) {
                this.time_at = time_at;
            }
        }
    }

}
