/*
 * Turns hour and minute numbers into zero-padded "HH:MM" text and converts 12-hour text carrying
 * an AM or PM marker into 24-hour text. formatHours folds afternoon hours into a 12-hour reading
 * without adding any marker, and formatWithMeridiem goes the other way using a pm flag.
 * toTwentyFourHour and parseTime split "h:mm" text and pass the numbers to those two methods.
 * format and formatFields work from the public hour and minute fields.
 */
package com.torravel.foreign.system.model;

public class ClockTimeFormatter {
    public int hour;
    public int minute;
    public boolean pm;
    public String label;
    public String format() {

        return formatHours(hour, minute);
    }

    public String formatFields() {
        StringBuilder sb = new StringBuilder();
        // Pads a field only when it is 0 to 9, so 7 and 5 give "07:05". The hour is printed as
        // stored, with no 12-hour folding.
        sb.append(hour > 9 ? hour : "0" + hour)
                .append(":")
                .append(minute > 9 ? minute : "0" + minute);


        return sb.toString();
    }

    public String formatHours(int hour, int minute) {
        StringBuilder sb = new StringBuilder();
        // Hours 10 to 12 print unchanged. Hours 13 to 21 lose 12 and gain a leading zero, so 15
        // and 4 give "03:04". Hours 22 and above lose 12 with no zero, so 22 gives "10". Every
        // other hour, including 0 to 9, is padded as in formatFields, and no AM or PM text is
        // added.
        if (hour > 9
                && hour < 13) {
            sb.append(hour)
                    .append(":")
                    .append(minute > 9 ? minute : "0" + minute);
        } else if (hour >= 13 && hour < 22) {
            sb.append("0")
                    .append(hour - 12)
                    .append(":")
                    .append(minute > 9 ? minute : "0" + minute);
        } else if (hour >= 22) {
            sb.append(hour - 12)
                    .append(":")
                    .append(minute > 9 ? minute : "0" + minute);
        } else {
            sb.append(hour > 9 ? hour : "0" + hour)
                    .append(":")
                    .append(minute > 9 ? minute : "0" + minute);
        }

        return sb.toString();
    }

    public String toTwentyFourHour(String hourMinute) {
        // Text with neither marker is taken as already 24-hour and returned unchanged.
        if (!hourMinute.contains("PM") && !hourMinute.contains("AM")) {
            return hourMinute;
        }
        boolean pm = hourMinute.contains("PM");
        // Assumes the marker is the last two characters, so "7:30 PM" becomes "7:30". A missing
        // colon or a non-numeric part makes the array access or parseInt throw.
        hourMinute = hourMinute.substring(0, hourMinute.length() - 2).trim();
        String[] fields = hourMinute.split(":");
        int hour = Integer.parseInt(fields[0]);
        int minute = Integer.parseInt(fields[1]);
        return formatWithMeridiem(hour, minute, pm);
    }

    public String parseTime(String hourMinute) {
        String[] fields = hourMinute.split(":");
        // Expects "h:mm" text and routes it through formatHours, so "15:04" becomes "03:04".
        return formatHours(Integer.parseInt(fields[0]), Integer.parseInt(fields[1]));
    }

    public String formatWithMeridiem(int hour, int minute, boolean pm) {
        StringBuilder sb = new StringBuilder();
        // hour % 12 maps 12 to 0 first, so 12 PM gives 12 and 1 PM gives 13. In the AM branch 12
        // AM gives "00" and 9 AM gives "09".
        if (pm) {
            sb.append(hour % 12 + 12)
                    .append(":")
                    .append(minute > 9 ? minute : "0" + minute);
        } else {
            sb.append(hour % 12 > 9 ? hour % 12 : "0" + hour % 12)
                    .append(":")
                    .append(minute > 9 ? minute : "0" + minute);
        }

        return sb.toString();
    }
}
