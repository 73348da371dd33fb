/*
 * Supplies three tabs, cards, history and contacts, through the host fragment's child fragment
 * manager. The tab fragments, titles and icons sit in arrays indexed by the TabType constants 0, 1
 * and 2, so every position-based method expects a value in that range. instantiateItem writes the
 * object the superclass returns for a position back into mFragments, so later getItem calls hand
 * out that instance instead of the one made at construction. getTabView builds a state-dependent
 * icon for each tab.
 */
package com.zalvora.inigoandroid.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ArrayRes;
import android.support.annotation.IntDef;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.fragments.card.CardsFragment;
import com.zalvora.inigoandroid.fragments.card.ContactsFragment;
import com.zalvora.inigoandroid.fragments.card.HistoryFragment;
import com.zalvora.inigoandroid.utilitys.Utils;
import com.zalvora.inigoandroid.utilitys.theme.DrawableStateSetUtility;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MainPagerAdapter extends BasePagerAdapter {

    private static final String TAG = MainPagerAdapter.class.getSimpleName();
    /**
     * Must match the length of the title, fragment and icon arrays, which positions up to 2 index
     * directly.
     */
    private static final int NUM_OF_TABS = 3;

    @StringRes
    private final int[] mTabTitles = new int[]{
            R.string.title_cards,
            R.string.title_history,
            R.string.title_contacts
    };

    /**
     * Filled with new fragments at construction; instantiateItem replaces the slots later.
     */
    private Fragment[] mFragments = new Fragment[]{
            new CardsFragment(),
            new HistoryFragment(),
            new ContactsFragment()
    };

    @ArrayRes
    private final int[] mTabSelectors = new int[]{
            R.mipmap.ic_contacts,
            R.mipmap.ic_history,
            R.mipmap.ic_account_multiple
    };

    public MainPagerAdapter(Fragment fragment) {
        // Using the child fragment manager ties the tab fragments to the host fragment rather than
        // to its activity.
        super(fragment.getChildFragmentManager());
    }

    @Override
    public int getCount() {
        return NUM_OF_TABS;
    }

    @Override
    public Fragment getItem(int tabPosition) {
        switch (tabPosition) {
            case TabType.CARDS_FRAGMENT:
                return mFragments[TabType.CARDS_FRAGMENT];
            case TabType.HISTORY_FRAGMENT:
                return mFragments[TabType.HISTORY_FRAGMENT];
            case TabType.CONTACTS_FRAGMENT:
                return mFragments[TabType.CONTACTS_FRAGMENT];
            default:
                // Positions outside 0 to 2 give no fragment.
                return null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment other than the one stored in mFragments, and
        // keeping what it returns makes getItem match what the pager shows.
        Object obj = super.instantiateItem(container, position);
        switch (position) {
            case TabType.CARDS_FRAGMENT:
                mFragments[TabType.CARDS_FRAGMENT] = (CardsFragment) obj;
                break;

            case TabType.HISTORY_FRAGMENT:
                mFragments[TabType.HISTORY_FRAGMENT] = (HistoryFragment) obj;
                break;

            case TabType.CONTACTS_FRAGMENT:
                mFragments[TabType.CONTACTS_FRAGMENT] = (ContactsFragment) obj;
                break;
        }

        return obj;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the title array directly, so a position outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException.
        return InigoContext.getString(mTabTitles[position]);
    }

    /**
     * IntDef
     */
    @IntDef({TabType.CARDS_FRAGMENT,
            TabType.HISTORY_FRAGMENT,
            TabType.CONTACTS_FRAGMENT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TabType {
        int CARDS_FRAGMENT = 0;
        int HISTORY_FRAGMENT = 1;
        int CONTACTS_FRAGMENT = 2;
    }

    @Override
    public View getTabView(int tabType) {

        ImageView img = (ImageView) InigoContext.getInflateView(R.layout.layout_tab_image, null);

        int padding = InigoContext.getDimen(R.dimen.tool_bar_icon_margin);

        // One size is used for width and height, so each tab icon is scaled to a square.
        int size = (int) Utils.dpToPx(InigoContext.getDimen(R.dimen.middle_avatar_size));

        // загружаем drawable

        Bitmap bitmap = BitmapFactory.decodeResource(InigoContext.getResources(),
                mTabSelectors[tabType]);

        // Filtering is on, which smooths the scaled pixels, and the scaled bitmap replaces the
        // decoded one.
        bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);

        // The same bitmap is paired with one colour per state: the enable colour when enabled and
        // selected, gray when enabled and pressed, and the disabled colour for the empty state
        // set.
        DrawableStateSetUtility.CustomState[] stateSetArray = new DrawableStateSetUtility.CustomState[]{
                new DrawableStateSetUtility.CustomState(bitmap,
                        InigoContext.getColor(R.color.enable),
                        DrawableStateSetUtility.ENABLED_SELECTED_STATE_SET),

                new DrawableStateSetUtility.CustomState(bitmap,
                        Color.GRAY,
                        DrawableStateSetUtility.ENABLED_PRESSED_STATE_SET),

                new DrawableStateSetUtility.CustomState(bitmap,
                        InigoContext.getColor(R.color.disabled),
                        DrawableStateSetUtility.EMPTY_STATE_SET),
        };

        DrawableStateSetUtility.IconStateBuilder iconStateBuilder = new DrawableStateSetUtility.IconStateBuilder(new StateListDrawable(), stateSetArray);

        StateListDrawable stateListDrawable = iconStateBuilder.build().getStateListDrawable();

        img.setImageDrawable(stateListDrawable);
        // Only top and bottom padding is set, from the toolbar icon margin.
        img.setPadding(0, padding, 0, padding);

        return img;
    }
}
