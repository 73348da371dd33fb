/*
 * Shows a three-page onboarding carousel that turns itself every ten seconds while the screen is
 * in the foreground, and offers two buttons that leave it. onCreate binds the views, builds a
 * three-item fragment adapter wrapped for infinite paging, and adds a page listener that keeps the
 * three dot indicators in step. onResume starts a Timer whose task posts page changes to the UI
 * thread, and onPause cancels it, so these two calls must stay paired.
 */
package com.zalvora.inigoandroid.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.antonyt.infiniteviewpager.InfinitePagerAdapter;
import com.antonyt.infiniteviewpager.InfiniteViewPager;
import com.antonyt.infiniteviewpager.MinFragmentPagerAdapter;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.fragments.unspecified.OnBoardFragment;
import com.zalvora.inigoandroid.fragments.unspecified.WebViewFragment;
import com.zalvora.inigoandroid.models.FireBaseAnalyticsModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Timer;
import java.util.TimerTask;

public class OnBoardActivity extends BaseActivity {


    private static final String TAG = "OnBoardActivity";

    /**
     * Auto-swipe period in milliseconds, because Timer.scheduleAtFixedRate reads it that way:
     * 10000 gives one page every ten seconds.
     */
    private static final int TIME_TO_SWIPE = 10000;

    @BindView(R.id.btn_get_start)
    Button mBtnStart;

    @BindView(R.id.btn_sign_in)
    Button mBtnSignIn;

    @BindView(R.id.intro_indicator_0)
    ImageView zero;

    @BindView(R.id.intro_indicator_1)
    ImageView one;

    @BindView(R.id.intro_indicator_2)
    ImageView two;

    @BindView(R.id.container)
    InfiniteViewPager mViewPager;

    /**
     * Indicator views in page order, so updateIndicators can pick one by index.
     */
    private ImageView[] mIndicators;

    private Unbinder mUnbinder;

    private Timer mTimer;

    /**
     * Next page the auto-swipe task moves to. It is incremented after each use and never reset, so
     * after a pause the timer carries on from where it stopped.
     */
    private int mPage=0;

    /**
     * Simulate the process of user selecting pages regularly.
     *
     */
    public void pageSwitcher(int seconds) {
        // A cancelled Timer cannot be scheduled again, so each call builds a fresh one. The first
        // tick runs at once (delay 0) and later ticks run once per period.
        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(new RemindTask(), 0, seconds);
    }

    public static Intent newInstance(Context context) {
        return new Intent(context, OnBoardActivity.class);
    }

    @Override
    public void onBackPressed() {
        // A pushed fragment, such as the web page from Get Started, is popped first. With an empty
        // back stack, finishAffinity closes this activity and the activities below it in the task
        // that share its affinity.
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            ActivityCompat.finishAffinity(this);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_onboard);
        mUnbinder=ButterKnife.bind(this);
        ButterKnife.setDebug(true);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.titleGroupBlack));
        }

        // Index i is highlighted when the page position modulo 3 equals i, so this order must
        // match SectionState 0 to 2.
        mIndicators=new ImageView[]{zero,one,two};

        FragmentPagerAdapter pagerAdapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                OnBoardFragment onBoardFragment= new OnBoardFragment();
                Bundle bundle = new Bundle();
                // The fragment gets its position under IDENTIFIER, plus a title and a description
                // picked by position. A position outside 0 to 2 gets only IDENTIFIER.
                bundle.putInt("IDENTIFIER", position);

                switch(position){
                    case SectionState.SECTION_FIRST:
                        bundle.putString("TITLE_TEXT", getString(R.string.onboartTitleFirst));
                        bundle.putString("DESCRIPTION_TEXT", getString(R.string.onboartDescriptionFirst));
                        break;
                    case SectionState.SECTION_SECOND:
                        bundle.putString("TITLE_TEXT", getString(R.string.onboardTitleSecond));
                        bundle.putString("DESCRIPTION_TEXT", getString(R.string.onboardDescriptionSecond));

                        break;
                    case SectionState.SECTION_THIRD:
                        bundle.putString("TITLE_TEXT", getString(R.string.onboardTitleThird));
                        bundle.putString("DESCRIPTION_TEXT", getString(R.string.onboardDescriptionThird));

                        break;
                }
                onBoardFragment.setArguments(bundle);
                return onBoardFragment;
            }

            @Override
            public int getCount() {
                // Must agree with the switch above, the three-entry indicator array and the modulo
                // 3 in updateIndicators.
                return 3;
            }
        };

        // All we need to use this infinite mode is to wrap our adapter
        // into InfinitePagerAdapter
        MinFragmentPagerAdapter minAdapter=new MinFragmentPagerAdapter(getSupportFragmentManager());
        minAdapter.setAdapter(pagerAdapter);
        InfinitePagerAdapter infAdapter=new InfinitePagerAdapter(minAdapter);


        mViewPager =  findViewById(R.id.container);
        mViewPager.setAdapter(infAdapter);




        updateIndicators(mPage);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                updateIndicators(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        mBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String url= "https://account.sample-app.example/New" +
                        "?platform=" +
                        "Android";

                url+="&build=248";
                // The query carries the platform, a build number and this installation's id as
                // deviceCode.
                url+="&deviceCode=" + InigoSettings.getInstance().getInstallationId();

                FragmentRouter.startFragment(getSupportFragmentManager(),WebViewFragment.newInstance(url));
            }
        });

        mBtnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initFirebaseAnalytics("sign_up",new FireBaseAnalyticsModel("sign_up_method","Onboarding"));
                // Stores that onboarding should not be shown again before handing over to
                // SplashActivity.
                InigoSettings.getInstance().setIsShowOnBoard(false);
                startActivity(SplashActivity.newInstance(OnBoardActivity.this));
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        pageSwitcher(TIME_TO_SWIPE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }


    @Override
    public void onCleanUp() {
        // After this call the bound view fields are null, which is why RemindTask checks
        // mViewPager before using it.
        mUnbinder.unbind();
    }

    /**
     * Page positions of the three sections, used as the adapter's switch cases. Source retention
     * makes them plain ints checked only by lint.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef ({SectionState.SECTION_FIRST, SectionState.SECTION_SECOND, SectionState.SECTION_THIRD})
    @interface SectionState {
         int SECTION_FIRST=0;
         int SECTION_SECOND=1;
         int SECTION_THIRD=2;
    }

      void updateIndicators(int position) {
        for (int i = 0; i < mIndicators.length; i++) {
            // Example: position 4 gives 4 % 3 = 1, so only the second dot gets the selected
            // drawable.
            mIndicators[i].setBackgroundResource(i == position % 3 ? R.drawable.onboard_indicator_selected : R.drawable.onboard_indicator_unselected);
        }
    }

    @Override
    public void onUpdateUi(int StatusCode) {

    }

    /**
     * Runs on the Timer's background thread, so it posts the page change to the UI thread, where
     * the ViewPager has to be changed.
     */
    private class RemindTask extends TimerTask {
        @Override
        public void run() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mViewPager != null) {
                        // Shows page mPage and then increments it, so successive ticks ask for 0,
                        // 1, 2, 3 and so on. The resulting onPageSelected moves the dot.
                        mViewPager.setCurrentItem(mPage++);
                    }
                }
            });
        }
    }

}
