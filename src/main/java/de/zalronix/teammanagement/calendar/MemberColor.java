/*
 * Holds a fixed palette of 29 color codes as public constants and hands them out as a list through
 * getAvailableColors; the class keeps no per-instance state.
 */
package de.zalronix.teammanagement.calendar;

import java.util.ArrayList;
import java.util.List;

public class MemberColor {
	
	/**
	 * Each constant is a hash followed by six hex digits for red, green and blue; all 29 values
	 * differ, so the list built below has no duplicates.
	 */
	public static final String COLOR_1 = "#FF1493";
	public static final String COLOR_2 = "#FF0000";
	public static final String COLOR_3 = "#D2691E";
	public static final String COLOR_4 = "#4E4E4E";
	public static final String COLOR_5 = "#7CFC00";
	public static final String COLOR_6 = "#00FF7F";
	public static final String COLOR_7 = "#A61919";
	public static final String COLOR_8 = "#4D0700";
	public static final String COLOR_9 = "#DC143C";
	public static final String COLOR_10 = "#FF00FF";
	public static final String COLOR_11 = "#6495ED";
	public static final String COLOR_12 = "#000000";
	public static final String COLOR_13 = "#8B4513";
	public static final String COLOR_14 = "#FF8C00";
	public static final String COLOR_15 = "#800080";
	public static final String COLOR_16 = "#00BFFF";
	public static final String COLOR_17 = "#00FFFF";
	public static final String COLOR_18 = "#228B22";
	public static final String COLOR_19 = "#5F7D9B";
	public static final String COLOR_20 = "#0000FF";
	public static final String COLOR_21 = "#808080";
	public static final String COLOR_22 = "#20B2AA";
	public static final String COLOR_23 = "#924175";
	public static final String COLOR_24 = "#FFD700";
	public static final String COLOR_25 = "#3E155B";
	public static final String COLOR_26 = "#808000";
	public static final String COLOR_27 = "#64542E";
	public static final String COLOR_28 = "#DB7093";
	public static final String COLOR_29 = "#000E52";
	
	/**
	 * Builds a new ArrayList on every call, so a caller may remove or add entries without changing
	 * the constants or the lists other callers get.
	 */
	public List<String> getAvailableColors(){
		List<String>availableColors=new ArrayList<>();
		// Insertion order fixes list positions: index 0 holds COLOR_1 and index 28 holds COLOR_29,
		// so a new constant needs its own add here to appear.
		availableColors.add(COLOR_1);
		availableColors.add(COLOR_2);
		availableColors.add(COLOR_3);
		availableColors.add(COLOR_4);
		availableColors.add(COLOR_5);
		availableColors.add(COLOR_6);
		availableColors.add(COLOR_7);
		availableColors.add(COLOR_8);
		availableColors.add(COLOR_9);
		availableColors.add(COLOR_10);
		availableColors.add(COLOR_11);
		availableColors.add(COLOR_12);
		availableColors.add(COLOR_13);
		availableColors.add(COLOR_14);
		availableColors.add(COLOR_15);
		availableColors.add(COLOR_16);
		availableColors.add(COLOR_17);
		availableColors.add(COLOR_18);
		availableColors.add(COLOR_19);
		availableColors.add(COLOR_20);
		availableColors.add(COLOR_21);
		availableColors.add(COLOR_22);
		availableColors.add(COLOR_23);
		availableColors.add(COLOR_24);
		availableColors.add(COLOR_25);
		availableColors.add(COLOR_26);
		availableColors.add(COLOR_27);
		availableColors.add(COLOR_28);
		availableColors.add(COLOR_29);
		
		// The result always has 29 elements, since nothing is filtered out.
		return availableColors;
	}

}
