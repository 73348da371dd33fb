package com.zalvora.inigoandroid.utilitys.theme;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.utilitys.log.Logger;

/**
 * Colours a screen in a card's colour: the status bar, the text of some views and the background
 * of others.
 */
public class ColorHelper {

    /**
     * Sets the status bar to color, the text colour of each TextView in textViews and the
     * background of each view in backgroundViews. Either array may be null.
     */
    public static void applyTheme(String tag, Window window, int color, View[] textViews, View[] backgroundViews) {
        Logger.d(tag, "applyTheme #" + Integer.toHexString(color));
        setStatusBarColor(window, color);
        if (textViews != null) {
            for (View view : textViews) {
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(color);
                }
            }
        }
        if (backgroundViews != null) {
            for (View view : backgroundViews) {
                if (view != null) {
                    view.setBackgroundColor(color);
                }
            }
        }
    }

    /**
     * Puts the status bar back to the given colour when a screen without its own theme shows.
     */
    public static void resetTheme(String tag, Window window, int color) {
        Logger.d(tag, "resetTheme #" + Integer.toHexString(color));
        setStatusBarColor(window, color);
    }

    /**
     * Status bar colour for the screen that has the navigation drawer.
     */
    public static void drawerStatusBarColor(Window window, int color) {
        setStatusBarColor(window, color);
    }

    /**
     * The preset colours offered when a card colour is picked: the app's own colours first, then
     * a range of plain ones.
     */
    public static int[] initColors(Context context) {
        return new int[]{
                ContextCompat.getColor(context, R.color.colorPrimaryDark),
                ContextCompat.getColor(context, R.color.colorPrimary),
                ContextCompat.getColor(context, R.color.colorAccent),
                ContextCompat.getColor(context, R.color.oldBlueColorPrimary),
                ContextCompat.getColor(context, R.color.titleGroupBlack),
                ContextCompat.getColor(context, R.color.red),
                Color.parseColor("#E91E63"),
                Color.parseColor("#9C27B0"),
                Color.parseColor("#3F51B5"),
                Color.parseColor("#009688"),
                Color.parseColor("#4CAF50"),
                Color.parseColor("#FF9800"),
                Color.parseColor("#795548"),
                Color.parseColor("#607D8B")
        };
    }

    private static void setStatusBarColor(Window window, int color) {
        // There is no status bar colour before Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
