/*
 * Checks ClockTimeFormatter in both directions. toTwentyFourHour turns 12-hour text with AM or PM
 * into 24-hour text and passes text without a suffix through unchanged. parseTime folds a 24-hour
 * time into zero-padded 12-hour digits with no suffix, and formatFields zero-pads hour and minute
 * fields that are set directly.
 */
package com.torravel.foreign.system.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The reminder times as the screen shows them (12 h) and stores and schedules them (24 h). */
public class ClockTimeFormatterTest {

    private final ClockTimeFormatter formatter = new ClockTimeFormatter();

    @Test
    public void twelveHourTextTurnsIntoTwentyFourHourTime() {
        assertEquals("07:05", formatter.toTwentyFourHour("07:05 AM"));
        assertEquals("15:07", formatter.toTwentyFourHour("03:07 PM"));
        // Noon stays 12, not 24.
        assertEquals("12:30", formatter.toTwentyFourHour("12:30 PM"));
        assertEquals("19:00", formatter.toTwentyFourHour("19:00"));
    }

    @Test
    public void twentyFourHourTimeFoldsIntoTwelveHourText() {
        assertEquals("07:00", formatter.parseTime("07:00"));
        assertEquals("12:30", formatter.parseTime("12:30"));
        // 13 minus 12 gives 1, which is zero-padded to 01, while 12:30 above stays at 12.
        assertEquals("01:05", formatter.parseTime("13:05"));
        assertEquals("11:59", formatter.parseTime("23:59"));
        formatter.hour = 9;
        formatter.minute = 5;
        assertEquals("09:05", formatter.formatFields());
    }
}
