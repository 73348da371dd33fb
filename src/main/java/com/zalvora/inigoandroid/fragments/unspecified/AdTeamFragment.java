/*
 * Shows a fixed screen about creating a team, with a back button and a link that opens
 * PaidFragment on a fixed page. Every text comes from a string resource, set in onViewCreated
 * after ButterKnife binds the views. Nothing is read from arguments or saved state. onCleanUp
 * releases the binding.
 */
package com.zalvora.inigoandroid.fragments.unspecified;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.fragments.base.BaseFragment;

/**
 * A {@link BaseFragment} subclass.
 */
public class AdTeamFragment extends BaseFragment
{
  private static final String TAG = AdTeamFragment.class.getSimpleName();
  @BindView(R.id.iv_home)
  ImageView mHome;
  @BindView(R.id.tv_team_ad_title)
  TextView mTvTitle;
  @BindView(R.id.tv_team_ad_description)
  TextView mTvDescription;
  @BindView(R.id.tv_team_ad_link)
  TextView mTvLink;
  @BindView(R.id.toolbar)
  Toolbar mToolBar;
  private Unbinder mUnbinder;

  /**
   * Sets no arguments, because the screen's content is fixed.
   */
  public static AdTeamFragment newInstance()
  {
    AdTeamFragment f = new AdTeamFragment();
    return f;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    View v = inflater.inflate(R.layout.fragment_team_ad, container, false);
    return v;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    //region BIND_VIEW
    mUnbinder = ButterKnife.bind(this, view);
    // Turns on ButterKnife's debug logging for the whole process.
    ButterKnife.setDebug(true);
    //endregion

    //region TOOLBAR_INIT
    mToolBar.setTitle(getString(R.string.fragment_create_team_title));
    mHome.setImageResource(R.mipmap.ic_arrow_left_white_48dp);
    mHome.setLayoutParams(getToolbarIconLayoutParams());
    int padding = InigoContext.getDimen(R.dimen.padding_x2);
    mHome.setPadding(padding, padding, padding, padding);
    //endregion

    //region UI_INIT
    mTvTitle.setText(getString(R.string.create_team_title));
    mTvDescription.setText(getString(R.string.create_team_description));
    mTvLink.setText(getString(R.string.create_team_link));
    //endregion
  }

  @OnClick({R.id.iv_home, R.id.tv_team_ad_link})
  public void onClick(View view)
  {
    switch (view.getId())
    {
      case R.id.iv_home:
        // Leaving goes through the activity's back handling; the fragment does not remove itself.
        getActivity().onBackPressed();
        break;
      case R.id.tv_team_ad_link:
        // Starts a new PaidFragment through FragmentRouter on mFragmentManager, inherited from
        // BaseFragment, on each tap that passes the click debounce.
        FragmentRouter.startFragment(mFragmentManager, PaidFragment.newInstance("https://vendor.example/app-features.html"));
        break;
    }
  }

  @Override
  public void onCleanUp()
  {
    // Clears the bound fields and click listeners; unbind rejects a second call, so onCleanUp must
    // run once per onViewCreated.
    mUnbinder.unbind();
  }
}
