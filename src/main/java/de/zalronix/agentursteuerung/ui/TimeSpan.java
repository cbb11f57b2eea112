package de.zalronix.agentursteuerung.ui;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * A from/until pair of Dates. There is no equals or hashCode, so lists and sets compare spans by
 * identity. Both Dates must be set before any check runs.
 */
public class TimeSpan implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Date from;
	private Date until;

	public TimeSpan()
	{}
	
	public TimeSpan(Date start, Date end)
	{
		setFrom(start);
		setUntil(end);
	}

	public Date getFrom() {
		return from;
	}

	public void setFrom(Date start) {
		this.from = start;
	}

	public Date getUntil() {
		return until;
	}

	public void setUntil(Date end) {
		this.until = end;
	}
	
	/**
	 * Bool ob eine Zeit in dem Span sich befindet.
	 * @param time Date
	 * @return true, wenn die Zeit echt zwischen Start und Ende liegt
	 */
	public boolean containsTime(Date time)
	{
		// Compares full Dates and is exclusive at both ends.
		if(time.after(from) && time.before(until))
			return true;
		
		return false;		
	}
	
	/**
	 * Bool ob eine Zeit (ohne Datum) in dem Span liegt.
	 * @param time Date
	 * @return true, wenn die Tageszeit im Span liegt
	 */
	public boolean containsDayTime(Date time)
	{		
		// Uses hour and minute only, ignoring date and seconds. The start and end minutes
		// themselves count as inside.
		Calendar cal = Calendar.getInstance();
		cal.setTime(from);
		
		int startHour = cal.get(Calendar.HOUR_OF_DAY);
		int startMinute = cal.get(Calendar.MINUTE);
		
		cal.setTime(until);
		
		int endHour = cal.get(Calendar.HOUR_OF_DAY);		
		int endMinute = cal.get(Calendar.MINUTE);
		
		cal.setTime(time);
		
		int timeHour = cal.get(Calendar.HOUR_OF_DAY);		
		int timeMinute = cal.get(Calendar.MINUTE);
				
		if(timeHour==startHour && timeMinute>=startMinute && (startHour!=endHour || timeMinute<=endMinute))
			return true;
		else if(timeHour==endHour && timeMinute<=endMinute && (startHour!=endHour || timeMinute>=startMinute))
			return true;
		else if(timeHour>startHour && timeHour<endHour)
			return true;
		
		return false;		
	}
	
	/**
	 * Bool ob eine Zeit (ohne Datum) gleich der Startzeit des Spans ist.
	 * @param time Date
	 * @return true, wenn Stunde und Minute der Startzeit entsprechen
	 */
	public boolean equalsStartDayTime(Date time)
	{
		// Date and seconds are ignored, so 08:30 on any day matches a span that starts at 08:30.
		Calendar cal = Calendar.getInstance();
		cal.setTime(from);
		
		int startHour = cal.get(Calendar.HOUR_OF_DAY);
		int startMinute = cal.get(Calendar.MINUTE);	
		
		cal.setTime(time);
		
		int timeHour = cal.get(Calendar.HOUR_OF_DAY);		
		int timeMinute = cal.get(Calendar.MINUTE);
		
		if(startHour==timeHour && startMinute==timeMinute)
			return true;
		
		return false;
	}

	/**
	 * Bool ob eine Zeit (ohne Datum) gleich der Endzeit des Spans ist.
	 * @param time Date
	 * @return true, wenn Stunde und Minute der Endzeit entsprechen
	 */	
	public boolean equalsEndDayTime(Date time)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(until);
		
		int endHour = cal.get(Calendar.HOUR_OF_DAY);		
		int endMinute = cal.get(Calendar.MINUTE);	
		
		cal.setTime(time);
		
		int timeHour = cal.get(Calendar.HOUR_OF_DAY);		
		int timeMinute = cal.get(Calendar.MINUTE);	
		
		if(endHour==timeHour && endMinute==timeMinute)
			return true;
		
		return false;		
	}
}
