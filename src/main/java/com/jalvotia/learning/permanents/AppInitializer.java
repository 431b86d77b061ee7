package com.jalvotia.learning.permanents;

import android.icu.util.Calendar;
import android.icu.util.ULocale;

/**
 * Date helper of the Leitner schedule. Dates are solar Hijri strings "year/month/day" without
 * zero padding, such as "1403/7/5".
 */
public class AppInitializer {
    /** Today when created; addDays moves it ahead. */
    private Calendar calendar = persianToday();

    public void addDays(int days) {
        calendar.add(Calendar.DATE, days);
    }

    public String getDateString() {
        return toDateString(calendar);
    }

    /** Today's date string. */
    public String getTodayString() {
        return toDateString(persianToday());
    }

    /**
     * True when schedule is on or before today, compared as numbers: year, then month, then day.
     */
    public boolean isDue(String schedule, String today) {
        String[] scheduleParts = schedule.split("/");
        String[] todayParts = today.split("/");
        for (int i = 0; i < 3; i++) {
            int scheduleValue = Integer.parseInt(scheduleParts[i]);
            int todayValue = Integer.parseInt(todayParts[i]);
            if (scheduleValue != todayValue) {
                return scheduleValue < todayValue;
            }
        }
        return true;
    }

    private static Calendar persianToday() {
        return Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
    }

    private static String toDateString(Calendar date) {
        // MONTH counts from 0, so the first month is shown as 1.
        return date.get(Calendar.YEAR) + "/" + (date.get(Calendar.MONTH) + 1) + "/" + date.get(Calendar.DAY_OF_MONTH);
    }
}
