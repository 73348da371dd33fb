/*
 * Looks up the card edit menu's views in the inflated layout, stores nine of them in the
 * fragment's fields and routes clicks on thirteen views, among them the FAB, the toolbar's home
 * and save views, the card name field and the menu entries, to the fragment's single onClick with
 * the clicked view. Each clickable view is kept in a field of this binding so unbind can remove
 * its listener. Four views are both fields and click sources and are found once, then cast. The
 * constructor runs on the UI thread after inflation; unbind reverses it and may run only once.
 */
package com.zalvora.inigoandroid.fragments.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

import kom.dv.zp.circulartools.animation.RadialReactionParent;

/**
 * Binds MenuEditCardFragment's views to its fields and wires the FAB, the toolbar actions and the
 * menu entries to onClick.
 */
public class MenuEditCardFragment_ViewBinding implements Unbinder {
  private MenuEditCardFragment target;

  /**
   * Each view field keeps one clicked view until unbind; view2131296512 holds fab_action,
   * view2131296594 iv_home, and the rest the other click sources as bound below.
   */
  private View view2131296512;

  private View view2131296594;

  private View view2131296902;

  private View view2131296911;

  private View view2131296938;

  private View view2131296914;

  private View view2131296913;

  private View view2131296912;

  private View view2131296926;

  private View view2131296923;

  private View view2131296950;

  private View view2131296925;

  private View view2131296966;

  @UiThread
  public MenuEditCardFragment_ViewBinding(final MenuEditCardFragment target, View source) {
    this.target = target;

    View view;
    // The toolbar is only stored; it gets no click listener here.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // Found as a plain View, cast for mHome, and the same reference is kept for unbind, so the
    // field and the listener share one lookup.
    view = Utils.findRequiredView(source, R.id.iv_home, "field 'mHome' and method 'onClick'");
    target.mHome = Utils.castView(view, R.id.iv_home, "field 'mHome'", ImageView.class);
    view2131296594 = view;
    // The debouncing listener drops a click that follows another too quickly, so a double tap
    // reaches onClick once. Each anonymous listener holds target, which is why unbind removes them
    // all.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The toolbar action view is bound as mSave and is also a click source.
    view = Utils.findRequiredView(source, R.id.tv_action_card, "field 'mSave' and method 'onClick'");
    target.mSave = Utils.castView(view, R.id.tv_action_card, "field 'mSave'", TextView.class);
    view2131296902 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The card name is an EditText that also has a click listener, so a tap on the field reaches
    // onClick as well as giving it focus.
    view = Utils.findRequiredView(source, R.id.tv_change_card_name, "field 'mCardName' and method 'onClick'");
    target.mCardName = Utils.castView(view, R.id.tv_change_card_name, "field 'mCardName'", EditText.class);
    view2131296911 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    // The name field's TextInputLayout, the base layout and the button container are stored
    // without listeners.
    target.mInpytNameLayout = Utils.findRequiredViewAsType(source, R.id.til_name, "field 'mInpytNameLayout'", TextInputLayout.class);
    target.mLlBaseLayout = Utils.findRequiredViewAsType(source, R.id.ll_base_edit_card, "field 'mLlBaseLayout'", LinearLayout.class);
    target.mBtnContainer = Utils.findRequiredViewAsType(source, R.id.btn_container, "field 'mBtnContainer'", LinearLayout.class);
    target.mRadialReactionParent = Utils.findRequiredViewAsType(source, R.id.reaction_parent, "field 'mRadialReactionParent'", RadialReactionParent.class);
    // From here on the views are found only for their clicks; the fragment gets no field for them,
    // and a missing id still makes the lookup throw.
    view = Utils.findRequiredView(source, R.id.fab_action, "method 'onClick'");
    view2131296512 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_intro_message, "method 'onClick'");
    view2131296938 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_logo, "method 'onClick'");
    view2131296914 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_bg, "method 'onClick'");
    view2131296913 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_color, "method 'onClick'");
    view2131296912 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_elements, "method 'onClick'");
    view2131296926 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete_action, "method 'onClick'");
    view2131296923 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_profile_info, "method 'onClick'");
    view2131296950 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit_footer, "method 'onClick'");
    view2131296925 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The last click source bound; unbind removes thirteen listeners to match the thirteen bound
    // here.
    view = Utils.findRequiredView(source, R.id.tv_url_link, "method 'onClick'");
    view2131296966 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuEditCardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw above rather than touch released views.
    this.target = null;

    // All nine fields set by the constructor are nulled so the fragment drops its view references.
    target.mToolbar = null;
    target.mHome = null;
    target.mSave = null;
    target.mCardName = null;
    target.mAppBarLayout = null;
    target.mInpytNameLayout = null;
    target.mLlBaseLayout = null;
    target.mBtnContainer = null;
    target.mRadialReactionParent = null;

    // Listeners are removed in field order rather than binding order; each is independent, so the
    // order does not matter.
    view2131296512.setOnClickListener(null);
    view2131296512 = null;
    view2131296594.setOnClickListener(null);
    view2131296594 = null;
    view2131296902.setOnClickListener(null);
    view2131296902 = null;
    view2131296911.setOnClickListener(null);
    view2131296911 = null;
    view2131296938.setOnClickListener(null);
    view2131296938 = null;
    view2131296914.setOnClickListener(null);
    view2131296914 = null;
    view2131296913.setOnClickListener(null);
    view2131296913 = null;
    view2131296912.setOnClickListener(null);
    view2131296912 = null;
    view2131296926.setOnClickListener(null);
    view2131296926 = null;
    view2131296923.setOnClickListener(null);
    view2131296923 = null;
    view2131296950.setOnClickListener(null);
    view2131296950 = null;
    view2131296925.setOnClickListener(null);
    view2131296925 = null;
    view2131296966.setOnClickListener(null);
    view2131296966 = null;
  }
}
