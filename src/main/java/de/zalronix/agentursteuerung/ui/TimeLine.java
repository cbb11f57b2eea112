/*
 * Lets the user edit time ranges of one day for several routing data entries on a horizontal
 * 24-hour bar and draws each entry's ranges in its own colour. A mouse press first commits the
 * pending selection into the current entry, then starts a new selection or picks up an existing
 * range under the cursor. Dragging moves one edge of the selection, snapped to snapMin, and trims
 * other ranges that it runs into. On commit, overlapping ranges of the current entry are merged
 * and ranges of other entries that it covers are cut or deleted. The selection fields, left, stop
 * and lock are shared between the two listeners and the public getters.
 */
package de.zalronix.agentursteuerung.ui;

import de.zalronix.agentursteuerung.table.TMRoutingData;
import de.zalronix.mediatrix.modules.tools.logger.Log;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class TimeLine extends JComponent  {

	/**
	 * Live list returned by getData; each entry's getTimes() list is edited in place by the mouse
	 * handlers.
	 */
	private List<TMRoutingData> data = new ArrayList<TMRoutingData>();
	/**
	 * Pending selection, or null when none exists; dates carry today's date, but most comparisons
	 * look only at hour and minute.
	 */
	private Date newSpanStart;
	private Date newSpanEnd;
	/**
	 * Stays true until setCurrentData; while true, presses and drags are ignored.
	 */
	private boolean lock = true;
	private TMRoutingData currentData;
	private int cursorPos;
	private int currentCursorPos;
	private TimeSpan currentSelectedSpan;
	/**
	 * left chooses which edge a drag moves; stop freezes dragging once the edges meet, until the
	 * next press resets it.
	 */
	private boolean left = false;
	private boolean stop = false;
	private int snapMin = 10;
	
	public TimeLine()
	{
		super();
		setBorder(BorderFactory.createLineBorder(Color.BLACK));
		addMouseListener(setTimeListener());
		addMouseMotionListener(setUpdateTimeListener());
	}
	
	/**
	 * Setzt einen MouseMotionListener der die aktuelle Selektion stets
	 * veraendert und das Cursor-Icon entsprechend setzt.
	 */
	private MouseMotionListener setUpdateTimeListener()
	{
		return new MouseMotionListener()
		{
			public void mouseMoved(MouseEvent e) {
				
				if(newSpanStart!=null && newSpanEnd!=null)
				{
					// The cursor is reset on every move; if both edges lie within range on a
					// narrow selection, the right-edge check runs last and wins.
					if(!getCursor().equals(Cursor.getDefaultCursor()))
						setCursor(Cursor.getDefaultCursor());
					
					if(isSelectedLeft(e.getX()))
						setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
						
					if(isSelectedRight(e.getX()))
						setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));					
				}
			}
			
			public void mouseDragged(MouseEvent e) {
				
				if((!lock) && (!stop))
				{
					if(newSpanStart!=null)
					{
						// Today's date with hours, minutes and seconds zeroed; milliseconds keep
						// their current value.
						Calendar cal = Calendar.getInstance();
						cal.set(Calendar.HOUR, 0);
						cal.set(Calendar.MINUTE, 0);
						cal.set(Calendar.SECOND, 0);
						cal.set(Calendar.HOUR_OF_DAY, 0);
						
						// Clamped so the end can never pass midnight; with snapMin 10, a drag past
						// the right border gives 1430, i.e. 23:50.
						int m = Math.max(0, Math.min(1440 - snapMin, getMinutes(e.getX())));
						int h = m/60;
						m -= h*60;
						
						cal.set(Calendar.HOUR_OF_DAY,h);
						// Snapping can give 60 (m=57 with snap 10), which the lenient Calendar
						// rolls over into the next hour.
						cal.set(Calendar.MINUTE, getSnapedMinutes(m));
						
						if(left)
						{
							newSpanStart = cal.getTime();
							cursorPos = e.getX();
							
							cal.setTime(newSpanEnd);
							// m is the unsnapped minute here. The check compares the minute of the
							// day with the other edge, and it then keeps the selection one snap
							// step wide.
							if(h*60+m>=cal.get(Calendar.HOUR_OF_DAY)*60+cal.get(Calendar.MINUTE))
							{
								// Sets the start one snap step before the end instead of letting
								// it cross the end.
								stop = true;
								cal.add(Calendar.MINUTE, -snapMin);
								newSpanStart = cal.getTime();
							}
						}
						else
						{
							newSpanEnd = cal.getTime();
							currentCursorPos = e.getX();
							
							cal.setTime(newSpanStart);
							// Mirror of the left-edge check: the end is pushed one snap step after
							// the start.
							if(h*60+m<=cal.get(Calendar.HOUR_OF_DAY)*60+cal.get(Calendar.MINUTE))
							{
								stop = true;
								cal.add(Calendar.MINUTE, snapMin);
								newSpanEnd = cal.getTime();
							}
						}
						
		
						// Other ranges that the moved edge now overlaps are trimmed before
						// repainting.
						overrideSpans();			
						repaint();
					}						
				}
			}			
		};
	}
	
	/**
	 * Setzt einen MouseAdapter, der einen neuen Zeitraum selektiert
	 */	
	private MouseAdapter setTimeListener()
	{
		return new MouseAdapter()
		{			
			public void mousePressed(MouseEvent e) 
			{				
				if(!lock)
				{
					// Commits any earlier selection first, so a press always starts from an empty
					// selection.
					putAndReset();				

					Calendar cal = Calendar.getInstance();
					cal.set(Calendar.HOUR, 0);
					cal.set(Calendar.MINUTE, 0);
					cal.set(Calendar.SECOND, 0);
					cal.set(Calendar.HOUR_OF_DAY, 0);
					
					int m = getMinutes(e.getX());
					int h = m/60;
					m -= h*60;
					
					cal.set(Calendar.HOUR_OF_DAY,h);
					cal.set(Calendar.MINUTE, getSnapedMinutes(m));					
					newSpanStart = cal.getTime();
					// The initial selection is ten minutes long, whatever snapMin is.
					cal.add(Calendar.MINUTE, 10);
					newSpanEnd = cal.getTime();					
					cursorPos = e.getX();	
					
					// Probes with the end time, and containsDayTime includes both ends, so with a
					// range 10:00–11:00, a press at 9:50 gives the end 10:00 and hits that range.
					TimeSpan span = getSpanForTime(cal.getTime());	
					if(span!=null)
					{
						
						if(belongsToCurrentData(span))
						{
							newSpanStart = span.getFrom();
							newSpanEnd = span.getUntil();
							currentSelectedSpan = span;
							
							if(isSelectedLeft(e.getX()))
								left = true;
							
							// The picked-up range leaves the list so that overrideSpans does not
							// trim it; putAndReset adds it back, merged, on the next commit.
							currentData.getTimes().remove(currentSelectedSpan);							
						}
						else
						{
							// Range 9:00–12:00 of another entry and a press at 10:00 give the
							// parts 9:00–10:00 and 10:10–12:00.
							TimeSpan newTimeSpanRight = new TimeSpan(newSpanEnd, span.getUntil());
							TimeSpan newTimeSpanLeft = new TimeSpan(span.getFrom(), newSpanStart);
														
							TMRoutingData spanData = null;
							for(TMRoutingData rtd:data)
								if(rtd.getTimes().contains(span))
								{
									rtd.getTimes().remove(span);
									spanData = rtd;
								}
							
							// The left part is kept only when the press lies inside the range,
							// e.g. a press at 8:55 on 9:00–12:00 keeps just 9:05–12:00.
							if(span.containsDayTime(newSpanStart))
								spanData.getTimes().add(newTimeSpanLeft);
							spanData.getTimes().add(newTimeSpanRight);
							
						}
					}				
						
					repaint();					
				}
			}			
			
		};
	}	
	
	/**
	 * Bool, ob der linke Rand einer Selektion angewaehlt ist/ gedragged werden kann
	 * @param pos Pixelposition
	 * @return true, wenn die Position am linken Rand liegt
	 */
	private boolean isSelectedLeft(int pos)
	{
		// Edge hit zone: the pixels within 1 of the edge.
		int pxMin = getPixel(newSpanStart)-2;
		int pxMax = getPixel(newSpanStart)+2;
		
		if(pos>pxMin && pos<pxMax)
			return true;
		
		return false;
	}
	
	/**
	 * Bool ob der rechte Rand einer Selektion angewaehlt ist/ gedragged werden kann
	 * @param pos Pixelposition
	 * @return true, wenn die Position am rechten Rand liegt
	 */
	private boolean isSelectedRight(int pos)
	{
		int pxMin = getPixel(newSpanEnd)-2;
		int pxMax = getPixel(newSpanEnd)+2;
		
		if(pos>pxMin && pos<pxMax)
			return true;
		
		return false;		
	}
	
	/**
	 * Loescht alte Daten, wenn neue hinzugefuegt wurden
	 */
	private void deleteDeadSpans()
	{
		// Iterates over a copy of the current entry's ranges and checks them against the ranges of
		// every other entry, comparing full dates.
		Set<TimeSpan> spans = new HashSet<TimeSpan>(currentData.getTimes());
		Set<TimeSpan> delSpans = new HashSet<TimeSpan>();
		
		for(TMRoutingData rtd:data)
		{
			if(!rtd.equals(currentData))
			{
				for(TimeSpan span:rtd.getTimes())
					for(TimeSpan currentSpan:spans)
					{
						if(currentSpan.containsDayTime(span.getFrom()) || currentSpan.containsDayTime(span.getUntil()))
						{
							// A range fully covered by a current range is deleted; one that
							// overlaps only its start or its end is cut back; a current range
							// strictly inside another range matches no branch.
							if(!currentSpan.getFrom().after(span.getFrom()) && !currentSpan.getUntil().before(span.getUntil()))
							{
								delSpans.add(span);								
							}
							else if(!currentSpan.getFrom().after(span.getFrom()) && currentSpan.getUntil().before(span.getUntil()))
								span.setFrom(currentSpan.getUntil());									
							else if(currentSpan.getFrom().after(span.getFrom()) && currentSpan.getFrom().before(span.getUntil()) && !currentSpan.getUntil().before(span.getUntil()))
								span.setUntil(currentSpan.getFrom());
						}						
					}		
			}
		}
		
		// Deletions are collected first and done after the loops, so no list changes while it is
		// being iterated.
		for(TMRoutingData rtd:data)
			for(TimeSpan delSpan:delSpans)
				if(rtd.getTimes().contains(delSpan))
					rtd.getTimes().remove(delSpan);
	}
		
	/**
	 * Verbindet gleiche Data.
	 * @param curSpan TimeSpan
	 * @return ueberarbeiteter TimeSpan
	 */
	private TimeSpan integrateTimes(TimeSpan curSpan)
	{
		// Merges curSpan with overlapping ranges of the current entry: curSpan 10:00–11:00 and
		// 10:30–12:00 become 10:00–12:00.
		Set<TimeSpan> spans = new HashSet<TimeSpan>(currentData.getTimes());
		Set<TimeSpan> delSpans = new HashSet<TimeSpan>();
		
		if(spans!=null)
		{
			for(TimeSpan span:spans)
			{			
				if(!span.equals(curSpan))
				{
					if(curSpan.containsDayTime(span.getFrom()) && !curSpan.containsDayTime(span.getUntil()))			
						curSpan.setUntil(span.getUntil());
					else if(curSpan.containsDayTime(span.getUntil()) && !curSpan.containsDayTime(span.getFrom()))
						curSpan.setFrom(span.getFrom());
					
					// Runs after any extension, so a range just merged in is now fully inside
					// curSpan and is removed.
					if(curSpan.containsDayTime(span.getFrom()) && curSpan.containsDayTime(span.getUntil()))		
						delSpans.add(span);		
				}
			}
			
			for(TimeSpan delSpan:delSpans)
				if(currentData.getTimes().contains(delSpan))
					currentData.getTimes().remove(delSpan);
		}
		Log.message("CURR START: " + curSpan.getFrom() + " CURR END: " + curSpan.getUntil());		
		
		return curSpan;
	}
	
	/**
	 * Ueberlagert/ ueberschreibt die alten Bereiche, wenn ein neuer gesetzt wurde
	 */
	private void overrideSpans()
	{
		// Trims ranges of every entry, the current one included, at the edge being dragged.
		Set<TimeSpan> toRemove = new HashSet<TimeSpan>();
		
		for(TMRoutingData rtd:data)
		{
			for(TimeSpan span:rtd.getTimes())
				if(left)
				{
					if(span.containsDayTime(newSpanStart))
					{						
						// With left set and a range starting at the same minute, the range starts
						// again at newSpanEnd, or is removed if the selection reaches past its
						// end.
						if(span.equalsStartDayTime(newSpanStart))
						{
							if(newSpanEnd.before(span.getUntil()))
								span.setFrom(newSpanEnd);
							else
								toRemove.add(span);								
						}
						else
							span.setUntil(newSpanStart);						
					}
				}
				else
				{
					if(span.containsDayTime(newSpanEnd))
					{
						if(span.equalsEndDayTime(newSpanEnd))
						{
							if(newSpanStart.after(span.getFrom()))
								span.setUntil(newSpanStart);
							else
								toRemove.add(span);
						}
						else
							span.setFrom(newSpanEnd);
					}
				}
		}
		
		for(TMRoutingData rtd:data)
			for(TimeSpan span:toRemove)
				if(rtd.getTimes().contains(span))
					rtd.getTimes().remove(span);	
	}
	
	/**
	 * Kapselt den Vorgang des neuen Selektierens eines Bereichs
	 * (Von der aktuellen auf eine neue Selektion wechseln)
	 */
	private void putAndReset()
	{
		left = false;
		stop = false;
		
		// After committing, the selection is cleared and covered ranges of other entries are
		// removed.
		if((newSpanStart!=null && newSpanEnd!=null))
		{
			TimeSpan curSpan = integrateTimes(new TimeSpan(newSpanStart, newSpanEnd));
			
			// Empty or inverted selections are dropped; currentData must be non-null here.
			if(newSpanStart.getTime()!=newSpanEnd.getTime() && !newSpanStart.after(newSpanEnd))
			{			
				if(data.contains(currentData))
					currentData.getTimes().add(curSpan);
				else
				{
					currentData.getTimes().add(curSpan);
					data.add(currentData);
				}
			}
			
			newSpanStart = null;
			newSpanEnd = null;
			
			deleteDeadSpans();
		}			
		
		repaint();		
	}
	
	/**
	 * Prueft, ob der gewaehlte Bereich zu den aktuellen Daten gehoert.
	 * @param selectedSpan gewaehlter Bereich
	 * @return true, wenn der Bereich zu den aktuellen Daten gehoert
	 */
	private boolean belongsToCurrentData(TimeSpan selectedSpan)
	{
		// TimeSpan does not override equals, so ranges match only when they are the same object.
		for(TMRoutingData rtd:data)
			for(TimeSpan span:rtd.getTimes())
				if(span.equals(selectedSpan))
					if(currentData.equals(rtd))
						return true;
		
		return false;
	}
	
	private int getSnapedMinutes(int m)
	{
		// Rounds to the nearest multiple: with snap 10, 23 becomes 20 and 27 becomes 30; a
		// remainder equal to half the step, e.g. 25, is left unchanged.
		int mOver = m % snapMin;
		int under = snapMin/2;
		int over = snapMin-under;		
		
		if(mOver<under)
			m-=mOver;
		
		if(mOver>over)
			m+= snapMin-mOver;
		
		return m;
	}
	
	/**
	 * Gibt zu einem Pixel die Anzahl der passenden Minuten zurueck
	 * @param px Pixelposition
	 * @return Anzahl der Minuten
	 */
	private int getMinutes(int px)
	{
		// Truncates: at a width of 960 (2/3 pixel per minute), pixel 300 gives 450 minutes, i.e.
		// 7:30.
		double pxPerMin = getWidth()/1440d;
		double minForPx = px/pxPerMin;
		return (int) minForPx;
	}
	
	/**
	 * Gibt zu einer Zeit den entsprechenden TimeSpan zurueck
	 * @param time Date
	 * @return TimeSpan
	 */
	private TimeSpan getSpanForTime(Date time)
	{
		// Returns the first match in list order; both range ends count as inside.
		for(TMRoutingData rtd:data)
			for(TimeSpan span:rtd.getTimes())
				if(span.containsDayTime(time))
					return span;
		
		return null;
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		
		super.paintComponent(g);
		paintPlain(g);
		
		// Later entries paint over earlier ones, and the selection is drawn last, on top.
		for(TMRoutingData rtd:data)
			for(TimeSpan span:rtd.getTimes())
				paintSpan(g, span, Color.decode(rtd.getColor()));
		
		if(newSpanStart!=null && newSpanEnd!=null)
			paintSelection(g);
	}
	
	private void paintSelection(Graphics g)
	{
		// The black rectangle frames an inner rectangle in the current entry's colour, so the
		// selection stays visible over the ranges.
		paintRect(g, getPixel(newSpanStart), getPixel(newSpanEnd)-getPixel(newSpanStart),Color.BLACK);
		paintInnerRect(g, getPixel(newSpanStart), getPixel(newSpanEnd)-getPixel(newSpanStart), Color.decode(currentData.getColor()));	
	}
	
	private void paintPlain(Graphics g)
	{
		g.setColor(Color.WHITE);
		g.drawRect(0, 0, getWidth(), getHeight());
		g.fillRect(0, 0, getWidth(), getHeight());
	}	
	
	private void paintSpan(Graphics g, TimeSpan span, Color color)
	{
		int xStart = getPixel(span.getFrom());
		int xEnd = getPixel(span.getUntil());		
		
		paintRect(g, xStart, xEnd-xStart, color);	
	}
	
	private void paintRect(Graphics g, int startX, int endX, Color color)
	{
		g.setColor(color);
		// endX is used as the width, not as an x position.
		g.drawRect(startX, 0, endX, getHeight());
		g.fillRect(startX, 0, endX, getHeight());
	}
	
	private void paintInnerRect(Graphics g, int startX, int endX, Color color)
	{
		g.setColor(color);
		// Inset by 2 pixels; the width never drops below 4, so short selections still show.
		g.drawRect(startX+2, 2, (endX-4<4?4:endX-4), getHeight()-5);
		g.fillRect(startX+2, 2, (endX-4<4?4:endX-4), getHeight()-5);		
	}
	
	private int getPixel(Date date)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);		
		// At a width of 1440, 7:30 maps to pixel 450; seconds are ignored.
		double pxPerMin = getWidth()/1440d;
		double min = cal.get(Calendar.HOUR_OF_DAY)*60 + cal.get(Calendar.MINUTE);
		double pxForMin = pxPerMin*min;		
		int px = (int) pxForMin;
		return px;
	}
	
	public Date getSelectedStartTime()
	{
		return newSpanStart;
	}
	
	public Date getSelectedEndTime()
	{
		return newSpanEnd;
	}
	
	public void setSelectedStartTime(Date startTime)
	{
		// Neither setter repaints or checks that the start lies before the end.
		newSpanStart=startTime;
	}
	
	public void setSelectedEndTime(Date endTime)
	{
		newSpanEnd=endTime;
	}
	
	public void deleteData(TMRoutingData routingData)
	{
		data.remove(routingData);
	}
	
	public void setCurrentData(TMRoutingData currentData)
	{
		this.currentData = currentData;
		// Choosing an entry also unlocks editing.
		setLock(false);
	}
	
	public void setLock(boolean lock)
	{
		this.lock = lock;
	}
	
	public boolean getLock()
	{
		return lock;
	}
	
	public TMRoutingData getCurrentData()
	{
		return currentData;
	}
	
	public List<TMRoutingData> getData() {
		return data;
	}

	public void setData(List<TMRoutingData> data) {
		this.data = data;
	}
	
	/**
	 * Speichert den als aktuell markierten Bereich und returniert alle dazu gehoerigen Spans
	 * @return Liste von TimeSpans
	 */
	public List<TimeSpan> getCurrentTimeSpans()
	{	
		// Commits the pending selection and locks editing; requires currentData to be set.
		putAndReset();
		setLock(true);		
		return currentData.getTimes();		
	}
	
	/**
	 * Gibt eine Liste von TimeSpans zu einer TMRoutingData zurueck
	 * @param rtd TMRoutingData
	 * @return Liste von TimeSpans
	 */
	public List<TimeSpan> getTimeSpans(TMRoutingData rtd)
	{
		return rtd.getTimes();
	}
	
	/**
	 * Setzt eine Minutenschrittweite fuer die Auswahl
	 */
	public void setSnap(int min)
	{
		snapMin = min;
	}
	
	public int getSnap()
	{
		return snapMin;
	}
	
	/**
	 * Rundet die Breite auf ein Vielfaches von 24 ab.
	 */
	@Override
	public void setBounds(int x, int y, int width, int height) {
		// Keeps the width a multiple of 24 so each hour spans whole pixels: 1000 becomes 984, 41
		// per hour.
		int newWidth = width - (width%24);
		super.setBounds(x, y, newWidth, height);
	}
}
