package org.pritetix.utils;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.pritetix.model.entity.Audio;
import org.pritetix.model.entity.Video;
import org.pritetix.model.entity.base.Media;

public class DateUtils {

    /**
     * The content server keeps its dates in UTC.
     */
    private static final TimeZone SERVER_TIME_ZONE = TimeZone.getTimeZone("UTC");

    /**
     * The day of the date as the content API takes it, e.g. "2024-05-31".
     */
    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /**
     * The time of day of a moment in milliseconds, e.g. "14:05", in the device's time zone.
     */
    public static String formatTime(long time) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * The day of the date as the reader's locale writes it, e.g. "5 Mar 2024".
     */
    public static String formatDate(Date date, Context context) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, AppUtils.getLocale(context)).format(date);
    }

    public static boolean isToday(Date date) {
        return isSameDay(date, new Date());
    }

    /**
     * A length in milliseconds as "m:ss", or "h:mm:ss" from an hour on.
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return seconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * How far a live media is into its length, in milliseconds: the time since it started, at
     * most its length.
     */
    public static int getLivePosition(Media media) {
        return (int) Math.min(System.currentTimeMillis() - media.getPubDateTimestamp(), media.getDuration() * 1000L);
    }

    /**
     * Shifts the date so that, read in the device's time zone, it shows the server's wall-clock
     * time of the same instant.
     */
    public static Date toServerDate(Date date) {
        long time = date.getTime();
        return new Date(time - TimeZone.getDefault().getOffset(time) + SERVER_TIME_ZONE.getOffset(time));
    }

    /**
     * The date of a time in epoch milliseconds.
     */
    public static Date fromTimestamp(long timestamp) {
        return new Date(timestamp);
    }

    public static boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isLiveVideo(Video video) {
        return isOnAirNow(video);
    }

    public static boolean isLiveAudio(Audio audio) {
        return isOnAirNow(audio);
    }

    /**
     * A live schedule item is on air from its publish time until its length has passed.
     */
    public static boolean isOnAirNow(Media media) {
        if (!media.isLive() || media.getPubDate() == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        long start = media.getPubDate().getTime();
        return start <= now && now < start + media.getDuration() * 1000L;
    }

    /**
     * The publishing date as the device's locale writes a date; empty for none.
     */
    public static String formatPubDate(Date date, Context context) {
        return date == null ? "" : android.text.format.DateFormat.getMediumDateFormat(context).format(date);
    }
}
