/*
 * Converts between Jalali and Gregorian dates through one shared instance, reducing a date to a
 * day count and splitting that count into fixed cycles. toGregorian and toJalali work
 * independently of each other. firstWeekdayColumn and formatIso go through toGregorian, while
 * fromIso parses Gregorian ISO text and returns Jalali. Jalali leap tests rely on jalCal and its
 * breaks table.
 */
package com.velmefen.simbakatlin.simba.ui;

import java.time.LocalDate;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Converts between Jalali and Gregorian dates by counting days and using 33-year cycles. Results
 * are triples whose first, second and third hold year, month and day.
 */
public final class JalaliDate {
    public static final int $stable = 8;

    public static final JalaliDate INSTANCE;

    private static final List<String> monthNames;

    // Jalali years that bound the leap-cycle segments used by jalCal.
    private static final int[] breaks;

    static {
        INSTANCE = new JalaliDate();
        monthNames = kotlin.collections.CollectionsKt.listOf(new String[]{"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"});
        breaks = new int[]{-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210, 1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};
    }

    private JalaliDate() {
    }

    /**
     * Plain Java division truncates toward zero, so negative operands give results that are not
     * floored; mod follows the same rule.
     */
    private final int div(int a, int b) {
        return a / b;
    }

    private final boolean isLeapGregorian(int gy) {
        return (gy % 4 == 0 && gy % 100 != 0) || gy % 400 == 0;
    }

    // Returns null for years outside the supported break range.
    private final kotlin.Pair<Integer, Integer> jalCal(int jy) {
        int[] breakYears = breaks;
        if (jy < breakYears[0] || jy >= breakYears[breakYears.length - 1]) {
            return null;
        }
        int gy = jy + 621;
        int leapJ = -14;
        int length = breakYears.length;
        int jump = 0;
        int index = 1;
        int previousBreak = breakYears[0];
        // Walks the breaks in order. Each full segment before jy adds 8 leaps per 33 years plus
        // one per 4 leftover years, so the first segment, -61 to 9 with jump 70, adds 2 * 8 + 1 =
        // 17. The loop stops in the segment holding jy, leaving jump as its length and
        // previousBreak as its start.
        while (index < length) {
            int nextBreak = breakYears[index];
            jump = nextBreak - previousBreak;
            if (jy < nextBreak) {
                break;
            }
            leapJ += div(jump, 33) * 8 + div(mod(jump, 33), 4);
            index++;
            previousBreak = nextBreak;
        }
        int yearsSinceBreak = jy - previousBreak;
        int jalaliLeaps = leapJ + (div(yearsSinceBreak, 33) * 8) + div(mod(yearsSinceBreak, 33) + 3, 4);
        // A segment whose length leaves 4 after dividing by 33 gets one more leap when jy is
        // exactly 4 years before its end.
        if (mod(jump, 33) == 4 && jump - yearsSinceBreak == 4) {
            jalaliLeaps++;
        }
        int gregorianLeaps = (div(gy, 4) - div((div(gy, 100) + 1) * 3, 4)) - 150;
        return new kotlin.Pair<>(Integer.valueOf(jalaliLeaps - gregorianLeaps), Integer.valueOf((jalaliLeaps + 20) - gregorianLeaps));
    }

    private final int mod(int a, int b) {
        return a % b;
    }

    public final int firstWeekdayColumn(int jy, int jm) {
        kotlin.Triple<Integer, Integer, Integer> gregorian = toGregorian(jy, jm, 1);
        // java.time numbers Monday 1 to Sunday 7; adding 1 and taking mod 7 puts Saturday in
        // column 0, Sunday in 1 and Friday in 6.
        return (LocalDate.of(((Number) gregorian.getFirst()).intValue(), ((Number) gregorian.getSecond()).intValue(), ((Number) gregorian.getThird()).intValue()).getDayOfWeek().getValue() + 1) % 7;
    }

    public final String formatIso(int jy, int jm, int jd) {
        kotlin.Triple<Integer, Integer, Integer> gregorian = toGregorian(jy, jm, jd);
        // Locale.US keeps the digits ASCII whatever the device locale; fields are zero-padded, so
        // 2024-3-5 becomes 2024-03-05.
        return String.format(Locale.US, "%04d-%02d-%02d", Arrays.copyOf(new Object[]{Integer.valueOf(((Number) gregorian.getFirst()).intValue()), Integer.valueOf(((Number) gregorian.getSecond()).intValue()), Integer.valueOf(((Number) gregorian.getThird()).intValue())}, 3));
    }

    public final String formatJalali(int jy, int jm, int jd) {
        return String.format(Locale.US, "%04d/%02d/%02d", Arrays.copyOf(new Object[]{Integer.valueOf(jy), Integer.valueOf(jm), Integer.valueOf(jd)}, 3));
    }

    public final String formatJalali(String isoDate) {
        kotlin.Triple<Integer, Integer, Integer> iso = fromIso(isoDate);
        // The ISO text is a Gregorian date that is converted to Jalali first; blank or unparseable
        // input yields a fixed label instead.
        return iso == null ? "انتخاب تاریخ" : formatJalali(((Number) iso.getFirst()).intValue(), ((Number) iso.getSecond()).intValue(), ((Number) iso.getThird()).intValue());
    }

    // Parses "yyyy-mm-dd"; returns null when the text is blank or cannot be parsed.
    public final kotlin.Triple<Integer, Integer, Integer> fromIso(String isoDate) {
        Object result;
        if (isoDate == null || kotlin.text.StringsKt.isBlank(isoDate)) {
            return null;
        }
        try {
            // Only the first three parts are read. Fewer parts or a non-numeric part throws, and
            // the catch turns that into a failure that becomes null.
            List parts = kotlin.text.StringsKt.split(isoDate, new char[]{'-'}, false, 0);
            result = toJalali(Integer.parseInt((String) parts.get(0)), Integer.parseInt((String) parts.get(1)), Integer.parseInt((String) parts.get(2)));
        } catch (Throwable th) {
            result = kotlin.ResultKt.createFailure(th);
        }
        if (result instanceof kotlin.Result.Failure) {
            result = null;
        }
        return (kotlin.Triple<Integer, Integer, Integer>) result;
    }

    public final List<String> getMonthNames() {
        return monthNames;
    }

    public final boolean isLeapJalali(int jy) {
        kotlin.Pair<Integer, Integer> cycle = jalCal(jy);
        kotlin.Pair<Integer, Integer> nextCycle = jalCal(jy + 1);
        // Returns false when jalCal returns null for jy or jy + 1. Otherwise the year has 366 days
        // when the next New Year falls one day later, counting a Gregorian leap day in between.
        return cycle != null && nextCycle != null && ((Number) nextCycle.getFirst()).intValue() - ((Number) cycle.getFirst()).intValue() + (isLeapGregorian(jy + 622) ? 1 : 0) == 1;
    }

    public final int monthLength(int jy, int jm) {
        if (jm <= 6) {
            return 31;
        }
        return jm <= 11 ? 30 : isLeapJalali(jy) ? 30 : 29;
    }

    public final kotlin.Triple<Integer, Integer, Integer> today() {
        LocalDate now = LocalDate.now();
        return INSTANCE.toJalali(now.getYear(), now.getMonthValue(), now.getDayOfMonth());
    }

    // Converts a Jalali date to a Gregorian (year, month, day) triple.
    public final kotlin.Triple<Integer, Integer, Integer> toGregorian(int jy, int jm, int jd) {
        int day;
        // Counts days from a fixed epoch with 8 leaps per 33 years plus one per 4 leftover years,
        // so a 33-year cycle is 33 * 365 + 8 = 12053 days, the cycle length toJalali divides by.
        int shiftedYear = jy + 1595;
        // The first six months have 31 days, so month 7 starts after 186 days: jm 8 with jd 1 adds
        // 30 + 186 + 1.
        int days = ((shiftedYear * 365) - 355668) + (div(shiftedYear, 33) * 8) + div(mod(shiftedYear, 33) + 3, 4) + jd + (jm < 7 ? (jm - 1) * 31 : ((jm - 7) * 30) + 186);
        // Days are split into 400-year blocks of 146097 days, then into centuries of 36524. Past
        // the first century, which is a day longer, one day is dropped before dividing. In later
        // centuries the +1 after the first 365 days makes up for the leap day their first year
        // lacks, so the 1461-day split below lines up.
        int centuryYear = div(days, 146097) * 400;
        int remaining = days % 146097;
        if (remaining > 36524) {
            remaining--;
            centuryYear += div(remaining, 36524) * 100;
            int centuryDays = remaining % 36524;
            remaining = centuryDays >= 365 ? centuryDays + 1 : centuryDays;
        }
        int gy = centuryYear + (div(remaining, 1461) * 4);
        int dayOfYear = remaining % 1461;
        // In each 4-year group the first year is the 366-day one, so a day is removed before
        // dividing the rest by 365.
        if (dayOfYear > 365) {
            dayOfYear--;
            gy += div(dayOfYear, 365);
            dayOfYear %= 365;
        }
        int gd = dayOfYear + 1;
        int[] monthDays = {0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int[] commonMonthDays = {0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        if (!isLeapGregorian(gy)) {
            monthDays = commonMonthDays;
        }
        int gm = 1;
        // Subtracts whole month lengths until gd fits: gd 60 in a common year leaves 29 after
        // January and 1 after February, giving March 1.
        while (true) {
            if (gm > 12) {
                day = gd;
                break;
            }
            int lengthOfMonth = monthDays[gm];
            if (gd <= lengthOfMonth) {
                day = gd;
                break;
            }
            gd -= lengthOfMonth;
            gm++;
        }
        return new kotlin.Triple<>(Integer.valueOf(gy), Integer.valueOf(gm), Integer.valueOf(day));
    }

    // Converts a Gregorian date to a Jalali (year, month, day) triple.
    public final kotlin.Triple<Integer, Integer, Integer> toJalali(int gy, int gm, int gd) {
        int jm;
        int jd;
        // The current year's leap day counts only when the date is past February.
        int adjustedYear = gm > 2 ? gy + 1 : gy;
        int days = (gy * 365) + 355666 + div(adjustedYear + 3, 4) - div(adjustedYear + 99, 100) + div(adjustedYear + 399, 400) + gd;
        int[] monthDays = {0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int month = gm - 1;
        // Adds the lengths of the months before gm from a common-year table: gm 3 adds 28, then
        // 31, for 59 days, and January adds nothing.
        if (1 <= month) {
            while (true) {
                days += monthDays[month];
                if (1 >= month) {
                    break;
                }
                month--;
            }
        }
        int cycleYear = (div(days, 12053) * 33) + (-1595);
        int remaining = days % 12053;
        int jy = cycleYear + (div(remaining, 1461) * 4);
        int dayOfYear = remaining % 1461;
        if (dayOfYear > 365) {
            int shifted = dayOfYear - 1;
            jy += div(shifted, 365);
            dayOfYear = shifted % 365;
        }
        // Day-of-year 0 to 185 falls in the 31-day months: 185 gives month 6, day 31 after the
        // increment, and 186 gives month 7, day 1.
        if (dayOfYear < 186) {
            jm = div(dayOfYear, 31) + 1;
            jd = mod(dayOfYear, 31);
        } else {
            jm = div(dayOfYear - 186, 30) + 7;
            jd = mod(dayOfYear - 186, 30);
        }
        jd++;
        return new kotlin.Triple<>(Integer.valueOf(jy), Integer.valueOf(jm), Integer.valueOf(jd));
    }
}
