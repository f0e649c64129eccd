/*
 * Checks the TimeUtils rules for when a match has started and when its room shows, using Dhaka
 * wall-clock strings built relative to now, and how unreadable or null times fall back.
 */
package com.beltetra.tunament.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The start-state rules the match lists rest on: times are Dhaka wall-clock times. */
public class TimeUtilsTest {

    /**
     * Formats now plus the given minutes in Asia/Dhaka, e.g. -1 gives a match that started one
     * minute ago.
     */
    private static String dhakaTimeIn(long minutes) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Dhaka"));
        return format.format(new Date(System.currentTimeMillis() + minutes * 60_000));
    }

    @Test
    public void matchStartsAtItsDhakaTimeAndItsRoomShowsFifteenMinutesBefore() {
        assertTrue(TimeUtils.isMatchStarted(dhakaTimeIn(-1)));
        assertFalse(TimeUtils.isMatchStarted(dhakaTimeIn(10)));
        // Ten minutes ahead is inside the fifteen-minute room window, while twenty is outside it.
        assertTrue(TimeUtils.shouldShowRoom(dhakaTimeIn(10)));
        assertFalse(TimeUtils.shouldShowRoom(dhakaTimeIn(20)));
    }

    @Test
    public void unreadableTimeIsNeitherStartedNorOpenAndFormatsAsItCame() {
        assertFalse(TimeUtils.isMatchStarted("tomorrow"));
        assertFalse(TimeUtils.shouldShowRoom(null));
        assertEquals("tomorrow", TimeUtils.formatMatchTime("tomorrow"));
        assertEquals("05 Jan 2026, 09:30 PM", TimeUtils.formatMatchTime("2026-01-05 21:30:00"));
    }
}
