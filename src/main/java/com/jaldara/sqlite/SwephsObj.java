/*
 * Holds one time-stamped record for the sun, the moon and eight other bodies, each as a sign name,
 * an angle string and an int reverse flag. The getZ methods take a body number from 1 to 10 and
 * pick that body's fields. getZStr turns the sign name into a single character, while getZDeg and
 * getZMin slice degree and minute text out of the angle string. Any other number yields an empty
 * string.
 */
package com.jaldara.sqlite;

import java.util.Date;

public class SwephsObj {

	/**
	 * Stays null until setTime_at is called. Every string field starts empty and every reverse
	 * flag starts at 0.
	 */
	Date time_at=null;
	String sun_stellation="",sun_angle="";
	int sun_reverse=0;
	String moon_stellation="",moon_angle="";
	int moon_reverse=0;
	String mercury_stellation="",mercury_angle="";
	int mercury_reverse=0;
	String venus_stellation="",venus_angle="";
	int venus_reverse=0;
	String mars_stellation="",mars_angle="";
	int mars_reverse=0;
	String jupiter_stellation="",jupiter_angle="";
	int jupiter_reverse=0;
	String saturn_stellation="",saturn_angle="";
	int saturn_reverse=0;
	String uranus_stellation="",uranus_angle="";
	int uranus_reverse=0;
	String neptune_stellation="",neptune_angle="";
	int neptune_reverse=0;
	String pluto_stellation="",pluto_angle="";
	int pluto_reverse=0;
	
	public Date getTime_at() {
		return time_at;
	}
	
	public void setTime_at(Date time_at) {
		this.time_at = time_at;
	}
	
	public String getSun_stellation() {
		return sun_stellation;
	}

	public void setSun_stellation(String sun_stellation) {
		this.sun_stellation = sun_stellation;
	}

	public String getSun_angle() {
		return sun_angle;
	}

	/**
	 * Any string is accepted here. getZDeg and getZMin call length() on it, so a stored null makes
	 * them throw; the same holds for every angle setter.
	 */
	public void setSun_angle(String sun_angle) {
		this.sun_angle = sun_angle;
	}

	/**
	 * Returns the stored int as is. It is 0 until the setter stores another value, and the same
	 * holds for each body's is getter.
	 */
	public int isSun_reverse() {
		return sun_reverse;
	}

	public void setSun_reverse(int sun_reverse) {
		this.sun_reverse = sun_reverse;
	}

	public String getMoon_stellation() {
		return moon_stellation;
	}

	public void setMoon_stellation(String moon_stellation) {
		this.moon_stellation = moon_stellation;
	}

	public String getMoon_angle() {
		return moon_angle;
	}

	public void setMoon_angle(String moon_angle) {
		this.moon_angle = moon_angle;
	}

	public int isMoon_reverse() {
		return moon_reverse;
	}

	public void setMoon_reverse(int moon_reverse) {
		this.moon_reverse = moon_reverse;
	}

	public String getMercury_stellation() {
		return mercury_stellation;
	}

	public void setMercury_stellation(String mercury_stellation) {
		this.mercury_stellation = mercury_stellation;
	}

	public String getMercury_angle() {
		return mercury_angle;
	}

	public void setMercury_angle(String mercury_angle) {
		this.mercury_angle = mercury_angle;
	}

	public int isMercury_reverse() {
		return mercury_reverse;
	}

	public void setMercury_reverse(int mercury_reverse) {
		this.mercury_reverse = mercury_reverse;
	}

	
	
	public String getVenus_stellation() {
		return venus_stellation;
	}

	
	public void setVenus_stellation(String venus_stellation) {
		this.venus_stellation = venus_stellation;
	}

	
	public String getVenus_angle() {
		return venus_angle;
	}

	
	public void setVenus_angle(String venus_angle) {
		this.venus_angle = venus_angle;
	}

	
	public int isVenus_reverse() {
		return venus_reverse;
	}

	
	public void setVenus_reverse(int venus_reverse) {
		this.venus_reverse = venus_reverse;
	}

	
	public String getMars_stellation() {
		return mars_stellation;
	}

	
	public void setMars_stellation(String mars_stellation) {
		this.mars_stellation = mars_stellation;
	}

	
	public String getMars_angle() {
		return mars_angle;
	}

	
	public void setMars_angle(String mars_angle) {
		this.mars_angle = mars_angle;
	}

	
	public int isMars_reverse() {
		return mars_reverse;
	}

	
	public void setMars_reverse(int mars_reverse) {
		this.mars_reverse = mars_reverse;
	}

	
	public String getJupiter_stellation() {
		return jupiter_stellation;
	}

	
	public void setJupiter_stellation(String jupiter_stellation) {
		this.jupiter_stellation = jupiter_stellation;
	}

	
	public String getJupiter_angle() {
		return jupiter_angle;
	}

	
	public void setJupiter_angle(String jupiter_angle) {
		this.jupiter_angle = jupiter_angle;
	}

	
	public int isJupiter_reverse() {
		return jupiter_reverse;
	}

	
	public void setJupiter_reverse(int jupiter_reverse) {
		this.jupiter_reverse = jupiter_reverse;
	}

	
	public String getSaturn_stellation() {
		return saturn_stellation;
	}

	
	public void setSaturn_stellation(String saturn_stellation) {
		this.saturn_stellation = saturn_stellation;
	}

	
	public String getSaturn_angle() {
		return saturn_angle;
	}

	
	public void setSaturn_angle(String saturn_angle) {
		this.saturn_angle = saturn_angle;
	}

	
	public int isSaturn_reverse() {
		return saturn_reverse;
	}

	
	public void setSaturn_reverse(int saturn_reverse) {
		this.saturn_reverse = saturn_reverse;
	}

	
	public String getUranus_stellation() {
		return uranus_stellation;
	}

	
	public void setUranus_stellation(String uranus_stellation) {
		this.uranus_stellation = uranus_stellation;
	}

	
	public String getUranus_angle() {
		return uranus_angle;
	}

	
	public void setUranus_angle(String uranus_angle) {
		this.uranus_angle = uranus_angle;
	}

	
	public int isUranus_reverse() {
		return uranus_reverse;
	}

	
	public void setUranus_reverse(int uranus_reverse) {
		this.uranus_reverse = uranus_reverse;
	}

	
	public String getNeptune_stellation() {
		return neptune_stellation;
	}

	
	public void setNeptune_stellation(String neptune_stellation) {
		this.neptune_stellation = neptune_stellation;
	}

	
	public String getNeptune_angle() {
		return neptune_angle;
	}

	
	public void setNeptune_angle(String neptune_angle) {
		this.neptune_angle = neptune_angle;
	}

	
	public int isNeptune_reverse() {
		return neptune_reverse;
	}

	
	public void setNeptune_reverse(int neptune_reverse) {
		this.neptune_reverse = neptune_reverse;
	}

	
	public String getPluto_stellation() {
		return pluto_stellation;
	}

	
	public void setPluto_stellation(String pluto_stellation) {
		this.pluto_stellation = pluto_stellation;
	}

	
	public String getPluto_angle() {
		return pluto_angle;
	}

	
	public void setPluto_angle(String pluto_angle) {
		this.pluto_angle = pluto_angle;
	}

	
	public int isPluto_reverse() {
		return pluto_reverse;
	}

	
	public void setPluto_reverse(int pluto_reverse) {
		this.pluto_reverse = pluto_reverse;
	}

	//1,sun 2,moon 3,mercury 4,venus 5,mars 6,jupiter 7,saturn 8,uranus 9,neptune 10,pluto
	public String getZDeg(int type){
		// Stays empty when type is outside 1 to 10, since no case matches.
		String _zDeg="";
		switch(type){
		case 1:
			// Case 1 reads sun_angle, and each later case reads the next body in the order of the
			// fields above.
			_zDeg=getDegStr(sun_angle);
			break;
		case 2:
			_zDeg=getDegStr(moon_angle);
			break;
		case 3:
			_zDeg=getDegStr(mercury_angle);
			break;
		case 4:
			_zDeg=getDegStr(venus_angle);
			break;
		case 5:
			_zDeg=getDegStr(mars_angle);
			break;
		case 6:
			_zDeg=getDegStr(jupiter_angle);
			break;
		case 7:
			_zDeg=getDegStr(saturn_angle);
			break;
		case 8:
			_zDeg=getDegStr(uranus_angle);
			break;
		case 9:
			_zDeg=getDegStr(neptune_angle);
			break;
		case 10:
			_zDeg=getDegStr(pluto_angle);
			break;
		}
		return _zDeg;
	}
	
	public String getZStr(int type){
		// Uses the same body numbers as getZDeg. It stays empty for an unknown type or for a sign
		// name that getZodStr does not match.
		String _zStr="";
		switch(type){
		case 1:
			_zStr=getZodStr(sun_stellation);
			break;
		case 2:
			_zStr=getZodStr(moon_stellation);
			break;
		case 3:
			_zStr=getZodStr(mercury_stellation);
			break;
		case 4:
			_zStr=getZodStr(venus_stellation);
			break;
		case 5:
			_zStr=getZodStr(mars_stellation);
			break;
		case 6:
			_zStr=getZodStr(jupiter_stellation);
			break;
		case 7:
			_zStr=getZodStr(saturn_stellation);
			break;
		case 8:
			_zStr=getZodStr(uranus_stellation);
			break;
		case 9:
			_zStr=getZodStr(neptune_stellation);
			break;
		case 10:
			_zStr=getZodStr(pluto_stellation);
			break;
		}
		return _zStr;
	}
	
	public String getZMin(int type){
		// Uses the same body numbers as getZDeg. The result is the minute text of that body's
		// angle followed by an apostrophe, or empty when the angle is too short or type is outside
		// 1 to 10.
		String _zMin="";
		switch(type){
		case 1:
			_zMin=getMinStr(sun_angle);
			break;
		case 2:
			_zMin=getMinStr(moon_angle);
			break;
		case 3:
			_zMin=getMinStr(mercury_angle);
			break;
		case 4:
			_zMin=getMinStr(venus_angle);
			break;
		case 5:
			_zMin=getMinStr(mars_angle);
			break;
		case 6:
			_zMin=getMinStr(jupiter_angle);
			break;
		case 7:
			_zMin=getMinStr(saturn_angle);
			break;
		case 8:
			_zMin=getMinStr(uranus_angle);
			break;
		case 9:
			_zMin=getMinStr(neptune_angle);
			break;
		case 10:
			_zMin=getMinStr(pluto_angle);
			break;
		}
		return _zMin;
	}
	
	private String getDegStr(String angle){
		// Takes the first two characters as degrees, but only when the angle has at least four
		// characters. For example, "0715" gives "07", while "715" and the empty default give "". A
		// null angle throws.
		String _deg="";
		if(angle.length()>3)
			_deg=angle.substring(0, 2);
		return _deg;
	}
	
	private String getZodStr(String zodiac){	
		String _sign="";
		// Matching is exact and case sensitive, so "aries" or a name with padding falls through to
		// an empty string. A null argument throws here, because equals is called on it.
		if(zodiac.equals("Aries"))
			_sign="x";
		else if(zodiac.equals("Taurus"))
			_sign="c";
		else if(zodiac.equals("Gemini"))
			_sign="v";
		else if(zodiac.equals("Cancer"))
			_sign="b";
		else if(zodiac.equals("Leo"))
			_sign="n";
		else if(zodiac.equals("Virgo"))
			_sign="m";
		else if(zodiac.equals("Libra"))
			_sign="X";
		else if(zodiac.equals("Scorpio"))
			_sign="C";
		else if(zodiac.equals("Sagittarius"))
			_sign="V";
		else if(zodiac.equals("Capricorn"))
			_sign="B";
		else if(zodiac.equals("Aquarius"))
			_sign="N";
		else if(zodiac.equals("Pisces"))
			_sign="M";
		// Each of the twelve sign names maps to its own distinct single character.
		return _sign;
	}
	
	private String getMinStr(String angle){	
		// Reads characters 2 and 3 as minutes when the angle has four or more characters. For
		// example, "0715" gives "15'", and a longer "071530" still gives "15'". Anything shorter
		// gives an empty string.
		String _min="";
		if(angle.length()>3)
			_min=angle.substring(2, 4)+"'";
		return _min;
	}
}
