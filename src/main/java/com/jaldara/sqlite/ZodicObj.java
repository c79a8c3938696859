/*
 * Holds id, name, description, date and state strings. getStatsStr maps the state codes 1 to 5 to
 * a weather word.
 */
package com.jaldara.sqlite;

public class ZodicObj {
	String id="";
	String name="";
	String fate_desc="";
	String fate_date="";
	String state="";
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
	
	public String getStatsStr(){
		// A single space is returned when state is not an integer from 1 to 5, including empty or
		// non-numeric text whose parse error is swallowed. For example, "5" gives "sunny" and "7"
		// gives " ".
		String _state=" ";
		int istate=-1;
		try{
			istate=Integer.parseInt(state);
		}catch(Exception e){}
		
		switch(istate){
		case 1:
			_state="thunder";
			break;
		case 2:
			_state="rain";
			break;
		case 3:
			_state="cloud";
			break;
		case 4:
			_state="cloud_with_sun";
			break;
		case 5:
			_state="sunny";
			break;		
		}		
		return _state;
	}
}
