package com.jaldara.api.object;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Gson wrapper. Each element of the get_new_moon_reminds response holds its payload under the
 * "new_moon_remind" key.
 */
public class MoonRemindObj {

    @SerializedName("new_moon_remind")
    private MoonRemind mMoonRemind;

    public MoonRemind getMoonRemind() {
        return mMoonRemind;
    }

    public static class MoonRemind {

        private String title;
        private String content;
        /**
         * Parsed with Gson's default date handling, like MoonPrayObj's posted_at.
         */
        private Date posted_at;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public Date getPosted_at() {
            return posted_at;
        }
    }

}
