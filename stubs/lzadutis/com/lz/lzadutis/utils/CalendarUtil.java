// Stand-in for the ad SDK (com.lz.lzadutis): calendar-day difference; not the real library.
package com.lz.lzadutis.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarUtil {
    /**
     * 两个时间相差的自然日天数（本地时区），fromMs 为 0 时得到很大的天数
     */
    public static int getDayDiffer(long fromMs, long toMs) {
        if (fromMs > toMs) {
            return -getDayDiffer(toMs, fromMs);
        }
        GregorianCalendar from = new GregorianCalendar();
        from.setTimeInMillis(fromMs);
        GregorianCalendar to = new GregorianCalendar();
        to.setTimeInMillis(toMs);
        int days = to.get(Calendar.DAY_OF_YEAR) - from.get(Calendar.DAY_OF_YEAR);
        for (int year = from.get(Calendar.YEAR); year < to.get(Calendar.YEAR); year++) {
            days += from.isLeapYear(year) ? 366 : 365;
        }
        return days;
    }
}
