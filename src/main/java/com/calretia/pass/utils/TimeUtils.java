/*
 * Time helpers over epoch timestamps, with mixed units: getWhenForTimestamp, isToday, withinXDays,
 * isPast, daysOld and the difference helpers take seconds, and getCurrentDate and getTimeDaysAgo
 * return seconds. isYesterday, withinXMinute, withinXMonths and withinXYears take milliseconds,
 * and millisForSQLTimestamp returns them. Most window checks truncate the current time to local
 * midnight, step back by a calendar unit and test the timestamp with a strict after().
 * getTimeOfDay maps the current hour to a Constants.TimeOfDay.
 */
package com.calretia.pass.utils;

import android.content.Context;

import com.calretia.pass.R;
import com.calretia.pass.pepsi.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

public class TimeUtils {
	
	public static final String FORMAT_TIME_CLOCK = "hh:mm a";
	
	public static String getWhenForTimestamp(Long timestampInSeconds, Context context)
	{
		String DAYS_AGO = context.getString(R.string.FeedFeedStatusTimeDaysPlural);
		String A_WEEK_AGO = context.getString(R.string.FeedFeedStatusTimeWeeksSingular);
		String WEEKS_AGO = context.getString(R.string.FeedFeedStatusTimeWeeksPlural);
		String A_MONTH_AGO = context.getString(R.string.FeedFeedStatusTimeMonthsSingular);
		String MONTHS_AGO = context.getString(R.string.FeedFeedStatusTimeMonthsPlural);
		context.getString(R.string.FeedFeedStatusTimeMax);
		String MOST_RECENT = context.getString(R.string.FeedFeedStatusTimeMostRecent);
		
		long diff = 0;
		String ret = "";
		
		// A zero timestamp, or one Joda rejects, leaves diff at 0 and so yields MOST_RECENT.
		if (timestampInSeconds!=0) {
			try{
				// Counts whole local calendar days, so 23:59 yesterday to 00:01 today is 1.
				diff = Days.daysBetween(new LocalDate(timestampInSeconds * 1000), new LocalDate(new DateTime())).getDays();
			}catch(IllegalArgumentException e){
			}
		}
		
		// Buckets: 0–1 most recent, 2–6 days, 7–14 one week, 15–29 weeks, 30–59 one month, 60–364
		// months. A future timestamp gives a negative diff and lands in DAYS_AGO, and 365 or more
		// returns "". The label is returned with no count filled in.
		if(diff == 0)
		{
			ret = MOST_RECENT;
		}
		else if(diff == 1)
		{
			ret = MOST_RECENT;
		}
		else if(diff < 7)
		{
			ret = DAYS_AGO;
		}
		//1-2 weeks
		else if(diff < 15)
		{
			ret = A_WEEK_AGO;
		}
		//3-4 weeks
		else if(diff < 30)
		{
			ret = WEEKS_AGO;
		}
		//2 months
		else if(diff >= 30 && diff < 60)
		{
			ret = A_MONTH_AGO;
		}
		//3-12 months
		else if(diff >= 60 && diff < 365)
		{
			ret = MONTHS_AGO;
		}
		
		return ret;
	}
	
	public static Boolean isToday(Long timestampInSeconds)
	{
		Boolean isToday = false;
		
		Calendar todayFirstTime = Calendar.getInstance();
		todayFirstTime.set(Calendar.MILLISECOND, 0);
		todayFirstTime.set(Calendar.SECOND, 0);
		todayFirstTime.set(Calendar.MINUTE, 0);
		todayFirstTime.set(Calendar.HOUR_OF_DAY, 0);
		
		Calendar refreshDate = Calendar.getInstance();
		refreshDate.setTimeInMillis(timestampInSeconds * 1000);
		
		// Any instant after today's local midnight counts, future ones too; exactly midnight does
		// not.
		if(refreshDate.after(todayFirstTime))
		{
			isToday = true;
		}
		
		return isToday;
	}
	
	public static Boolean isYesterday(Long timestampInMilliseconds)
	{
		Boolean isYesterday = false;
		
		Calendar todayFirstTime = Calendar.getInstance();
		todayFirstTime.set(Calendar.MILLISECOND, 0);
		todayFirstTime.set(Calendar.SECOND, 0);
		todayFirstTime.set(Calendar.MINUTE, 0);
		todayFirstTime.set(Calendar.HOUR_OF_DAY, 0);
		
		Calendar yesterdayFirstTime = Calendar.getInstance();
		yesterdayFirstTime.set(Calendar.MILLISECOND, 0);
		yesterdayFirstTime.set(Calendar.SECOND, 0);
		yesterdayFirstTime.set(Calendar.MINUTE, 0);
		yesterdayFirstTime.set(Calendar.HOUR_OF_DAY, 0);
		//Subtract one day
		yesterdayFirstTime.add(Calendar.DAY_OF_MONTH, -1);
		
		Calendar refreshDate = Calendar.getInstance();
		// Unlike isToday this takes milliseconds, and both midnights themselves are excluded.
		refreshDate.setTimeInMillis(timestampInMilliseconds);
		
		//After Yesterday and before today
		if(refreshDate.after(yesterdayFirstTime) && refreshDate.before(todayFirstTime))
		{
			isYesterday = true;
		}
		
		return isYesterday;
	}
	
	public static Boolean withinXMinute(Integer minutes, Long timestampInMilliseconds)
	{
		Boolean withinHour = false;
		
		Calendar xMinutesAgo = Calendar.getInstance();
		// Not truncated to midnight: with 60, a timestamp 30 minutes ago is true and 61 minutes
		// ago is false.
		xMinutesAgo.add(Calendar.MINUTE, -minutes);
		
		Calendar refreshDate = Calendar.getInstance();
		refreshDate.setTimeInMillis(timestampInMilliseconds);
		
		if(refreshDate.after(xMinutesAgo))
		{
			withinHour = true;
		}
		
		return withinHour;
	}
	
	public static Boolean withinXDays(Integer days, Long timestampInSeconds)
	{
		Boolean withinXDays = false;

		Calendar xDaysAgo = Calendar.getInstance();
		xDaysAgo.set(Calendar.MILLISECOND, 0);
		xDaysAgo.set(Calendar.SECOND, 0);
		xDaysAgo.set(Calendar.MINUTE, 0);
		xDaysAgo.set(Calendar.HOUR_OF_DAY, 0);
		//Subtract X days
		xDaysAgo.add(Calendar.DAY_OF_MONTH, -days);
		
		Calendar refreshDate = Calendar.getInstance();
		refreshDate.setTimeInMillis(timestampInSeconds * 1000);

		// The bound is a midnight, so withinXDays(1, t) is true for anything since the start of
		// yesterday, not just the last 24 hours.
		if(refreshDate.after(xDaysAgo))
		{
			withinXDays = true;
		}
		
		return withinXDays;
	}

    public static Long dayDifferenceBetween(Long time1, Long time2)
    {
        // Argument order does not matter, and convert truncates, so 172799 seconds is 1 day.
        Long diff        = Math.abs(time1 - time2); // Get the difference in seconds
        return  TimeUnit.DAYS.convert(diff, TimeUnit.SECONDS);
    }

    public static Long hourDifferenceBetween(Long time1, Long time2)
    {
        Long diff        = Math.abs(time1 - time2); // Get the difference in seconds
        return  TimeUnit.HOURS.convert(diff, TimeUnit.SECONDS);
    }

    public static Long minutesDifferenceBetween(Long time1, Long time2)
    {
        Long diff        = Math.abs(time1 - time2); // Get the difference in seconds
        return  TimeUnit.MINUTES.convert(diff, TimeUnit.SECONDS);
    }

	public static Boolean withinXMonths(Integer months, Long timestampInMilliseconds)
	{
        Boolean withinXMonths = false;

		Calendar xMonthsAgo = Calendar.getInstance();
        xMonthsAgo.set(Calendar.MILLISECOND, 0);
        xMonthsAgo.set(Calendar.SECOND, 0);
        xMonthsAgo.set(Calendar.MINUTE, 0);
        xMonthsAgo.set(Calendar.HOUR_OF_DAY, 0);
		// Calendar clamps the day of month, so stepping one month back from the 31st into a 30-day
		// month lands on the 30th.
		xMonthsAgo.add(Calendar.MONTH, -months);
		
		Calendar refreshDate = Calendar.getInstance();
		refreshDate.setTimeInMillis(timestampInMilliseconds);

		if(refreshDate.after(xMonthsAgo))
		{
			withinXMonths = true;
		}
		
		return withinXMonths;
	}

    public static Boolean withinXYears(Integer years, Long timestampInMilliseconds)
    {
        Boolean withinXYears = false;

        Calendar xYearsAgo = Calendar.getInstance();
        xYearsAgo.set(Calendar.MILLISECOND, 0);
        xYearsAgo.set(Calendar.SECOND, 0);
        xYearsAgo.set(Calendar.MINUTE, 0);
        xYearsAgo.set(Calendar.HOUR_OF_DAY, 0);
        // The same clamping applies: one year back from a leap day gives the 28th of that month.
        xYearsAgo.add(Calendar.YEAR, -years);

        Calendar refreshDate = Calendar.getInstance();
        refreshDate.setTimeInMillis(timestampInMilliseconds);

        if(refreshDate.after(xYearsAgo))
        {
            withinXYears = true;
        }

        return withinXYears;
    }

	public static long getTimeDaysAgo(int daysAgo)
	{
		Calendar xDaysAgo = Calendar.getInstance();
		xDaysAgo.set(Calendar.MILLISECOND, 0);
		xDaysAgo.set(Calendar.SECOND, 0);
		xDaysAgo.set(Calendar.MINUTE, 0);
		xDaysAgo.set(Calendar.HOUR_OF_DAY, 0);
		xDaysAgo.add(Calendar.DAY_OF_MONTH, -daysAgo);
		// Seconds at local midnight daysAgo days back; 0 gives today's midnight.
		return xDaysAgo.getTime().getTime() / 1000L;
	}

	public static Long daysOld(long when)
	{
		long current = TimeUtils.getCurrentDate();
		// when is in seconds and the division truncates toward zero, so 90000 seconds old is 1 day
		// and future times give 0 or less.
		return (current - when) / 86400L;
	}
	
	public static Boolean isPast(Integer minutes, Long startTime)
	{
		Boolean isPast = false;
		
		// minutes*60 is int arithmetic before widening; with 30, this is true once more than 1800
		// seconds have passed since startTime.
		if( (startTime  + (minutes*60)) < TimeUtils.getCurrentDate())
		{
			isPast = true;
		}
				
		return isPast;
	}

	public static Long millisForSQLTimestamp(String timestamp)
	{
		// Expects the date, a literal T, the time with milliseconds, then an offset such as
		// "+02:00" or "Z".
		SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
		Date date = new Date();
		
		try 
		{
			// On a parse failure date keeps the current time, so the result is now in milliseconds
			// rather than an error.
			date = dt.parse(timestamp);
		}
		catch (ParseException e) 
		{
			DevUtils.printStacktTrace(e);
		}
		
		return date.getTime();
	}

	public static long getCurrentDate() {
		Date currentDate = new Date();
		// Seconds despite the name; every seconds-based check here compares against this value.
		return (currentDate.getTime() / 1000);
	}

	private static Constants.TimeOfDay timeOfDay;
	public static Constants.TimeOfDay getTimeOfDay(){
		DateTime dt = new DateTime();
		int hour = dt.getHourOfDay();
		// Hours 0–9 give EARLY_MORNING, 11–12 NOON, 19 EVENING, 21 NIGHT and 23 LATE_NIGHT.
		// Because the bounds are strict, hours 10, 13–18, 20 and 22 fall through to EMPTY.
		return (hour < 10)? Constants.TimeOfDay.EARLY_MORNING:
				(hour > 10 && hour < 13)? Constants.TimeOfDay.NOON :
						(hour > 18 && hour < 20)? Constants.TimeOfDay.EVENING :
								(hour > 20 && hour < 22)? Constants.TimeOfDay.NIGHT :
										(hour > 22)? Constants.TimeOfDay.LATE_NIGHT : Constants.TimeOfDay.EMPTY;

	}
}
