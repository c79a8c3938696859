/*
 * Declares the Retrofit endpoints the app calls, which ServiceGenerator.createService turns into
 * working calls. Every app endpoint is a form-encoded POST that sends field b, and all but the
 * weekly horoscope also send e. Gson turns each JSON array reply into a list of wrapper objects.
 * The time-zone call gives an absolute URL, which Retrofit uses in place of the base URL. Its
 * reply is typed Object, so Gson returns generic maps and lists rather than a model class.
 */
package com.jaldara.api;

import com.jaldara.api.object.Astrology;
import com.jaldara.api.object.MoonPrayObj;
import com.jaldara.api.object.MoonRemindObj;
import com.jaldara.api.object.WeeklyHoroscope;
import com.jaldara.api.object.ZodiacObj;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIClient {

    // MOON_REMIND
    @FormUrlEncoded
    @POST("api/get_new_moon_reminds")
    Call<List<MoonRemindObj>> getMoonRemindEvent(@Field("b") String b,
                                                 @Field("e") String e);

    // --------------------------------
    // MOON_PRAY
    @FormUrlEncoded
    @POST("api/get_new_moon_prays")
    Call<List<MoonPrayObj>> getMoonPrayEvent(@Field("b") String b,
                                             @Field("e") String e);

    // --------------------------------
    // ASTROLOGY
    @FormUrlEncoded
    @POST("api/get_astrologies")
    Call<List<Astrology>> getAstrologies(@Field("b") String b,
                                         @Field("e") String e);

    // --------------------------------
    // ZODIAC
    @FormUrlEncoded
    @POST("api/get_zodiacs")
    Call<List<ZodiacObj>> getZodiacsDayEvent(@Field("b") String b,
                                             @Field("e") String e);

    /**
     * This is the only app endpoint that takes just b, with no e field.
     */
    @FormUrlEncoded
    @POST("api/get_weekly_horoscope")
    Call<List<WeeklyHoroscope>> getWeeklyHoroscope(@Field("b") String b);

    // --------------------------------
    // GET ADDRESS TIME ZONE
    @FormUrlEncoded
    @POST("http://api.geonames.org/timezoneJSON")
    Call<Object> getTimeZone(@Field("lat") double lat,
                             @Field("lng") double lng,
                             @Field("username") String username);

}
