/*
 * Turns a millisecond duration into text through MessageFormat patterns: below a break (100
 * seconds by default) it shows fractional seconds, otherwise it splits the value into days, hours,
 * minutes and whole seconds and picks the sub-day or over-day pattern by whether days is zero.
 */
package com.qualara.util.ui;

import java.text.MessageFormat;

public class DurationFormat {
    private static final long SECOND = 1000;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private long m_secondsBreak = 100 * SECOND;
    private String m_shortFormat = "{0,number,#.#}s";
    private String m_subDayFormat = "{1,number,00}:{2,number,00}:{3,number,00} hh:mm:ss";
    private String m_overDayFormat = "{0,number,#,###}d {1,number,00}:{2,number,00}:{3,number,00} hh:mm:ss";

    public DurationFormat() {
    }

    public DurationFormat(String shortFormat, String subDayFormat, String overDayFormat, long secondsBreak) {
        m_secondsBreak = secondsBreak;
        m_shortFormat = shortFormat;
        m_subDayFormat = subDayFormat;
        m_overDayFormat = overDayFormat;
    }

    public String format(long milliseconds) {
        if (milliseconds < m_secondsBreak) {
            // For example, 1500 ms becomes 1.5, which the default pattern prints as 1.5s.
            double seconds = milliseconds / 1000.0;
            return MessageFormat.format(m_shortFormat, seconds);
        }

        // For example, 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second; leftover
        // milliseconds are dropped.
        long days = milliseconds / DAY;
        long left = milliseconds - (days * DAY);
        long hours = left / HOUR;
        left -= hours * HOUR;
        long minutes = left / MINUTE;
        left -= minutes * MINUTE;
        long seconds = left / SECOND;
        assert seconds <= 1000;

        if (days == 0) {
            return MessageFormat.format(m_subDayFormat, days, hours, minutes, seconds);
        } else {
            return MessageFormat.format(m_overDayFormat, days, hours, minutes, seconds);
        }
    }
}
