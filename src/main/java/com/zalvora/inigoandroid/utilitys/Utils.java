package com.zalvora.inigoandroid.utilitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Random;

public class Utils {

    private static final Random RANDOM = new Random();

    /**
     * Appends to target each item of src that target does not yet hold (by equals), in src order,
     * and returns target itself.
     */
    public static <T> List<T> addUniqueToList(List<T> target, List<T> src) {
        for (T item : src) {
            if (!target.contains(item)) {
                target.add(item);
            }
        }
        return target;
    }

    /**
     * Empties a view of its content: an image view of its image, a text view of its text, a list
     * of its adapter, any other group of its children.
     */
    public static void cleanUp(View view) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(null);
        } else if (view instanceof RecyclerView) {
            ((RecyclerView) view).setAdapter(null);
        } else if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ((ViewGroup) view).removeAllViews();
        }
    }

    public static void clear(TextView textView) {
        textView.setText("");
    }

    public static void clear(ImageView imageView) {
        imageView.setImageDrawable(null);
    }

    public static void closeCursorSilently(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Returns a random int from min (inclusive) to max (exclusive).
     */
    public static int randomInt(int max, int min) {
        return min + RANDOM.nextInt(max - min);
    }

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * Opens a mail composer addressed to the given address, with the text as the mail body.
     */
    public static void sendEmail(String to, String body, Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null));
        intent.putExtra(Intent.EXTRA_TEXT, body);
        start(context, intent);
    }

    /**
     * Opens the page in a browser; an address without a scheme is taken as http.
     */
    public static void showPageUrl(String url, Context context) {
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void showImageUrl(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "image/*");
        start(context, intent);
    }

    /**
     * Releases a view tree that is being thrown away: drops drawables and background callbacks,
     * detaches list adapters and empties every group.
     */
    public static void unbindRootView(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).setAdapter(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindRootView(group.getChildAt(i));
            }
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
