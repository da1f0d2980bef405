/*
 * Turns BigDecimal amounts, dates and millisecond counts into display strings for the trainer's
 * screens. Numeric formatters round HALF_UP to a fixed scale, strip a trailing ".00" where they
 * check for it, and some prefix "+" for non-negative values. The abbreviating formatter picks its
 * scale and K/M/B suffix from the magnitude. Date formatters hand out one SimpleDateFormat per
 * thread. Timer formatters clamp negative input to zero, then split it via HourlyDuration or round
 * it up to whole seconds.
 */
package com.calnenia.pokerbattleplus.ui.util;

import com.calnenia.pokerbattleplus.trainer.game.BigBlindValue;
import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.Duration;

public class PokerRangeFormatter {

	/**
	 * SimpleDateFormat holds mutable parsing state, so each thread gets its own lazily created
	 * instance rather than sharing one.
	 */
	private static ThreadLocal<SimpleDateFormat> DAY_OF_THE_WEEK_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("EEE");
		}
	};
	
	private static ThreadLocal<SimpleDateFormat> DATE_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("d MMM yyyy");
		}
	};
	
	private static ThreadLocal<SimpleDateFormat> TIME_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("hh:mm a");
		}
	};
	
	/**
	 * Clamps a negative count to 0 with a warning, so the timer strings never show a negative
	 * time.
	 */
	private static long normalizeMilliseconds(long milliseconds) {
		if (milliseconds < 0) {
			PokerBattlePlusLogger.w("Milliseconds ["+ milliseconds+ "]ms is less than 0 ... normalizing to 0");
			return 0L;
		} 
		return milliseconds;
	}
	
	/**
     * For GTO output
     */
    public static String formatForFrequency(BigDecimal d) {
    	// E.g. 1.5 becomes "1.50", while 2 becomes "2.00" and then "2".
    	final String string = d.setScale(2, RoundingMode.HALF_UP).toString();
    	if (string.endsWith(".00")) {
    		return string.replace(".00", "");
    	}
        return string;
    }
    
    /**
     * For GTO output
     */
    public static String formatForPercentage(BigDecimal d) {
    	// One decimal, with a trailing ".0" dropped: 12.04 becomes "12.0" then "12", and 12.25
    	// becomes "12.3".
    	String str = d.setScale(1, RoundingMode.HALF_UP).toString();
    	if (str.endsWith(".00")) {
    		str = str.replace(".00", "");
    	}
    	if (str.endsWith(".0")) {
    		str = str.replace(".0", "");
    	}
        return str;
    }
    
    /**
     * For GTO output
     */
    public static String formatForEv(BigDecimal d) {
    	String str = d.setScale(1, RoundingMode.HALF_UP).toString();
    	if (str.endsWith(".00")) {
    		str = str.replace(".00", "");
    	}
    	// The sign test uses the unrounded value, so -0.04 prints as "0.0" without a "+", while
    	// 0.25 prints as "+0.3".
    	if (d.floatValue() >= 0) {
    		str = '+' + str;
    	}
        return str;
    }
    
    /**
     * For GTO output
     */
    public static String formatForEvLoss(BigDecimal d) {
    	// Negates so a negative EV prints as a positive loss, e.g. -0.125 becomes "0.13". An exact
    	// zero short-circuits to "0".
    	BigDecimal evLoss = d.multiply(new BigDecimal(-1));
		if (evLoss.floatValue() == 0.0f) {
    		return "0";
    	}
		String str = evLoss.setScale(2, RoundingMode.HALF_UP).toString();
    	if (str.endsWith(".00")) {
    		str = str.replace(".00", "");
    	}
        return str;
    }
    
    /**
     * For GTO output
     */
    public static String formatForEloChange(int d) {
    	// An int has scale 0, so 5 becomes "5.00", is stripped to "5", and is returned as "+5".
    	return formatForGtoChange(new BigDecimal(d), 2);
    }
    
    /**
     * For GTO output
     */
    public static String formatForGtoChange(BigDecimal d) {
    	return formatForGtoChange(d, 2);
    }
    
    /**
     * For GTO output
     */
    public static String formatForGtoChange(BigDecimal d, int rounding) {
    	// Only a ".00" suffix is stripped, so with rounding 1 the value 3 yields "+3.0", and with
    	// rounding 0 it yields "+3".
    	String str = d.setScale(rounding, RoundingMode.HALF_UP).toString();
    	if (str.endsWith(".00")) {
    		str = str.replace(".00", "");
    	}
    	if(d.floatValue()>= 0) {
    		str = '+' + str;
    	}
        return str;
    }
    
    public static String formatWithShortenedUnits(BigDecimal c) {
    	float f = Math.abs(c.floatValue()); // use absolute value, or comparison logic below breaks
		// Brackets by magnitude: 5 gives "5.00", 42.37 gives "42.4" and 1234.5 gives "1235". From
		// 10,000 up the value is divided and suffixed, e.g. -25,000 gives "-25.00K" and 250,000
		// gives "250.0K".
		if (f < 10) {
    		return c.setScale(2, RoundingMode.HALF_UP).toString();
    	} else if (f >= 10 && f < 100) {
    		return c.setScale(1, RoundingMode.HALF_UP).toString();
    	} else if (f >= 100 && f < 10000) {
    		return c.setScale(0, RoundingMode.HALF_UP).toString();
    	} else if (f >= 10000 && f < 100000) {
    		// The division runs in float, so the digits before setScale carry float precision, not
    		// the BigDecimal's.
    		return BigDecimal.valueOf(c.floatValue() / 1000f).setScale(2, RoundingMode.HALF_UP).toString() + "K";
    	} else if (f >= 100000 && f < 1000000) {
    		return BigDecimal.valueOf(c.floatValue() / 1000f).setScale(1, RoundingMode.HALF_UP).toString() + "K";
    	} else if (f >= 1000000 && f < 10000000) {
    		return BigDecimal.valueOf(c.floatValue() / 1000000f).setScale(2, RoundingMode.HALF_UP).toString() + "M";
    	} else if (f >= 10000000 && f < 1000000000) {
    		return BigDecimal.valueOf(c.floatValue() / 1000000f).setScale(1, RoundingMode.HALF_UP).toString() + "M";
    	} else if (f >= 1000000000 && f < 10000000000f) {
    		return BigDecimal.valueOf(c.floatValue() / 1000000000f).setScale(2, RoundingMode.HALF_UP).toString() + "B";
    	}
        // Reached for magnitudes of 10 billion and above, which print unabbreviated with two
        // decimals.
        return c.setScale(2, RoundingMode.HALF_UP).toString();
    }
    
    /**
     * For GTO output
     */
    public static String formatForGtoChangeWithShortenedUnits(BigDecimal d) {
    	// The sign is decided on the unabbreviated value; negatives already carry "-" from
    	// formatWithShortenedUnits.
    	if (d.floatValue() >= 0) {
    		return "+" + formatWithShortenedUnits(d);
    	}
    	return formatWithShortenedUnits(d);
    }
    
    /**
     * For GTO output
     */
    public static String formatForGtoScore(BigDecimal d) {
    	String result = d.setScale(2, RoundingMode.HALF_UP).toString();
    	if (result.endsWith(".00")) {
    		result = result.replace(".00", "");
    	}
    	return result;
    }
    
    /**
     * For GTO output
     */
    public static String formatForBigBlinds(BigDecimal d) {
    	// Passes 1 to getLabel where formatForStartingStacksize passes 0.
    	return new BigBlindValue(d).getLabel(1);
    }
    
    /**
     * Formats a starting stack size as a big blind label without decimals.
     */
    public static String formatForStartingStacksize(BigDecimal d) {
    	return new BigBlindValue(d).getLabel(0);
    }
    
    /**
     * Called to format "70" --&gt; "$70" or  "1400" --&gt; "$1k"
     */
    public static String formatForBountiesShortened(BigDecimal value) {
    	String bountyLabel;
    	// Below 1000 the value is truncated by intValue, so 70.9 gives "$70". Otherwise it is
    	// divided by 1000 and rounded HALF_UP to whole thousands: 1400 gives "$1k" and 1500 gives
    	// "$2k".
    	if (value.floatValue() < 1000f) {
			bountyLabel = String.valueOf(value.intValue());
		} else if (value.floatValue() < 10000f) {
			bountyLabel = value.divide(new BigDecimal(1000), 0, RoundingMode.HALF_UP) + "k";
		} else { // XXXk
			bountyLabel = value.divide(new BigDecimal(1000), 0, RoundingMode.HALF_UP) + "k";
		}
    	return "$" + bountyLabel;
    }
    
    public static String formatForTime(Date d) {
		// "hh:mm a" is a 12-hour clock with an AM/PM marker, using the default locale and time
		// zone.
		return TIME_FORMATTER.get().format(d);
	}
	
	public static String formatForDate(Date d) {
		return DATE_FORMATTER.get().format(d);
	}
	
	public static String formatForDayOfWeek(Date d) {
		return DAY_OF_THE_WEEK_FORMATTER.get().format(d);
	}

	public static long convertToDays(long milliseconds) {
		// Joda standard days are exactly 24 hours, so 90,000,000 ms (25 h) gives 1.
		Duration duration = new Duration(milliseconds);
		return duration.getStandardDays();
	}
	
	public static long convertToHoursInDay(long milliseconds) {
		Duration duration = new Duration(milliseconds);
		// Removes whole standard days and leaves the hours within the last day: 90,000,000 ms (25
		// h) gives 1.
		duration = duration.minus(Duration.standardDays(duration.toStandardDays().getDays()));
		return duration.getStandardHours();
	}
	
	public static String formatHoursTimer(long milliseconds) {
		milliseconds = normalizeMilliseconds(milliseconds);
		HourlyDuration duration = new HourlyDuration(milliseconds);
		long seconds = duration.getSeconds();
		long minutes = duration.getMinutes();
		long hours = duration.getHours();
		
		DecimalFormat format = new DecimalFormat("00");
		
		String output = "";
		// With hours present the result is "H:MM:SS" and hours are not padded, e.g. 3,725,000 ms
		// gives "1:02:05". Otherwise it is "MM:SS", e.g. 125,000 ms gives "02:05".
		if (hours > 0) {
			String minutePart = format.format(minutes);
			output += hours + ":" + minutePart;
			String secondPart = format.format(seconds);
			output += ":" + secondPart;
		} else {
			String minutePart = format.format(minutes);
			output += minutePart;
			String secondPart = format.format(seconds);
			output += ":" + secondPart;
		} 
		return output;
	}
	
	public static String formatSecondsLeft(long milliseconds) {
		BigDecimal thousand = new BigDecimal(1000.0).setScale(2, RoundingMode.UP);
		// divide(divisor, mode) keeps the dividend's scale of 0, so the quotient is rounded UP to
		// whole seconds: 1,000 ms gives 1 and 1,001 ms gives 2.
		return String.valueOf(new BigDecimal(milliseconds).divide(thousand, RoundingMode.UP).intValue());
	}

	public static String formatSecondsTimer(long milliseconds) {
		milliseconds = normalizeMilliseconds(milliseconds);
		// Parses the string from formatSecondsLeft back to an int. Minutes are not split out, so
		// the result is always "0:" plus at least two digits, e.g. 9,200 ms gives "0:10".
		int secondsInt = Integer.parseInt(formatSecondsLeft(milliseconds));
		DecimalFormat format = new DecimalFormat("00");
		String secondPart = format.format(secondsInt);
		return "0:" + secondPart;
	}
}
