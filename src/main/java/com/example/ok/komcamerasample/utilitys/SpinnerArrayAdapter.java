package com.example.ok.komcamerasample.utilitys;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * The ABBYY languages for the spinner, each row its name with its flag. The items come from
 * getLanguageValues, so they follow the order of getLanguages and an index from one list fits the
 * other.
 */
public class SpinnerArrayAdapter extends ArrayAdapter<ABBYYLanguagesUtility.LanguageModel> {

    public SpinnerArrayAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item, new ABBYYLanguagesUtility().getLanguageValues());
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return bindRow(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return bindRow(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * Both framework row layouts are a single TextView.
     */
    private View bindRow(View row, int position) {
        TextView text = (TextView) row;
        ABBYYLanguagesUtility.LanguageModel item = getItem(position);
        text.setText(item.getLanguageName());
        Drawable flag = ContextCompat.getDrawable(getContext(), item.getImageId());
        int size = Math.round(24 * getContext().getResources().getDisplayMetrics().density);
        if (flag != null) {
            flag.setBounds(0, 0, size, size);
        }
        text.setCompoundDrawables(flag, null, null, null);
        text.setCompoundDrawablePadding(size / 3);
        return row;
    }
}
