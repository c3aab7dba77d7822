/*
 * Static helpers used across the app for window setup, device-type detection, keyboard control,
 * storage paths, string decoding and time arithmetic. The date helpers work in the default time
 * zone and cut times down to local midnight. checkIsToday and checkIsYesterday compare against
 * those midnight values by exact equality, so callers must pass values already cut down the same
 * way, for example by dateFromLong. checkIsTelevision combines several detectors from this class,
 * and navToLauncherTask uses it to skip devices it treats as televisions. The three
 * SimpleDateFormat fields are static, so every caller shares the same instances.
 */
package com.torratro.ro.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.common.base.Splitter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.Scanner;
import java.util.Set;
import java.util.TimeZone;

public class Utils {

    /**
     * Expects fourteen digits from year down to second, a space, then a numeric zone offset such
     * as +0100; only getTimeInLocalMilli uses it.
     */
    private static SimpleDateFormat getTimeZoneFormat = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
    public static SimpleDateFormat clockFormat = new SimpleDateFormat("HH:mm");
    /**
     * The hh pattern has no AM/PM marker, so 13:05 and 01:05 both format as 01:05.
     */
    public static SimpleDateFormat clock12Format = new SimpleDateFormat("hh:mm");

    public static void FullScreen(Activity activity) {

        // Hides the status bar and keeps the screen on while this window is visible.
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        activity.getWindow().addFlags(WindowManager.LayoutParams.
                FLAG_KEEP_SCREEN_ON);

        View decorView = activity.getWindow().getDecorView();
        // Immersive sticky mode lets a swipe show the navigation bar for a moment, after which it
        // hides again by itself.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Replaces the calling thread's StrictMode policy with one that permits everything, so
        // disk or network work on that thread is no longer flagged.
        android.os.StrictMode.ThreadPolicy pl = new android.os.StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(pl);
    }

    public static boolean IsAmazonDevice() {
        // Only the manufacturer is lowercased; the model match on AFT is case-sensitive.
        return android.os.Build.MANUFACTURER.toLowerCase().contains("amazon") ||  Build.MODEL.contains("AFT");
    }

    public static String formatClock(long time, boolean is12Hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        if (is12Hour)
            return clock12Format.format(calendar.getTime());
        return clockFormat.format(calendar.getTime());
    }

    public static boolean checkFileContainUrl(String filePath){
        File file = new File(filePath);
        try (FileInputStream in = new FileInputStream(file)) {
            String s = convertStreamToString(in);
            if (s.contains("http://") || s.contains("https://")){
                return true;
            }

        } catch (IOException e) {
            e.printStackTrace();
            return  false;
        }
        return false;
    }

    public static boolean checkIsTelevision(Context context){
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);

        // Since && binds tighter than ||, this reads as (manager present and mode is TV) or HDMI
        // switch set or Amazon device or large screen, so a null manager still lets the other
        // three checks decide.
        return uiModeManager != null
                && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION
                || isHdmiSwitchSet()
                || Utils.IsAmazonDevice() || isTablet(context);
    }

    public static boolean checkIsToday(long sourceDate){
        // The match is exact, so a timestamp one millisecond past local midnight counts as not
        // today.
        return todayStartTime() == sourceDate;
    }

    /**
     * diff is a day offset added to the current date, so -1 tests for yesterday and -2 for the day
     * before.
     */
    public static boolean checkIsYesterday(long sourceDate, int diff){
        return yesterdayStartTime(diff) == sourceDate;
    }

    private static String convertStreamToString(InputStream is) {
        try {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token; an empty stream throws NoSuchElementException, which becomes
            // "".
            return new Scanner(is).useDelimiter("\\A").next();
        } catch (java.util.NoSuchElementException e) {
            return "";
        }
    }

    /**
     * Returns local midnight of the day that contains time, in the default time zone.
     */
    public static long dateFromLong(long time) {
        Date today = new Date(time);
        Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.ENGLISH);
        cal.setTime(today);
        // reset hour, minutes, seconds and millis
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static String decode64String(String data) {
        try {
            // Malformed Base64 makes decode throw IllegalArgumentException, which is caught and
            // becomes "".
            byte[] dataBytes = Base64.decode(data, Base64.DEFAULT);
            return new String(dataBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int dp2px(Context context, int dp) {
        // The float result is truncated, so 10 dp at density 1.5 gives 15 px and 3 dp at density
        // 1.33 gives 3 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * time_stamp is in seconds: null gives "unlimited", 0 gives "", and any other value is scaled
     * by 1000 and formatted with the Android DateFormat pattern.
     */
    public static String getDate(String format, Long time_stamp) {
        String date_time = "";
        try {
            if (time_stamp == null) {
                return "unlimited";
            }
            if (time_stamp != 0) {
                try {
                    Calendar cal = Calendar.getInstance(Locale.getDefault());
                    cal.setTimeInMillis(time_stamp * 1000L);
                    date_time = DateFormat.format(format, cal).toString();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return date_time;
    }

    public static String getDateFromMillisecond(String format, long ms){
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(new Date(ms));
    }

    public static Date getDateFromString(String fromFormat, String inputStr){
        // Starts as the current time, so an input that fails to parse returns now instead of null.
        Date date = new Date();
        SimpleDateFormat dateformat = new SimpleDateFormat(fromFormat, Locale.getDefault());
        try {
            date = dateformat.parse(inputStr);
        } catch (ParseException e) {
        }
        return date;
    }

    public static String getDateMonthYearName(long time_stamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time_stamp);
        return DateFormat.format("dd MMM yyyy", calendar).toString();
    }

    public static File  getDefaultAssetsPath(Context context) {
        boolean externalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // The app's internal files directory is used only when storage is removable and not
        // mounted; in every other case the external storage root is returned.
        if (Utils.isExternalStorageRemovable() && !externalStorageAvailable) {
            return context.getFilesDir();
        } else {
            return getExternalDir(context);
        }
    }

    public static String getDeviceId(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // ANDROID_ID must have at least 12 characters; a 12-character prefix 0123456789ab becomes
        // 01:23:45:67:89:ab.
        deviceId = deviceId.substring(0, 12);

        Iterable<String> chunks = Splitter.fixedLength(2).split(deviceId);
        StringBuilder stringBuilder = new StringBuilder();
        for (String chunk : chunks) {
            stringBuilder.append(chunk).append(":");
        }
        return removeTrailingColon(stringBuilder.toString());
    }

    public static String getExpireDate(String date) {
        try {
            // Parses and formats with the same pattern, which pads it: 1.5.2024 comes back as
            // 01.05.2024. Text that fails to parse is returned unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat("MM.dd.yyyy");
            Date sdf_date = sdf.parse(date);
            String str = new SimpleDateFormat("MM.dd.yyyy").format(sdf_date);
            return str;
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }

    public static File getExternalDir(Context context) {
        return new File(Environment.getExternalStorageDirectory().getPath());
    }

    public static String getRealPortal(String url){
        try {
            URL portalUrl = new URL(url);
            // Keeps only the protocol and the authority (host plus any port and user info),
            // dropping path, query and fragment; a malformed URL gives "bad".
            return portalUrl.getProtocol() + "://" + portalUrl.getAuthority();
        }catch (Exception e){
            return "bad";
        }
    }

    public static String getReloadedTimeAgo(long timestamp){
        if (timestamp == 0){
            return "";
        }
        // timestamp is in seconds. 11,100 seconds ago gives hours 3 and mins 5, so "03hours 05mins
        // ago"; a time now or in the future gives "0 hours ago".
        long seconds = (System.currentTimeMillis() / 1000L) - timestamp;
        if (seconds > 0) {
            long hours = seconds / 3600;
            long mins = seconds % 3600 / 60;

            return hours > 0 ? String.format("%02dhours %02dmins ago", hours, mins) : String.format("%02dmins ago", mins);
        }
        return "0 hours ago";
    }

    public static long getTimeInLocalMilli(String bTime) {
        long timeInLocal = -1L;
        if (bTime != null) {
            try {
                // Null input or a parse failure leaves the result at -1.
                Date date = getTimeZoneFormat.parse(bTime);
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(date.getTime());
                timeInLocal = cal.getTimeInMillis();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return timeInLocal;
    }

    public static String getUserId(String url) {
        try {
            // Strips :, /, ., ?, = and & so the URL can serve as a plain key; a null url throws
            // NullPointerException here and gives "m3u".
            return url.replaceAll(":", "")
                    .replaceAll("/", "")
                    .replaceAll("\\.", "")
                    .replaceAll("\\?", "")
                    .replaceAll("=", "")
                    .replaceAll("\\&", "");
        } catch (Exception e) {
            return "m3u";
        }
    }

    public static void hideSoftKeyboard(final EditText edittext, Context context) {
        // Clearing focus first keeps the field from bringing the keyboard back right after it is
        // hidden.
        edittext.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
    }


    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    public static boolean isHdmiSwitchSet() {
        // Tries the virtual switch path first and falls back to the class path; a missing file,
        // unreadable file or non-integer content gives false.
        File hdmi = new File("/sys/devices/virtual/switch/hdmi/state");
        if (!hdmi.exists()) {
            hdmi = new File("/sys/class/switch/hdmi/state");
        }
        try {
            Scanner scanner = new Scanner(hdmi);
            int state = scanner.nextInt();
            scanner.close();
            return state > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isTablet(Context context) {
        boolean isL = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
        boolean isXL = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        return isL || isXL;
    }

    private static String removeTrailingColon(String stringBuilder) {
        // Drops one trailing colon; any input that does not end in a colon, including null or
        // empty, gives "".
        if (stringBuilder != null && stringBuilder.length() > 0 && stringBuilder.charAt(stringBuilder.length() - 1) == ':') {
            return stringBuilder.substring(0, stringBuilder.length() - 1);
        }
        return "";
    }

    public static void navToLauncherTask(Context mcontext) {
        // Devices that checkIsTelevision accepts, including large-screen tablets, are left alone.
        if (checkIsTelevision(mcontext)) {
            return;
        }
        ActivityManager am = (ActivityManager) mcontext.getSystemService(Activity.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Brings the first of this app's tasks whose base intent has the launcher category to
            // the front and stops there.
            for (ActivityManager.AppTask task : am.getAppTasks()) {
                Set<String> categories = task.getTaskInfo().baseIntent.getCategories();
                if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
                    task.moveToFront();
                    break;
                }
            }
        }
    }

    public static String randomMACAddress() {
        Random rand = new Random();
        byte[] macAddr = new byte[6];
        rand.nextBytes(macAddr);
        // Clearing the lowest bit of the first octet marks the address as unicast.
        macAddr[0] = (byte) (macAddr[0] & (byte) 254);

        StringBuilder sb = new StringBuilder(18);
        for (byte b : macAddr) {
            if (sb.length() > 0)
                sb.append(":");
            sb.append(String.format("%02x", b));
        }
        // Keeps characters from index 8 on, so aa:bb:cc:dd:ee:ff becomes :DD:EE:FF with its
        // leading colon.
        return sb.substring(8).toUpperCase();
    }

    public static void showKeyboard(EditText edittext, Context context)
    {
        edittext.requestFocus();
        InputMethodManager keyboard = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if it is hidden but hides it if it is already
        // showing.
        keyboard.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    public static long todayStartTime(){
        Date today = new Date();
        Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.ENGLISH);
        cal.setTime(today);
        // reset hour, minutes, seconds and millis
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static long yesterdayStartTime(int diff){
        Date today = new Date();
        Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.ENGLISH);
        cal.setTime(today);
        // The day offset is applied before the time is cut to midnight, so a diff that crosses a
        // month or year boundary rolls over correctly.
        cal.add(Calendar.DATE, diff);

        // reset hour, minutes, seconds and millis
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }
}
