/*
 * Models a daily zodiac fortune as Gson reads it from getZodiacsDayEvent, wrapped under the zodiac
 * key. Besides plain accessors, getStateStr turns the numeric state text into a weather-style
 * label.
 */
package com.jaldara.api.object;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

public class ZodiacObj {

    /**
     * This is null when an element has no zodiac key.
     */
    @SerializedName("zodiac")
    private Zodiac mZodiac;

    public Zodiac getZodiac() {
        return mZodiac;
    }

    public static class Zodiac {

        private int id;
        private String name;
        private String state;
        private String fate_desc;
        private String fate_date;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getState() {
            return state;
        }

        public String getStateStr() {
            // The value stays -1 when state is null or not a number, because parseInt throws and
            // the catch only logs.
            int istate = -1;
            try {
                istate = Integer.parseInt(state);
            } catch (Exception e) {
                Log.e("test", "state error");
            }
            String _state = "thunder";
            // Only 5 down to 2 have their own labels. For example, "4" gives cloud_with_sun, while
            // "1", "9" or "abc" fall through to thunder.
            switch (istate) {
                case 5:
                    _state = "sunny";
                    break;
                case 4:
                    _state = "cloud_with_sun";
                    break;
                case 3:
                    _state = "cloud";
                    break;
                case 2:
                    _state = "rain";
                    break;

            }
            return _state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getFate_desc() {
            return fate_desc;
        }

        public void setFate_desc(String fate_desc) {
            this.fate_desc = fate_desc;
        }

        public String getFate_date() {
            return fate_date;
        }

        public void setFate_date(String fate_date) {
            this.fate_date = fate_date;
        }
    }

}
