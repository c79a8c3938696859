package com.jaldara.api.object;

import java.util.Date;

/**
 * One element of the get_astrologies response (flat, no wrapper key). planets is a comma list of
 * planet names. Also built from the database rows, which leave id at 0.
 */
public class Astrology {

    private int id;
    private Date begin_date;
    private Date end_date;
    private String planets;
    private String constellations;
    private String title;
    private String description;

    public int getId() {
        return id;
    }

    public Date getBegin_date() {
        return begin_date;
    }

    public void setBegin_date(Date begin_date) {
        this.begin_date = begin_date;
    }

    public Date getEnd_date() {
        return end_date;
    }

    public void setEnd_date(Date end_date) {
        this.end_date = end_date;
    }

    public String getPlanets() {
        return planets;
    }

    public void setPlanets(String planets) {
        this.planets = planets;
    }

    public String getConstellations() {
        return constellations;
    }

    public void setConstellations(String constellations) {
        this.constellations = constellations;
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
}
