/*
 * Wraps a CalendarView and turns it into a multi-day picker. Whenever the view's selected date
 * changes, that date is toggled in the view's selected-days list, and the list is then sorted in
 * place by date. show() binds the view's locale to this control's locale property and sets the
 * view's size and display options; that binding is what carries later setLocale calls to the view.
 * The control also keeps its own selected-date property and a scene reference, which nothing here
 * connects to the view.
 */
package de.zalronix.teammanagement.calendar;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Scene;

public class CalendarControl {

	private final CalendarView calendarView;
    private final ObjectProperty<Locale> locale = new SimpleObjectProperty<Locale>();
    private final ObjectProperty<Date> selectedDate = new SimpleObjectProperty<Date>();
    private Scene scene;

    public CalendarControl() {
        this(Locale.getDefault());
    }

    public CalendarControl(Locale locale) {
        calendarView = new CalendarView(locale);
        this.locale.set(locale);
        // Toggle: choosing a date already in the list removes it, so picking a day twice deselects
        // it. contains and remove rely on Date.equals, so only the exact same instant matches.
        calendarView.selectedDateProperty().addListener(new InvalidationListener() {
			@Override
			public void invalidated(Observable observable) {
				if(calendarView.getSelectedDays().contains(calendarView.selectedDateProperty().get())) {
					calendarView.getSelectedDays().remove(calendarView.selectedDateProperty().get());
				} else {
					calendarView.getSelectedDays().add(calendarView.selectedDateProperty().get());
				}
				sortDates(calendarView.getSelectedDays());
			}
        });
    }
    
    /**
     * Same as the one-argument constructor, except that the view is also built from the given
     * Calendar.
     */
    public CalendarControl(Locale locale, Calendar cal) {
        calendarView = new CalendarView(locale, cal);
        this.locale.set(locale);
        calendarView.selectedDateProperty().addListener(new InvalidationListener() {
			@Override
			public void invalidated(Observable observable) {
				if(calendarView.getSelectedDays().contains(calendarView.selectedDateProperty().get())) {
					calendarView.getSelectedDays().remove(calendarView.selectedDateProperty().get());
				} else {
					calendarView.getSelectedDays().add(calendarView.selectedDateProperty().get());
				}
				sortDates(calendarView.getSelectedDays());
			}
        });
    }



    public void show() {
        // After this binding, the view follows every later locale change made on this control.
        calendarView.localeProperty().bind(localeProperty());
        calendarView.setShowTodayButton(false);
        calendarView.setShowWeeks(true);
        calendarView.setExpandLegend(false);
        calendarView.setPrefHeight(300);
        calendarView.setPrefWidth(600);

    }
    
	/**
	 * Sorts the given list ascending in place and returns that same list. A null compares equal to
	 * every date.
	 */
	private List<Date> sortDates(List<Date> dates) {
		Collections.sort(dates, new Comparator<Date>() {
			@Override
			public int compare(Date o1, Date o2) {
				if(o1 != null && o2 != null) {
					return o1.compareTo(o2);
				}
				return 0;
			}
		});
		return dates;
	}


    // Getters and Setters.

    public ObjectProperty<Locale> localeProperty() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale.set(locale);
    }

    public Locale getLocale() {
        return locale.get();
    }

    public ObjectProperty<Date> selectedDateProperty() {
        return selectedDate;
    }

    public void setSelectedDate(Date date) {
        this.selectedDate.set(date);
    }

    public Date getSelectedDate() {
        return selectedDate.get();
    }

    public CalendarView getCalendarView() {
        return calendarView;
    }

	public Scene getScene() {
		return scene;
	}

	public void setScene(Scene scene) {
		this.scene = scene;
	}
}
