/*
 * Splits a millisecond duration into whole hours, the minutes left within the hour and the seconds
 * left within the minute. Each part is computed on first request and cached in a boxed field, and
 * minutes reuse hours while seconds reuse both, so the getters may be called in any order.
 */
package com.calnenia.pokerbattleplus.ui.util;

public class HourlyDuration {

	public static HourlyDuration fromMinutes(int minutes) {
		// The product is taken in int arithmetic before widening to long, e.g. 90 minutes gives
		// 5,400,000 ms.
		return new HourlyDuration(minutes * 60 * 1000);
	}
	
	private final long durationInMilliseconds;
	
	private Long cachedSecondsInMinutes;
	
	private Long cachedMinutesInHour;
	
	private Long cachedHours;

	public HourlyDuration(long durationInMilliseconds) {
		super();
		this.durationInMilliseconds = durationInMilliseconds;
	}
	
	public int getHours() {
		if (cachedHours == null) {
			cachedHours = durationInMilliseconds / 1000 / 60L / 60L; // right truncates : never rounds
		}
		return cachedHours.intValue();
	}
	
	public int getMinutes() {
		if (cachedMinutesInHour == null) {
			int hours = getHours();
			// Total minutes less the whole hours, e.g. 5,400,000 ms is 90 minutes, minus 60,
			// giving 30.
			cachedMinutesInHour = (durationInMilliseconds / 1000 / 60L) - (hours * 60);
		}
		return cachedMinutesInHour.intValue();
	}
	
	public int getSeconds() {
		if (cachedSecondsInMinutes == null) {
			int hours = getHours();
			int minutes = getMinutes();
			cachedSecondsInMinutes = (durationInMilliseconds / 1000) - (minutes * 60) - (hours * 60 * 60);
		}
		return cachedSecondsInMinutes.intValue();
	}
}
