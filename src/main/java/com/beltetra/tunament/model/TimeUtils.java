/*
 * Static helpers for match times that arrive as "yyyy-MM-dd HH:mm:ss" strings. They format the
 * times for display, run on-screen countdowns, and decide whether a match or its room reveal has
 * begun; small UI animations and a lenient fee-to-int parser sit alongside. Most parsers read the
 * string in Asia/Dhaka time, so one string means the same instant on any device; getTimeAgo uses
 * the device locale and zone instead. Countdowns start an Android CountDownTimer that ticks each
 * second and writes into the given TextViews, so they are called on a Looper thread, normally the
 * main one.
 */
package com.beltetra.tunament.model;

import android.animation.ObjectAnimator;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    public static String formatMatchTime(String rawTime) {

        try {
            // Input format
            SimpleDateFormat inputFormat =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

            // Final user-friendly format
            SimpleDateFormat outputFormat =
                    new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH);

            // Both formatters share the Dhaka zone, so the wall-clock time is kept and only the
            // layout changes; 18:30:00 comes out as "06:30 PM" after the day, month and year.
            outputFormat.setTimeZone(TimeZone.getTimeZone("Asia/Dhaka"));
            inputFormat.setTimeZone(TimeZone.getTimeZone("Asia/Dhaka"));

            Date date = inputFormat.parse(rawTime);
            return outputFormat.format(date);

        } catch (Exception e) {
            // A null or malformed input comes back unchanged.
            return rawTime; // fallback (never crash)
        }
    }

    public static void startCountdownText(TextView tvTimer, String matchTime) {

        try {
            SimpleDateFormat sdf =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Dhaka"));

            Date matchDate = sdf.parse(matchTime);
            long target = matchDate.getTime();
            long now = System.currentTimeMillis();

            long diff = target - now;

            // IF MATCH ALREADY PASSED
            if (diff <= 0) {
                tvTimer.setText("MATCH STARTED");
                return;
            }

            new CountDownTimer(diff, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                    // Integer division drops the fraction, so 90,061,500 ms reads as 90,061 s.
                    // That is 1 day, 25 % 24 = 1 hour, 1501 % 60 = 1 minute and 1 second, shown as
                    // "1d-1h-1m-1s".
                    long seconds = millisUntilFinished / 1000;

                    long days = seconds / (60 * 60 * 24);
                    long hours = (seconds / (60 * 60)) % 24;
                    long minutes = (seconds / 60) % 60;
                    long secs = seconds % 60;

                    String formatted =
                            days + "d-" +
                                    hours + "h-" +
                                    minutes + "m-" +
                                    secs + "s";

                    tvTimer.setText(formatted);
                }

                @Override
                public void onFinish() {
                    tvTimer.setText("MATCH STARTED");
                }

            }.start();

        } catch (Exception e) {
            // Covers an unparseable or null time; the view shows "Time Error" and no timer runs.
            tvTimer.setText("Time Error");
        }
    }

    /**
     * Same text format and finish message as startCountdownText.
     */
    public static void startCountdownTextUnchecked(TextView tvTimer, String matchTime) {

        try {
            SimpleDateFormat sdf =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Dhaka"));

            Date matchDate = sdf.parse(matchTime);
            long target = matchDate.getTime();
            long now = System.currentTimeMillis();

            // There is no past-time check here. A zero or negative diff makes CountDownTimer call
            // onFinish at once, so the view shows "MATCH STARTED" without any tick.
            long diff = target - now;

            new CountDownTimer(diff, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                    long seconds = millisUntilFinished / 1000;

                    long days = seconds / (60 * 60 * 24);
                    long hours = (seconds / (60 * 60)) % 24;
                    long minutes = (seconds / 60) % 60;
                    long secs = seconds % 60;

                    String formatted =
                            days + "d-" +
                                    hours + "h-" +
                                    minutes + "m-" +
                                    secs + "s";

                    tvTimer.setText(formatted);
                }

                @Override
                public void onFinish() {
                    tvTimer.setText("MATCH STARTED");
                }

            }.start();

        } catch (Exception e) {
            tvTimer.setText("Time Error");
        }
    }

    public static void startCountdown(String matchTime,
                                      TextView tvDay,
                                      TextView tvHour,
                                      TextView tvMin,
                                      TextView tvSec) {

        try {
            SimpleDateFormat sdf =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Dhaka"));

            long matchMillis = sdf.parse(matchTime).getTime();
            long currentMillis = System.currentTimeMillis();

            long diff = matchMillis - currentMillis;

            // Also without an early exit: a past time finishes the timer straight away and the
            // views read 00 00 00 LIVE.
            new CountDownTimer(diff, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                    long totalSeconds = millisUntilFinished / 1000;

                    long days = totalSeconds / (24 * 3600);
                    // Taking the remainder of a day first gives the same hours as the (seconds /
                    // 3600) % 24 form above; 90,061 s shows 01, 01, 01, 01.
                    long hours = (totalSeconds % (24 * 3600)) / 3600;
                    long minutes = (totalSeconds % 3600) / 60;
                    long seconds = totalSeconds % 60;

                    // %02d pads to two digits but does not cap, so a match 120 days away shows 120
                    // in the day field.
                    tvDay.setText(String.format("%02d", days));
                    tvHour.setText(String.format("%02d", hours));
                    tvMin.setText(String.format("%02d", minutes));
                    tvSec.setText(String.format("%02d", seconds));
                }

                @Override
                public void onFinish() {

                    // MATCH LIVE EFFECT
                    tvDay.setText("00");
                    tvHour.setText("00");
                    tvMin.setText("00");
                    tvSec.setText("LIVE");
                }

            }.start();

        } catch (ParseException e) {
            // Only ParseException is caught; on a bad string the four views keep whatever text
            // they had.
            e.printStackTrace();
        }
    }

    // MATCH STARTED CHECK
    public static boolean isMatchStarted(String matchTime) {

        try {
            SimpleDateFormat sdf =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Dhaka"));

            Date matchDate = sdf.parse(matchTime);

            long now = System.currentTimeMillis();
            long matchTimeMillis = matchDate.getTime();

            // True from the match instant onward, the exact millisecond included; an unparseable
            // time counts as not started.
            return now >= matchTimeMillis;

        } catch (Exception e) {
            return false;
        }
    }

    public static boolean shouldShowRoom(String matchTime) {

        try {
            SimpleDateFormat sdf =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Dhaka"));

            Date matchDate = sdf.parse(matchTime);

            long matchMillis = matchDate.getTime();
            // 15 × 60 × 1000 = 900,000 ms. A match at 20:00:00 returns true from 19:45:00 and
            // stays true after it begins.
            long fifteenMinutesBefore = matchMillis - (15 * 60 * 1000);

            long now = System.currentTimeMillis();

            return now >= fifteenMinutesBefore;

        } catch (Exception e) {
            return false;
        }
    }

    public static void animateProgress(ProgressBar progressBar, int progress) {

        // Always animates from 0 to the target over one second through the progress setter, so a
        // bar already at 50 drops back to 0 first.
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", 0, progress);
        animation.setDuration(1000);
        animation.start();
    }
    public static int getSafeInt(String value) {
        try {
            if (value == null || value.isEmpty()) return 0;

            // strip commas, % and other non-numeric characters
            value = value.replaceAll("[^0-9.]", "");

            // Runs on the string with everything but digits and dots stripped, so "1,250.75 Tk"
            // becomes 1250.75 and the cast truncates it to 1250. A minus sign is stripped too, so
            // "-5" gives 5.
            return (int) Double.parseDouble(value);

        } catch (Exception e) {
            // Reached when nothing numeric remains or more than one dot survives, as with "abc" or
            // "1.2.3"; the log shows the already-stripped value.
            Log.e("FEE_ERROR", "Invalid fee: " + value);
            return 0;
        }
    }

    public static void startLiveBlink(View view) {

        AlphaAnimation anim = new AlphaAnimation(0.2f, 1.0f);
        anim.setDuration(600);
        // Fades from 20% to full opacity over 600 ms, then back, repeating until the view's
        // animation is cleared or replaced.
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);

        view.startAnimation(anim);
    }

    public static String getReadableTime(String matchTime) {

        try {

            SimpleDateFormat inputFormat =
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

            inputFormat.setTimeZone(TimeZone.getTimeZone("Asia/Dhaka"));

            Date date = inputFormat.parse(matchTime);

            SimpleDateFormat outputFormat =
                    new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH);

            return outputFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Reached only after a ParseException, returning the input unchanged.
        return matchTime;
    }
    public static String getTimeAgo(String dateTime) {

        // Parses in the device's default locale and time zone, not the Asia/Dhaka zone used by the
        // parsers above.
        SimpleDateFormat format =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        try {

            Date matchTime = format.parse(dateTime);
            Date currentTime = new Date();

            // All four values come from the same elapsed milliseconds, truncated to whole units. A
            // future time gives a negative count and so "Just now".
            long diffInSeconds = TimeUnit.MILLISECONDS.toSeconds(currentTime.getTime() - matchTime.getTime());
            long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(currentTime.getTime() - matchTime.getTime());
            long diffInHours = TimeUnit.MILLISECONDS.toHours(currentTime.getTime() - matchTime.getTime());
            long diffInDays = TimeUnit.MILLISECONDS.toDays(currentTime.getTime() - matchTime.getTime());

            if (diffInSeconds < 60) {
                return "Just now";
            } else if (diffInMinutes < 60) {
                return diffInMinutes + " minutes ago";
            } else if (diffInHours < 24) {
                return diffInHours + " hours ago";
            } else if (diffInDays == 1) {
                return "Yesterday";
            } else if (diffInDays < 7) {
                return diffInDays + " days ago";
            } else {
                SimpleDateFormat newFormat =
                        new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                return newFormat.format(matchTime);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateTime;
    }
}
