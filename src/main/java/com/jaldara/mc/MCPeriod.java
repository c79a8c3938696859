/*
 * One run of consecutive marked days; MCJournalModel adds them in ascending order, so the first
 * and last dates bound the run, and both getters return null when it is empty.
 */
package com.jaldara.mc;

import java.util.ArrayList;
import java.util.Calendar;

public class MCPeriod {
	ArrayList<Calendar> mcDates = new ArrayList<Calendar>();

	public ArrayList<Calendar> getMcDates() {
		return mcDates;
	}

	public void setMcDates(ArrayList<Calendar> mcDates) {
		this.mcDates = mcDates;
	}
	public void addMcDate(Calendar mcDate){
		mcDates.add(mcDate);
	}
	public Calendar getFristDate(){ 
		return (mcDates.size()>0 ? mcDates.get(0) : null);
	}
	public Calendar getLastDate(){
		return (mcDates.size()>0 ? mcDates.get(mcDates.size()-1) : null);
		
	}
	public int getSize(){
		return mcDates.size();
	} 
	
}
