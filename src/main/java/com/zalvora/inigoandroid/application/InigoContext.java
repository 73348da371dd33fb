/*
 * Holds process-wide Android services and measurements behind static accessors, created once from
 * the application by init. The constructor caches resources, the connectivity manager, the display
 * size and the status bar and action bar heights. Most accessors dereference the singleton
 * directly, so init must have run before they are called. The no-argument network check, by
 * contrast, tolerates a missing instance. Date helpers parse and format text with an English
 * locale, and parsing uses GMT.
 */
package com.zalvora.inigoandroid.application;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.IntegerRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.zalvora.inigoandroid.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class InigoContext {
    private static final String TAG = "InigoContext";
    private static InigoContext sInstance;

    private final Resources mResources;
    private final ConnectivityManager mConnectivityManager;
    private final Point mScreenSize;
    private final int mStatusBarHeight;
    private final int mActionBarHeight;
    private final InigoApplication mContext;

    /**
     * Only the first call creates the instance; later calls are ignored even if they pass a
     * different application.
     */
    static void init(@NonNull InigoApplication context) {
        if (sInstance == null) {
            sInstance = new InigoContext(context);
        }
    }

    private InigoContext(@NonNull InigoApplication context) {
        mContext = context;
        mResources = mContext.getResources();
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mScreenSize = new Point();
        // The display size is measured once here, and getScreenSize keeps returning this same
        // Point.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(mScreenSize);

        // Reads the platform's own status_bar_height dimension; an id of 0 means it was not found,
        // and the height then stays 0.
        int resourceId = mResources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            mStatusBarHeight = mResources.getDimensionPixelSize(resourceId);
        } else {
            mStatusBarHeight = 0;
        }

        mActionBarHeight = mResources.getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
    }

    @NonNull
    public static InigoApplication getApplicationContext() {
        return sInstance.mContext;
    }

    public static int getActionBarHeight() {
        return sInstance.mActionBarHeight;
    }

    @NonNull
    public static Resources getResources() {
        return sInstance.mResources;
    }

    public static void displayMessage(@NonNull String msg) {
        Toast.makeText(sInstance.mContext, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns false when init has not run, when there is no active network, or when that network
     * is not connected.
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = null;
        ConnectivityManager manager = sInstance == null ? null : sInstance.mConnectivityManager;
        if (manager != null) {
            activeNetworkInfo = manager.getActiveNetworkInfo();
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Works without the singleton and requires the active network to be connecting or connected,
     * available and connected; any exception during the lookup yields false.
     */
    public static boolean isNetworkAvailable(Context mContext) {
        boolean mIsNetworkAvailable = false;

        try {
            ConnectivityManager mCM = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo netInfo = mCM.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()
                    && mCM.getActiveNetworkInfo().isAvailable()
                    && mCM.getActiveNetworkInfo().isConnected()) {
                mIsNetworkAvailable = true;
            } else {
                mIsNetworkAvailable = false;
            }

        } catch (Exception e) {
            mIsNetworkAvailable = false;
        }

        return mIsNetworkAvailable;
    }

    @Nullable
    public static String getString(@StringRes int id) {
        return sInstance.mContext.getString(id);
    }

    @Nullable
    public static Integer getInteger(@IntegerRes int id) {
        return sInstance.mContext.getResources().getInteger(id);
    }

    @NonNull
    public static View getInflateView(View parent, @LayoutRes int resource, ViewGroup root) {
        // With a non-null root the new view is attached to it and the root is returned; with a
        // null root the inflated view itself is returned.
        return LayoutInflater.from(parent.getContext()).inflate(resource, root);
    }

    @NonNull
    public static View getInflateView(@LayoutRes int resource, ViewGroup root) {
        // The application context is wrapped in the app theme so that theme attributes in the
        // layout resolve.
        return LayoutInflater.from(new ContextThemeWrapper(sInstance.mContext, R.style.AppTheme)).inflate(resource, root);
    }

    @NonNull
    public static Date parseData(String pattern, String data) throws ParseException {
        return getDataFormat(pattern).parse(data);
    }

    @NonNull
    private static DateFormat getDataFormat(@NonNull String pattern) {
        // A new formatter is built per call, with an English locale and a GMT zone, so parsing is
        // unaffected by device settings.
        DateFormat formatter = new SimpleDateFormat(pattern, Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter;
    }

    @NonNull
    public static String getStringData(@NonNull Context context, @NonNull DateTime date, String pattern) {
        String dateText;

        // Drops the time of day so the comparison and the relative text work on whole days.
        DateTime dtWithoutTime = date.toLocalDate().toDateTimeAtStartOfDay();
        DateTime current = new DateTime();
        LocalDate firstDayOfWeek = current.toLocalDate().minusWeeks(1);

        if (TextUtils.isEmpty(pattern)) {
            // Dates after the start of the day one week ago get relative text; if today is a
            // Wednesday, last Thursday qualifies but last Wednesday does not and is formatted as a
            // date instead.
            if (dtWithoutTime.isAfter(firstDayOfWeek.toDateTimeAtStartOfDay())) {
                // Despite the name, 1000 * 60 * 60 * 24 = 86,400,000 ms is one day, the smallest
                // unit the relative text uses.
                long hours = 1000 * 60 * 60 * 24;
                CharSequence charSequence = DateUtils.getRelativeTimeSpanString(dtWithoutTime.getMillis(), current.getMillis(), hours, DateUtils.FORMAT_ABBREV_MONTH);
                dateText = charSequence.toString();
            } else {
                int flags = DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_NO_MIDNIGHT;
                dateText = DateUtils.formatDateTime(context, dtWithoutTime.getMillis(), flags);
            }
        } else {
            // With a pattern, the original date including its time is formatted in English,
            // without the day truncation above.
            SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.ENGLISH);
            dateText = df.format(new Date(date.getMillis()));
        }

        return dateText;
    }

    @ColorInt
    public static int getColor(@ColorRes int id) {
        return sInstance.mResources.getColor(id);
    }

    public static int getDimen(@DimenRes int id) {
        // Converts the dimension to whole pixels.
        return sInstance.mResources.getDimensionPixelSize(id);
    }

    @NonNull
    public static Point getScreenSize() {
        return sInstance.mScreenSize;
    }

    public static int getStatusBarHeight() {
        return sInstance.mStatusBarHeight;
    }
}
