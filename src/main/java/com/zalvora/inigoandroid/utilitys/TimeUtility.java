/*
 * Formats a timestamp string as a header or list-item label relative to the current date. setTime
 * must run first: it parses the string into the Calendar given to the constructor and records the
 * TimeType. toString then picks a label by comparing that calendar's day of year, month and year
 * with a fresh Calendar for now. Until a setTime call succeeds, toString returns an empty string.
 */
package com.zalvora.inigoandroid.utilitys;

import android.content.Context;
import android.support.annotation.IntDef;
import android.text.format.DateUtils;

import com.zalvora.inigoandroid.application.InigoContext;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;

public class TimeUtility {

    private static final int CURRENT = 0;
    private static final int YESTERDAY = 1;
    private static final int TODAY = 2;

    /**
     * The caller's Calendar is stored as given, so setTime changes that same object.
     */
    private final Calendar mCalendar;
    /**
     * -1 marks that no time has been set; toString's default branch returns "" for it.
     */
    private int mTimeType = -1;

    private final Context mContext;

    @IntDef({TimeType.TIME_HEADER, TimeType.TIME_ITEM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TimeType {
        int TIME_HEADER = 0;
        int TIME_ITEM = 1;
    }

    public TimeUtility(Context context, Calendar calendar) {
        mCalendar = calendar;
        mContext = context;
    }

    @Override
    public String toString() {
        String s;
        Calendar c;
        switch (mTimeType) {
            case TimeType.TIME_HEADER:
                c = Calendar.getInstance(Locale.getDefault());

                // Day-of-year is compared within the same year. A gap under 2 days gives a
                // relative day label at day resolution.
                int newTime = mCalendar.get(Calendar.DAY_OF_YEAR);
                int currentTime = c.get(Calendar.DAY_OF_YEAR);
                if (Math.abs(newTime - currentTime) < 2 && c.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR)) {
                    s = getRelativeDay(c);
                } else if (Math.abs(newTime - currentTime) < 1) {
                    s = getWeekDay();
                } else if ((c.get(Calendar.YEAR) - mCalendar.get(Calendar.YEAR)) == 0) {
                    if ((c.get(Calendar.MONTH) - mCalendar.get(Calendar.MONTH)) == 0) {
                        s = "This Month";
                    } else {
                        s = InigoContext.getStringData(mContext, new DateTime(mCalendar.getTime()), "MMMM");
                    }
                } else {
                    s = InigoContext.getStringData(mContext, new DateTime(mCalendar.getTime()), "MMMM yyyy");
                }
                break;
            case TimeType.TIME_ITEM:
                c = Calendar.getInstance(Locale.getDefault());
                newTime = mCalendar.get(Calendar.DAY_OF_YEAR);
                currentTime = c.get(Calendar.DAY_OF_YEAR);

                // Within a day of now in the same year, or on the same day of year in another
                // year, only the clock time is shown; every other case adds month and day.
                if (Math.abs(newTime - currentTime) < 2 && c.get(Calendar.YEAR) == mCalendar.get(Calendar.YEAR)) {
                    s = InigoContext.getStringData(mContext, new DateTime(mCalendar.getTime()), "h:mm a");
                } else if (Math.abs(newTime - currentTime) < 1) {
                    s = InigoContext.getStringData(mContext, new DateTime(mCalendar.getTime()), "h:mm a");
                } else if ((c.get(Calendar.YEAR) - mCalendar.get(Calendar.YEAR)) == 0) {
                    s = InigoContext.getStringData(mContext, new DateTime(mCalendar.getTime()), "MMM, dd - h:mm a");
                } else {
                    s = InigoContext.getStringData(mContext, new DateTime(mCalendar.getTime()), "MMM, dd - h:mm a");
                }
                break;
            default:
                s = "";
        }
        return s;
    }

    /**
     * Asks DateUtils for a day-resolution label relative to now, with weekday names allowed for
     * nearby days.
     */
    private String getRelativeDay(Calendar c) {
        return DateUtils.getRelativeTimeSpanString(mCalendar.getTimeInMillis(), c.getTimeInMillis(), DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_SHOW_WEEKDAY).toString();
    }

    private String getWeekDay() {
        // The locale is fixed to English, so weekday names don't follow the device language.
        return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(mCalendar.getTimeInMillis());
    }

    /**
     * On a ParseException both the calendar and mTimeType keep their previous values, so the
     * previous label stays.
     */
    public void setTime(@TimeType int timeType, String time) {
        try {
            String pattern = "yyyy-MM-dd'T'HH:mm:ss.S";
            mCalendar.setTime(InigoContext.parseData(pattern, time));
            mTimeType = timeType;
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
