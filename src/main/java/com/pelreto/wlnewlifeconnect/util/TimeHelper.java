/*
 * Formats Joda LocalTime values as "h:mm a" or "H:mm", choosing by the device's 24-hour setting,
 * and parses such strings back. It also rounds times up to minute intervals. The formatters are
 * shared static instances, and the rounding uses one shared static Calendar that each call
 * overwrites.
 */
package com.pelreto.wlnewlifeconnect.util;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TimeHelper {
    private static final Calendar cal = Calendar.getInstance();

    /**
     * Example: 14:05 prints as "2:05 PM" here and as "14:05" with the 24-hour pattern.
     */
    private static final DateTimeFormatter jodaFormat = DateTimeFormat.forPattern("h:mm a");

    private static final DateTimeFormatter jodaFormat24h = DateTimeFormat.forPattern("H:mm");

    private static final DateFormat javaFormat = new SimpleDateFormat("h:mm a");

    private TimeHelper() {
    }

    public static String toAmPmString( LocalTime time ) {
        return jodaFormat.print( time );
    }

    public static String to24hString( LocalTime time ) {
        return jodaFormat24h.print( time );
    }

    /**
     * The locale sets the language of the AM/PM marker.
     */
    public static String toAmPmString( LocalTime time, Locale locale ) {
        DateTimeFormatter formatter = jodaFormat.withLocale( locale );
        return formatter.print( time );
    }

    public static String to24hString( LocalTime time, Locale locale ) {
        DateTimeFormatter formatter = jodaFormat24h.withLocale( locale );
        return jodaFormat24h.print( time );
    }

    public static String toLocalizedTimeString( LocalTime time, Context context ) {
        if( android.text.format.DateFormat.is24HourFormat( context ) ) {
            return to24hString( time );
        }
        return toAmPmString( time );
    }

    public static String toLocalizedTimeString( LocalTime time, Context context, Locale locale ) {
        if( android.text.format.DateFormat.is24HourFormat( context ) ) {
            return to24hString( time, locale );
        }
        return toAmPmString( time, locale );
    }

    /**
     * In 24-hour mode "H:mm" is tried first, and a failure falls back to "h:mm a"; otherwise only
     * "h:mm a" is tried, and a string matching neither throws IllegalArgumentException from Joda.
     */
    public static LocalTime toLocalTime( String time, Context context ){
        LocalTime localTime = null;

        try {
            if (android.text.format.DateFormat.is24HourFormat( context ) ) {
                localTime = LocalTime.parse(time, jodaFormat24h);
            }
        }
        catch( Exception ex ) {
            // Just in case.
        }
        if( localTime == null ) {
            localTime = LocalTime.parse(time, jodaFormat);
        }
        return localTime;
    }

    /**
     * Give this method an int time in 24h format and it will find you the next nearest
     * time at the specified interval in the future.
     */
    public static LocalTime getNextNearestTimeByIncrement( int inHour, int inMin, int spacing ) {

        int minute, hour;
		/*
		 * Calendar is a math nightmare.
		 */
        cal.set( Calendar.HOUR_OF_DAY, inHour );
        cal.set( Calendar.MINUTE, inMin );
        cal.set( Calendar.SECOND, 0 );
        cal.set( Calendar.MILLISECOND, 0 );

        minute = cal.get( Calendar.MINUTE );
        // spacing must be non-zero, as the remainder by zero throws ArithmeticException.
        int diff = minute % spacing;

        // Example with spacing 15: 10:07 has diff 7 and becomes 10:15; 10:15 has diff 0 and moves
        // a full step to 10:30.
        if( diff != 0 ) {
            cal.add( Calendar.MINUTE, spacing - diff );
        }
        else {
            cal.add( Calendar.MINUTE, spacing);
        }

        // The Calendar carries past midnight, so 23:50 with spacing 15 gives 0:00.
        hour = cal.get( Calendar.HOUR_OF_DAY );
        minute = cal.get( Calendar.MINUTE );

        return new LocalTime( hour, minute );
    }

    public static LocalTime getNextNearestTimeByIncrement( LocalTime current, int spacing ){
        return getNextNearestTimeByIncrement(current.getHourOfDay(), current.getMinuteOfHour(), spacing);
    }

    public static int getClosestMinuteByIncrement( int minute, int spacing ){

        // Example with spacing 15: 16 is one past 15 and moves up to 30, 20 drops to 15, 30 is
        // unchanged, and 46 moves up to 60, which wraps to 0.
        if(!(minute%spacing==0)){
            int floor = minute - minute%spacing;
            minute = floor + (minute==floor+1 ? spacing : 0);

            if(minute==60){
                minute=0;
            }
        }

        return minute;
    }
}
