/*
 * Shows tag chips in wrapping rows, keeping mTags and the child views in step index for index:
 * setLabels fills both together, and a delete click removes the same index from each. onMeasure
 * and onLayout walk the children in order and start a new row when the next chip would pass the
 * right edge, with mSpace between chips and between rows. The delete mark is added only to chips
 * built while a listener is set, so setOnTagDeleteListener must come before setLabels for the
 * marks to appear.
 */
package com.zalvora.inigoandroid.UI.tag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvora.inigoandroid.retrofit.share.modelResponce.Label;
import com.zalvora.inigoandroid.utilitys.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows tags as coloured rounded chips that wrap onto new lines. While a delete listener is set,
 * each chip has a delete mark; tapping it removes the chip and reports its position and tag.
 */
public class TagView extends ViewGroup {

    /**
     * Gap in pixels between neighbouring chips and between rows.
     */
    private final int mSpace = (int) Utils.dpToPx(4);
    private final List<Tag> mTags = new ArrayList<>();
    private OnTagDeleteListener mDeleteListener;

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagDeleteListener(OnTagDeleteListener listener) {
        mDeleteListener = listener;
    }

    /**
     * Replaces the shown tags with one chip per label, in its name and colour. The colour must be
     * a string Color.parseColor accepts.
     */
    public static void setLabels(Context context, TagView tagView, List<Label> labels) {
        // Clears the list and the views together, so their indices still match after refilling.
        tagView.mTags.clear();
        tagView.removeAllViews();
        for (Label label : labels) {
            Tag tag = new Tag(label.getName(), Color.parseColor(label.getColor()));
            tagView.mTags.add(tag);
            tagView.addView(tagView.createChip(context, tag));
        }
    }

    private View createChip(Context context, final Tag tag) {
        int padding = (int) Utils.dpToPx(6);
        LinearLayout chip = new LinearLayout(context);
        chip.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(Utils.dpToPx(12));
        background.setColor(tag.color);
        chip.setBackground(background);

        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setText(tag.text);
        chip.addView(text);

        // Checked when the chip is built, not when it is clicked, so a listener set later adds no
        // marks to chips that already exist.
        if (mDeleteListener != null) {
            TextView delete = new TextView(context);
            delete.setTextColor(Color.WHITE);
            delete.setText("\u00D7");
            delete.setPadding(padding, 0, 0, 0);
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tag has no equals of its own, so indexOf finds this exact object, which
                    // keeps chips with identical labels apart; that index is also the chip's child
                    // index.
                    int position = mTags.indexOf(tag);
                    mTags.remove(position);
                    removeViewAt(position);
                    if (mDeleteListener != null) {
                        mDeleteListener.onTagDeleted(position, tag);
                    }
                }
            });
            chip.addView(delete);
        }
        return chip;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width gives no limit to wrap at, so every chip goes on one row.
        boolean wrap = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Wraps only when the row already holds a chip, so a chip wider than the row still
            // sits alone on its own row. With maxWidth 300, mSpace 4 and chips 120 wide, the first
            // two end at 244 and the third would reach 368, so it starts a second row at y =
            // rowHeight + 4.
            if (wrap && x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + mSpace;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth();
            // Taken before the trailing gap is added, so the width never includes a space after
            // the last chip; in the example above usedWidth is 244.
            usedWidth = Math.max(usedWidth, x);
            x += mSpace;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + width > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + mSpace;
                rowHeight = 0;
            }
            child.layout(x, y, x + width, y + height);
            x += width + mSpace;
            rowHeight = Math.max(rowHeight, height);
        }
    }
}
