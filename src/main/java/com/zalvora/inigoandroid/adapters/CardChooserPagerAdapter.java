/*
 * Supplies two card tabs, personal and team, to a ViewPager hosted inside a fragment, mapping each
 * position to a prebuilt fragment and to an inflated tab label.
 */
package com.zalvora.inigoandroid.adapters;

import android.support.annotation.ArrayRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.fragments.card.PersonalCardsFragment;
import com.zalvora.inigoandroid.fragments.card.TeamCardFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CardChooserPagerAdapter extends BasePagerAdapter {


    private static final String TAG = "CardChooserPagerAdapter";
    private static final int NUM_OF_TABS = 2;

    private final
    @ArrayRes
    int[] mTabSelectors = new int[]{
            R.string.personal_cards,
            R.string.team_cards
    };

    /**
     * Both fragments are created with the adapter, and every call to getItem returns these same
     * instances.
     */
    private final Fragment[] mFragments = new Fragment[]{
            new PersonalCardsFragment(),
            new TeamCardFragment()
    };

    /**
     * Source-retention constant set: it lets lint check position arguments but has no effect at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface TabType {
        int PERSONAL_CARD_FRAGMENT = 0;
        int TEAM_CARD_FRAGMENT = 1;
    }

    public CardChooserPagerAdapter(Fragment fragment) {
        // Uses the host's child fragment manager, so the tab fragments are nested in that
        // fragment's lifecycle.
        super(fragment.getChildFragmentManager());
    }

    @Override
    public Fragment getItem(@TabType int position) {
        switch (position) {
            case TabType.PERSONAL_CARD_FRAGMENT:
                return mFragments[TabType.PERSONAL_CARD_FRAGMENT];

            case TabType.TEAM_CARD_FRAGMENT:
                return mFragments[TabType.TEAM_CARD_FRAGMENT];
        }
        // Positions other than 0 and 1 get no fragment.
        return null;
    }

    @Override
    public View getTabView(@TabType int position) {
        TextView textView;
        textView = (TextView) InigoContext.getInflateView(R.layout.layout_tab_text, null);
        // Indexes the label array directly, so a position outside 0..1 throws
        // ArrayIndexOutOfBoundsException.
        textView.setText(mTabSelectors[position]);
        return textView;
    }

    @Override
    public int getCount() {
        return NUM_OF_TABS;
    }
}
