/*
 * Shows one onboarding page: an image chosen by index, plus a title and a description, all taken
 * from the fragment's arguments in onCreate. The caller must supply arguments under IDENTIFIER,
 * TITLE_TEXT and DESCRIPTION_TEXT. onCreateView then fills the views from those stored values.
 */
package com.zalvora.inigoandroid.fragments.unspecified;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvora.inigoandroid.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class OnBoardFragment extends Fragment
{
    public static final String IDENTIFIER = "IDENTIFIER";
    public static final String TITLE_TEXT = "TITLE_TEXT";
    public static final String DESCRIPTION_TEXT = "DESCRIPTION_TEXT";
    private static final String TAG = OnBoardFragment.class.getSimpleName();
    /**
     * Matches the three drawables in bgs. IDENTIFIER must lie in 0 to PAGES - 1, so a value of 3
     * would throw ArrayIndexOutOfBoundsException in onCreateView.
     */
    public static final int PAGES = 3;
    public int[] bgs = {
            R.drawable.onboard_img_first,
            R.drawable.onboard_img_two,
            R.drawable.onboard_img_third};
    private static final String DUMMY = "DUMMY";
    private int identifier;
    private String mTitle;
    private String mDescription;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, or these reads throw a NullPointerException. A missing
        // key gives index 0, the first image, or a null text.
        Bundle args = getArguments();
        identifier = args.getInt(IDENTIFIER);
        mTitle = args.getString(TITLE_TEXT);
        mDescription = args.getString(DESCRIPTION_TEXT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_onboard, container, false);
        ((ImageView) view.findViewById(R.id.section_img)).setImageResource(bgs[identifier]);
        ((TextView) view.findViewById(R.id.section_title)).setText(mTitle);
        ((TextView) view.findViewById(R.id.section_description)).setText(mDescription);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // This flag is the only state the class saves itself, while the page data comes back
        // through the retained arguments when the fragment is recreated.
        outState.putBoolean(DUMMY, true);
    }
}
