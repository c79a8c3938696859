/*
 * A plain holder for one week's horoscope text for a zodiac sign and horoscope type, with a getter
 * and setter per field and no logic of its own.
 */
package com.jaldara.api.object;

import java.util.Date;

/**
 * One element of the get_weekly_horoscope response (flat, no wrapper key). Also built from the
 * database rows.
 */
public class WeeklyHoroscope {

    /**
     * start_date and the three texts stay null until a setter or the parser fills them; nothing
     * here checks or converts them.
     */
    private Date start_date;
    private String content;
    private String zodiac_name;
    private String horoscope_type;

    public Date getStart_date() {
        return start_date;
    }

    public void setStart_date(Date start_date) {
        this.start_date = start_date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getZodiac_name() {
        return zodiac_name;
    }

    public void setZodiac_name(String zodiac_name) {
        this.zodiac_name = zodiac_name;
    }

    public String getHoroscope_type() {
        return horoscope_type;
    }

    public void setHoroscope_type(String horoscope_type) {
        this.horoscope_type = horoscope_type;
    }
}
