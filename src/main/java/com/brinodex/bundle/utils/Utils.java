/*
 * Static helpers used across the app: building handler messages, checking user text against
 * regular expressions, reading resources through the application context, converting units,
 * formatting times and dates, producing relative "ago" labels, sorting stored records and clearing
 * app storage. The relative-time path runs from getDifferenceInDays or getTimeInHeader into the
 * private getDaysAgo and getMonthsAgo. setSortOrder then turns those English labels back into
 * ranks so they can be ordered. stringForTime keeps a lazily created StringBuilder and Formatter
 * in static fields that every call shares and resets. The resource helpers need BTTApplication to
 * have supplied its application context first.
 */
package com.brinodex.bundle.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Patterns;
import android.widget.TextView;

import com.brinodex.bundle.R;
import com.brinodex.bundle.constants.StreamTypes;
import com.brinodex.bundle.global.AppConstants;
import com.brinodex.bundle.global.BTTApplication;
import com.brinodex.bundle.ui.activities.BaseActivity;
import com.brinodex.bundle.ui.db.ArticleChannel;
import com.brinodex.bundle.ui.db.Bundles;
import com.brinodex.bundle.ui.db.Channels;
import com.brinodex.bundle.ui.db.Following;
import com.brinodex.bundle.ui.db.RecentArticle;
import com.brinodex.bundle.ui.fragments.BaseFragment;
import com.brinodex.bundle.ui.models.TagItem;
import com.brinodex.bundle.ui.models.response.ArticleDetail.ArticleDetailResponse;
import com.google.android.gms.analytics.HitBuilders;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Shared by stringForTime: the Formatter writes into formatBuilder, so both are created lazily
     * on first use and the builder is emptied before each format.
     */
    private static Formatter formatter;
    private static StringBuilder formatBuilder;
    /**
     * Lookaheads require at least one digit and one lowercase letter anywhere, and the whole
     * string must be 6 to 32 characters of any kind; e.g. "abc123" matches, while "abcdef" (no
     * digit) and "ABC123" (no lowercase) do not.
     */
    private final static String PASSWORD_PATTERN = "((?=.*\\d)(?=.*[a-z]).{6,32})";
    /**
     * Compiled once at class load so checkPasswordPatternValidation reuses it instead of compiling
     * the expression on every call.
     */
    private final static Pattern pattern = Pattern.compile(PASSWORD_PATTERN);

    /**
     * US locale fixes comma grouping whatever the device locale is, e.g. 1234567 formats as
     * "1,234,567".
     */
    private static NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);

    /**
     * Private constructor, so the static members are reached through the class name.
     */
    private Utils() {

    }

    /**
     * Builds a new Message that carries only the what code, ready to hand to a Handler.
     */
    public static Message getMessage(int what) {
        Message msg = new Message();
        msg.what = what;
        return msg;
    }

    /**
     * Same as the overload above, but also attaches data as the message's Bundle.
     */
    public static Message getMessage(int what, Bundle data) {
        Message msg = new Message();
        msg.what = what;
        msg.setData(data);
        return msg;
    }

    /**
     * Returns true when the text holds any character outside the set allowed for validationType,
     * and false for null or empty text. Each expression ends in *, so the whole string must
     * consist of allowed characters; e.g. for NAME "Bob 2" returns false while "Bob!" returns
     * true. Unknown types fall back to the NAME set.
     */
    public static boolean containsSpecialCharacters(String strToCheck, int validationType) {
        if (TextUtils.isEmpty(strToCheck))
            return false;
        switch (validationType) {

            case AppConstants.Validation.FULL_NAME:
                // Letters and spaces only, so any digit here counts as a special character.
                return !strToCheck.matches("[a-zA-Z ]*");

            case AppConstants.Validation.NAME:
                return !strToCheck.matches("[a-zA-Z0-9 ]*");

            case AppConstants.Validation.PASSWORD:
                // Letters, digits and the listed punctuation are allowed; a space makes this
                // return true.
                return !strToCheck.matches("[a-zA-Z0-9!@#$%^&*()+:;?_\\-\"',/<>\\\\.{}=\\[\\]~`|]*");

            case AppConstants.Validation.ALL:
                // Same punctuation set as the password case, but spaces and newlines are also
                // accepted.
                return !strToCheck.matches("[\\na-zA-Z0-9!@#$%^&*()+:;?_\\-\"',/<>\\\\.{}=\\[\\]~`| ]*");

            default:

                return !strToCheck.matches("[a-zA-Z0-9 ]*");
        }
    }

    /**
     * Resource lookups go through the application-wide context, so they work without an Activity
     * but depend on BTTApplication being initialised.
     */
    public static String getString(int id) {
        return BTTApplication.getAppContext().getString(id);
    }

    public static int getInteger(int id) {
        return BTTApplication.getAppContext().getResources().getInteger(id);
    }

    @TargetApi(21)
    public static Drawable getDrawable(int id) {
        return BTTApplication.getAppContext().getResources().getDrawable(id);
    }

    /**
     * Falls back to white when the lookup throws, e.g. for an unknown id, so a caller gets a color
     * value in every case.
     */
    public static int getColor(int id) {
        int color = Color.WHITE;
        try {
            color = BTTApplication.getAppContext().getResources().getColor(id);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return color;
    }

    /**
     * Returns whatever fragment currently sits in frag_container, cast to BaseFragment. A null
     * activity or an empty container gives null, and a fragment of another type there makes the
     * cast throw.
     */
    public static BaseFragment getCurrVisibleFragment(BaseActivity activity) {
        if (activity != null)
            return (BaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frag_container);
        else
            return null;
    }

    /**
     * Converts density-independent pixels to pixels.
     */
    public static float dp2px(Context context, float pixel) {
        // Delegates to the Resources overload below.
        return dp2px(context.getResources(), pixel);
    }

    public static float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        // The 0.5 makes a later cast to int round to nearest instead of truncating: 3dp at density
        // 1.5 is 4.5, plus 0.5 gives 5.0 and casts to 5, while 10dp gives 15.5 and casts to 15.
        return dp * scale + 0.5f;
    }

    /*
     * Converts scaled pixels (sp) to pixels.
     */
    public static float sp2px(Resources resources, float sp) {
        final float scale = resources.getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font-size setting; unlike dp2px, no rounding offset is
        // added.
        return sp * scale;
    }

    public static boolean checkPasswordPatternValidation(String password) {
        // Matches the whole string against the compiled password pattern; passing null makes
        // matcher throw.
        return pattern.matcher(password).matches();
    }

    public static boolean isDigitsOnly(String numberString) {
        if (!TextUtils.isEmpty(numberString)) {
            // ASCII digits only, so "-5" and "1.0" return false, as do null and empty strings
            // caught above.
            return numberString.matches("[0-9]+");
        }
        return false;
    }

    /**
     * method is used for checking valid email id format.
     *
     * @return boolean true for valid false for invalid
     */
    public static boolean validateEmail(String email) {
        // Whole-string match against the platform's built-in email address pattern.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Parses with the pattern held in the DATE_format string resource, using the US locale. It
     * returns null for empty input and also when parsing throws.
     */
    public static Date getFormattedDate(String date) {
        if (TextUtils.isEmpty(date))
            return null;
        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.DATE_format), Locale.US);
        Date formattedDate = null;
        try {
            formattedDate = format.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Clears the CZC folder on external storage. When the folder has entries, only the first
     * listed one is deleted before the folder itself, and File.delete removes a folder only once
     * it is empty.
     */
    public static void deleteShareImage() {
        final File dir = new File(Environment.getExternalStorageDirectory() + "/CZC");
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children.length == 0)
                dir.delete();
            else {
                String imageName = children[0];
                String path = (dir.getPath() + "/" + imageName);
                File file = new File(path);
                file.delete();
                dir.delete();
            }
        } else {
            dir.delete();
        }
    }

    /**
     * Percent-encodes the whole string as a form value, so "/" and ":" are encoded and spaces
     * become "+"; e.g. "a b/c" yields "a+b%2Fc". A null url yields an empty string and logs
     * nothing.
     */
    public static String generateValidUrl(String url) {
        String encodedUrl = "";
        if (url != null) {
            Logger.d("url", "Url:" + url);
            try {
                encodedUrl = URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // Fallback used only if UTF-8 is reported as unsupported: it escapes spaces alone.
                encodedUrl = url.replace(" ", "%20");
            }
            Logger.d("url", "GenUrl:" + encodedUrl);
        }
        return encodedUrl;
    }

    /**
     * Turns a millisecond duration into clock text, dropping leftover milliseconds. Under an hour
     * it gives "MM:SS"; otherwise it gives "H:MM:SS" with the hours unpadded. E.g. 3725000 ms is
     * 3725 s, which is 1 hour, 2 minutes and 5 seconds, so the result is "1:02:05".
     */
    public static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        if (formatBuilder == null)
            formatBuilder = new StringBuilder();
        if (formatter == null)
            formatter = new Formatter(formatBuilder, Locale.getDefault());

        // The Formatter appends to the shared builder, so without this reset the text from the
        // previous call would be prefixed to the result.
        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * The pattern groups digits in threes, e.g. 1234567 becomes "1,234,567". The separator follows
     * the default locale's symbols.
     */
    public static String stringForDecimal(String format, long number) {
        return new DecimalFormat("#,###,###").format(number);
    }

    /**
     * Produces e.g. "1,234 " followed by the plural label from resources, or the singular label
     * when the count is exactly 1. Null gives an empty string.
     */
    public static String getPlaysInUSFormat(Long play) {
        String playWithUnit = "";
        if (play != null) {
            // Comparing with the int literal unboxes the Long, so this compares values rather than
            // references.
            if (play == 1) {
                playWithUnit = getString(R.string.BUNDLE_play);
            } else {
                playWithUnit = getString(R.string.BUNDLE_plays);
            }
            // Rebuilds the shared US formatter if the static field was ever cleared.
            if (numberFormat == null)
                numberFormat = NumberFormat.getNumberInstance(java.util.Locale.US);
            return numberFormat.format(play) + " " + playWithUnit;
        }
        return playWithUnit;
    }

    /**
     * True when the MIME-like type starts with any prefix in the supported list from StreamTypes;
     * null or empty type returns false.
     */
    public static boolean isValidArticle(String type) {
        if (!TextUtils.isEmpty(type)) {
            for (String st : StreamTypes.getSupportingStremTypes()) {
                if (type.startsWith(st))
                    return true;
            }
        }
        return false;
    }

    /**
     * Classifies by MIME prefix: "video/mp4" gives VIDEO, "audio/mpeg" gives AUDIO, and anything
     * else, null or empty gives UNKNOWN.
     */
    public static int getArticleType(String type) {
        int articleType = StreamTypes.UNKNOWN;
        if (!TextUtils.isEmpty(type)) {
            if (type.startsWith("video/"))
                articleType = StreamTypes.VIDEO;
            else if (type.startsWith("audio/"))
                articleType = StreamTypes.AUDIO;
        }
        return articleType;
    }

    /**
     * Puts the absolute gap between two epoch-millisecond values into an English bucket. Whole
     * days come from integer division, so a 47-hour gap counts as 1 day. E.g. a 20-day gap falls
     * in the 19-to-30 range and yields "1 month ago". Either argument being null throws when
     * unboxed.
     */
    public static String getDifferenceInDays(Long startDate, Long endDate) {
        long diff = startDate - endDate;
        long diffDays;
        // The product is 86,400,000 ms per day, computed in int and well below Integer.MAX_VALUE.
        diffDays = diff / (24 * 60 * 60 * 1000);
        diffDays = Math.abs(diffDays);
        String dif = "long ago";
        // After 7 days the ranges run 8-14, 15-18 and 19-30, then 30-day steps up to 330; anything
        // above 330 is "a year ago".
        if (diffDays < 1)
            dif = "Today";
        else if (diffDays == 1)
            dif = "1 Day ago";
        else if (diffDays == 2)
            dif = "2 Days ago";
        else if (diffDays == 3)
            dif = "3 Days ago";
        else if (diffDays == 4)
            dif = "4 Days ago";
        else if (diffDays == 5)
            dif = "5 Days ago";
        else if (diffDays == 6)
            dif = "6 Days ago";
        else if (diffDays == 7)
            dif = "1 Week ago";
        else if (diffDays > 7 && diffDays < 15)
            dif = "2 Weeks ago";
        else if (diffDays > 14 && diffDays < 19)
            dif = "3 Weeks ago";
        else if (diffDays > 18 && diffDays < 31)
            dif = "1 month ago";
        else if (diffDays > 30 && diffDays <= 60)
            dif = "2 months ago";
        else if (diffDays > 60 && diffDays <= 90)
            dif = "3 months ago";
        else if (diffDays > 90 && diffDays <= 120)
            dif = "4 months ago";
        else if (diffDays > 120 && diffDays <= 150)
            dif = "5 months ago";
        else if (diffDays > 150 && diffDays <= 180)
            dif = "6 months ago";
        else if (diffDays > 180 && diffDays <= 210)
            dif = "7 months ago";
        else if (diffDays > 210 && diffDays <= 240)
            dif = "8 months ago";
        else if (diffDays > 240 && diffDays <= 270)
            dif = "9 months ago";
        else if (diffDays > 270 && diffDays <= 300)
            dif = "10 months ago";
        else if (diffDays > 300 && diffDays <= 330)
            dif = "11 months ago";
        else if (diffDays > 330)
            dif = "a year ago";
        return dif;
    }

    /**
     * Labels how long ago timeStamp was, measured against the current time, using the same wording
     * as getDaysAgo and getMonthsAgo; null gives an empty string.
     */
    public static String getDifferenceInDays(Long timeStamp) {

        String dif = "";
        if (null != timeStamp) {
            SimpleDateFormat format = new SimpleDateFormat("d MMMM yyyy", Locale.US);
            Date parsedDate = null;

            try {
                // The relative-time text is parsed as "d MMMM yyyy". This only succeeds when
                // DateUtils returns a plain date in that form. Any other text throws and leaves
                // parsedDate null, and the raw timestamp is used below instead.
                parsedDate = format.parse(DateUtils.getRelativeTimeSpanString(timeStamp, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS, 0) + "");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // startDate holds either the re-parsed date, which is midnight of that day in the
            // default time zone, or the exact timestamp when the re-parse failed.
            Calendar startDate = new GregorianCalendar();
            Date createdDate = null;
            if (parsedDate != null) {
                startDate.setTime(parsedDate);
            } else {
                createdDate = new Date(timeStamp);
                startDate.setTime(createdDate);
            }
            Calendar endDate = new GregorianCalendar(Locale.US);
            endDate.setTimeInMillis(System.currentTimeMillis());
            // We compute our difference in years
            int diffYear = endDate.get(Calendar.YEAR) - startDate.get(Calendar.YEAR);
            // Then in months
            int diffMonth = diffYear * 12 + endDate.get(Calendar.MONTH) - startDate.get(Calendar.MONTH);
            // diffMonth counts calendar month boundaries and ignores the day of month, so 31
            // January to 1 March gives 2 even though only about a month passed. The difference
            // below is whole elapsed days, truncated, so 36 hours gives 1.
            int difference = 0;
            if (parsedDate != null) {
                difference = (int) ((new Date().getTime() - parsedDate.getTime()) / (24 * 60 * 60 * 1000));
            } else {
                difference = (int) ((new Date().getTime() - createdDate.getTime()) / (24 * 60 * 60 * 1000));
            }
            // A month gap of one or less is labelled by elapsed days, so getDaysAgo can reach
            // its "1 month ago" case. A gap of 2 to 11 months is labelled by months, and 12 or
            // more is "a year ago".
            if (diffMonth <= 1)
                dif = getDaysAgo(difference);
            else if (diffMonth > 1 && diffMonth < 12)
                dif = getMonthsAgo(diffMonth);
            else if (diffYear == 1)
                dif = "a year ago";
            else
                dif = "a year ago";
        }
        return dif;
    }

    /**
     * Same labelling as the one-argument getDifferenceInDays, but it starts from the raw timestamp
     * with no DateUtils re-parse; null gives an empty string.
     */
    public static String getTimeInHeader(Long timeStamp) {
        String dif = "";
        if (null != timeStamp) {
            Date createdDate = new Date(timeStamp);
            Calendar startDate = new GregorianCalendar();

            startDate.setTime(createdDate);


            Calendar endDate = new GregorianCalendar(Locale.US);
            endDate.setTimeInMillis(System.currentTimeMillis());
            // We compute our difference in years
            int diffYear = endDate.get(Calendar.YEAR) - startDate.get(Calendar.YEAR);
            // Then in months
            int diffMonth = diffYear * 12 + endDate.get(Calendar.MONTH) - startDate.get(Calendar.MONTH);
            int difference = 0;

            // A timestamp in the future gives a negative day count and a month gap of zero or
            // less, which getDaysAgo labels "Today".
            difference = (int) ((new Date().getTime() - createdDate.getTime()) / (24 * 60 * 60 * 1000));


            if (diffMonth <= 1)
                dif = getDaysAgo(difference);
            else if (diffMonth > 1 && diffMonth < 12)
                dif = getMonthsAgo(diffMonth);
            else if (diffYear == 1)
                dif = "a year ago";
            else
                dif = "a year ago";
        }
        return dif;
    }


    /**
     * Maps 2 to 10 months to their labels, and every other value, including 11, yields "11 months
     * ago"; both callers pass only 2 to 11.
     */
    private static String getMonthsAgo(int differenceinMonths) {
        String dif = "";
        if (differenceinMonths == 2)
            dif = "2 months ago";
        else if (differenceinMonths == 3)
            dif = "3 months ago";
        else if (differenceinMonths == 4)
            dif = "4 months ago";
        else if (differenceinMonths == 5)
            dif = "5 months ago";
        else if (differenceinMonths == 6)
            dif = "6 months ago";
        else if (differenceinMonths == 7)
            dif = "7 months ago";
        else if (differenceinMonths == 8)
            dif = "8 months ago";
        else if (differenceinMonths == 9)
            dif = "9 months ago";
        else if (differenceinMonths == 10)
            dif = "10 months ago";
        else
            dif = "11 months ago";

        return dif;
    }

    /**
     * Counts below 1, negatives included, are "Today"; 1 to 6 name the day count and 7 is one
     * week. 8 to 14 is two weeks, 15 to 18 is three weeks, and 19 or more is "1 month ago".
     */
    private static String getDaysAgo(int diffDays) {
        String dif = "";
        if (diffDays < 1)
            dif = "Today";
        else if (diffDays == 1)
            dif = "1 Day ago";
        else if (diffDays == 2)
            dif = "2 Days ago";
        else if (diffDays == 3)
            dif = "3 Days ago";
        else if (diffDays == 4)
            dif = "4 Days ago";
        else if (diffDays == 5)
            dif = "5 Days ago";
        else if (diffDays == 6)
            dif = "6 Days ago";
        else if (diffDays == 7)
            dif = "1 Week ago";
        else if (diffDays > 7 && diffDays < 15)
            dif = "2 Weeks ago";
        else if (diffDays > 14 && diffDays < 19)
            dif = "3 Weeks ago";
        else
            dif = "1 month ago";

        return dif;
    }

    /**
     * Converts a label from the ago helpers into a rank from 1 to 21, matching case-insensitively,
     * so labels can be ordered by age. "Today" and any unknown text give 0, and a null label
     * throws.
     */
    public static int setSortOrder(String day) {
        int returnval = 0;
        if (day.equalsIgnoreCase("1 Day ago"))
            returnval = 1;
        else if (day.equalsIgnoreCase("2 Days ago"))
            returnval = 2;
        else if (day.equalsIgnoreCase("3 Days ago"))
            returnval = 3;
        else if (day.equalsIgnoreCase("4 Days ago"))
            returnval = 4;
        else if (day.equalsIgnoreCase("5 Days ago"))
            returnval = 5;
        else if (day.equalsIgnoreCase("6 Days ago"))
            returnval = 6;
        else if (day.equalsIgnoreCase("1 Week ago"))
            returnval = 7;
        else if (day.equalsIgnoreCase("2 Weeks ago"))
            returnval = 8;
        else if (day.equalsIgnoreCase("3 Weeks ago"))
            returnval = 9;
        else if (day.equalsIgnoreCase("1 month ago"))
            returnval = 10;
        else if (day.equalsIgnoreCase("2 months ago"))
            returnval = 11;
        else if (day.equalsIgnoreCase("3 months ago"))
            returnval = 12;
        else if (day.equalsIgnoreCase("4 months ago"))
            returnval = 13;
        else if (day.equalsIgnoreCase("5 months ago"))
            returnval = 14;
        else if (day.equalsIgnoreCase("6 months ago"))
            returnval = 15;
        else if (day.equalsIgnoreCase("7 months ago"))
            returnval = 16;
        else if (day.equalsIgnoreCase("8 months ago"))
            returnval = 17;
        else if (day.equalsIgnoreCase("9 months ago"))
            returnval = 18;
        else if (day.equalsIgnoreCase("10 months ago"))
            returnval = 19;
        else if (day.equalsIgnoreCase("11 months ago"))
            returnval = 20;
        else if (day.equalsIgnoreCase("a year ago"))
            returnval = 21;

        return returnval;
    }


    /**
     * Orders Bundles newest first by created timestamp; equal timestamps compare as 0 and keep
     * their relative order in a stable sort.
     */
    public static Comparator<Bundles> bundleDescComparatorByTimeStamp

            = new Comparator<Bundles>() {

        public int compare(Bundles s1, Bundles s2) {


            if (s2.getCreatedTimeStamp() > s1.getCreatedTimeStamp()) // newest first
                return 1;
            else if (s1.getCreatedTimeStamp() > s2.getCreatedTimeStamp())
                return -1;
            else
                return 0;
        }
    };
    /**
     * Orders TagItems by text with String.compareTo, which is case-sensitive, so "Zebra" sorts
     * before "apple"; a null text throws.
     */
    public static Comparator<TagItem> TagComparator

            = new Comparator<TagItem>() {

        public int compare(TagItem s1, TagItem s2) {
            // ascending order
            return s1.text.compareTo(s2.text);


        }
    };

    /**
     * Only the first extension found is removed, checked in the order mp3, mp4, mpeg, wav, and
     * replace removes every occurrence of it; e.g. "song.mp3" gives "song". Null gives an empty
     * string.
     */
    public static String parseArticleName(String artName) {
        if (null != artName) {
            if (artName.contains(".mp3"))
                artName = artName.replace(".mp3", "");
            else if (artName.contains(".mp4"))
                artName = artName.replace(".mp4", "");
            else if (artName.contains(".mpeg"))
                artName = artName.replace(".mpeg", "");
            else if (artName.contains(".wav"))
                artName = artName.replace(".wav", "");
        } else
            artName = "";
        return artName;
    }

    public static Comparator<ArticleDetailResponse> TimeStampComparator

            = new Comparator<ArticleDetailResponse>() {

        // Items with a null timestamp sort ahead of the rest and keep their relative order.
        // Otherwise it sorts ascending by timestamp.
        public int compare(ArticleDetailResponse s1, ArticleDetailResponse s2) {
            int result = 0;
            if (s1.getTimeStamp() != null && s2.getTimeStamp() != null) {
                result = s1.getTimeStamp().compareTo(s2.getTimeStamp());
            } else if (s1.getTimeStamp() != null) {
                result = 1;
            } else if (s2.getTimeStamp() != null) {
                result = -1;
            }

            return result;
        }
    };


    /**
     * Ascending by getSortOrder, so lower order values come first.
     */
    public static Comparator<Following> orderComparator

            = new Comparator<Following>() {

        public int compare(Following s1, Following s2) {

            if (s1.getSortOrder() > s2.getSortOrder()) // ascending by sort order
                return 1;
            else if (s1.getSortOrder() < s2.getSortOrder())
                return -1;
            else
                return 0;
        }
    };

    /**
     * Same ascending sort-order rule as orderComparator, applied to RecentArticle.
     */
    public static Comparator<RecentArticle> recentOrderComparator

            = new Comparator<RecentArticle>() {

        public int compare(RecentArticle s1, RecentArticle s2) {

            if (s1.getSortOrder() > s2.getSortOrder()) // ascending by sort order
                return 1;
            else if (s1.getSortOrder() < s2.getSortOrder())
                return -1;
            else
                return 0;
        }
    };

    /**
     * Ascending by getTimeInMilli, so the oldest entry comes first.
     */
    public static Comparator<RecentArticle> recentTimeComparator

            = new Comparator<RecentArticle>() {

        public int compare(RecentArticle s1, RecentArticle s2) {

            if (s1.getTimeInMilli() > s2.getTimeInMilli()) // oldest first
                return 1;
            else if (s1.getTimeInMilli() < s2.getTimeInMilli())
                return -1;
            else
                return 0;
        }
    };

    /**
     * Empty input returns 0, but a parse failure returns the current time. The trailing 'Z' is
     * matched as literal text, and the value is read as UTC.
     */
    public static long convertDate2Long(String strDate) {
        if (TextUtils.isEmpty(strDate))
            return 0;
        // Preset to the current time so that a failed parse returns it.
        Date date = new Date();
        // The pattern requires the .SSS millisecond part, so text without it fails to parse and
        // takes the fallback above.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            date = sdf.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Resolves the theme's actionBarSize attribute to pixels. 116 is returned only when context is
     * null, and a theme without the attribute gives 0.
     */
    public static int getActionBarSize(Context context) {
        int height = 116;
        if (context != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
            height = (int) a.getDimension(0, 0);
            // Returns the TypedArray to the shared pool, so it must not be read after this.
            a.recycle();
        }
        return height;
    }

    /**
     * Looks up the platform's navigation_bar_height dimension and only logs it in pixels; nothing
     * is returned.
     */
    public void getNavigationWH(Context ctx) {
        Resources resources = ctx.getResources();
        // getIdentifier returns 0 when the platform has no such resource, hence the > 0 check.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            int height = resources.getDimensionPixelSize(resourceId);
            Logger.d("Utils", "Navigation Size : " + height);
        }
    }

    /**
     * Parses text in "MMM dd, yyyy, HH:mm" form using the default locale and time zone; the
     * current time is returned when parsing fails.
     */
    private Date convertStringToDate(String strDateTime) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy, HH:mm");
        try {
            date = sdf.parse(strDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Formats with the same pattern as convertStringToDate in the default time zone and logs the
     * result before returning it.
     */
    private String convertDate2String(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy, HH:mm");
        String gmt = sdf.format(date);
        Logger.d(getClass().getSimpleName(), "GMT Date : " + gmt);
        return gmt;
    }


    /**
     * Reads the platform's status_bar_height dimension in pixels, or returns 0 when the platform
     * lacks it.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Sends an Analytics event through the tracker held by BTTApplication: category "Action", the
     * button name as action and the screen name as label.
     */
    public static void sendTrackingDetail(String screenName, String actionButtonName) {
        BTTApplication.getInstance().getTracker().send(new HitBuilders.EventBuilder().setCategory("Action")
                .setAction(actionButtonName).setLabel(screenName).build());
    }

    /**
     * Clear all application related data from the app's data directory,
     * keeping the "lib" and "databases" folders.
     */
    public static void clearApplicationCacheData() {

        // Delete everything in the app data folder except lib and databases
        File cacheDir = BTTApplication.getAppContext().getCacheDir();
        // The cache directory's parent is the app's private data directory, so the loop walks that
        // directory's top-level entries.
        File appDataDir = new File(cacheDir.getParent());
        if (appDataDir.exists()) {
            String[] children = appDataDir.list();
            for (String temp : children) {
                // lib and databases are kept. Every other top-level entry is deleted recursively,
                // and an exception on one is logged so the loop still moves on to the next.
                if (!(temp.equals("lib") || temp.equals("databases"))) {
                    try {
                        deleteDir(new File(appDataDir, temp));
                        Logger.i("TAG", "**************** File /data/data/APP_PACKAGE/" + temp + " DELETED *******************");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // Recursively delete a file or folder with all its contents
    public static boolean deleteDir(File dir) {

        // Depth-first: children go before their parent because File.delete cannot remove a
        // non-empty folder. The first failed child stops the walk and returns false, leaving the
        // rest in place. A plain file skips the loop and is deleted directly.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String aChildren : children) {
                boolean success = deleteDir(new File(dir, aChildren));
                if (!success) {
                    return false;
                }
            }
        }
        assert dir != null;
        return dir.delete();
    }

    /*
    * method was created to set custom font
    * */
    public static void setCustomFont(TextView textview, String fontValue, Context m_context) {
        // A null font name changes nothing. FontCache supplies the Typeface, and a null result
        // leaves the view's current typeface as it was.
        if (fontValue != null) {

            Typeface tf = FontCache.get(fontValue, m_context);
            if (tf != null) {
                textview.setTypeface(tf);
            }
        }
    }

    /**
     * Returns the first channel in list order whose ads-per-file count is positive, skipping
     * entries with no channel info. A null or empty list, or no match, gives null.
     */
    public static Channels getValidChannelId(List<ArticleChannel> channels) {

        if (null == channels || channels.isEmpty())
            return null;

        for (ArticleChannel articleChannel : channels) {
            Channels localChannel = articleChannel.getChannelInfo();
            if (localChannel != null && localChannel.getAdsPerFile() > 0) {
                return localChannel;
            }
        }

        return null;
    }

    /**
     * Sets every channel's play status to -1 and returns -1; a null list throws in the loop.
     */
    public static int resetChannelPlayStatus(List<ArticleChannel> streamingchannels) {

        int adChannelId = -1;

        for (ArticleChannel localArticleChannel : streamingchannels) {
            localArticleChannel.setPlayStatus(-1);
        }

        return adChannelId;
    }

    /**
     * Formats an epoch-millisecond time in the default locale and time zone. An empty or null
     * format falls back to day/month/year with a 12-hour hour field (hh, 01 to 12) plus seconds
     * and milliseconds.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified
        // format.
        if (TextUtils.isEmpty(dateFormat))
            dateFormat = "dd/MM/yyyy hh:mm:ss.SSS";

        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in
        // milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

}
