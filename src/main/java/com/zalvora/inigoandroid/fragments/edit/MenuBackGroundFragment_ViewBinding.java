/*
 * Wires MenuBackGroundFragment's view fields and click handler to an inflated view tree, and
 * undoes that wiring on demand. The constructor finds each required view in the source tree and
 * stores the typed ones in the fragment's fields. It also attaches a debouncing click listener to
 * thirteen views, each of which forwards to the fragment's onClick. Each clicked view is kept in a
 * field here so that unbind can later detach its listener. unbind works only once: it clears the
 * fragment's fields and listeners, and a second call throws.
 */
package com.zalvora.inigoandroid.fragments.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

import kom.dv.zp.circulartools.animation.RadialReactionParent;

public class MenuBackGroundFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a repeated unbind is detected.
   */
  private MenuBackGroundFragment target;

  /**
   * Each of these fields holds one view that received a click listener. They exist only so unbind
   * can remove that listener, and unbind clears them.
   */
  private View view2131296594;

  private View view2131296906;

  private View view2131296907;

  private View view2131296919;

  private View view2131296932;

  private View view2131296937;

  private View view2131296944;

  private View view2131296947;

  private View view2131296951;

  private View view2131296957;

  private View view2131296967;

  private View view2131296935;

  private View view2131296948;

  @UiThread
  public MenuBackGroundFragment_ViewBinding(final MenuBackGroundFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw an exception when the view is absent, naming the field or
    // method given in the description string. The AsType form also checks the view's class.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // iv_home is both a field and a click target, so it is looked up once and then cast instead of
    // being found twice.
    view = Utils.findRequiredView(source, R.id.iv_home, "field 'mHome' and method 'onClick'");
    target.mHome = Utils.castView(view, R.id.iv_home, "field 'mHome'", ImageView.class);
    view2131296594 = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a rapid double tap does not start two fragments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mRadialReactionParent = Utils.findRequiredViewAsType(source, R.id.reaction_parent, "field 'mRadialReactionParent'", RadialReactionParent.class);
    target.mBtnContainer = Utils.findRequiredViewAsType(source, R.id.btn_container, "field 'mBtnContainer'", LinearLayout.class);
    // The remaining twelve category views are bound only for clicks and have no field on the
    // fragment. They all share one onClick, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.tv_automotive, "method 'onClick'");
    view2131296906 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_beach, "method 'onClick'");
    view2131296907 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_coffee, "method 'onClick'");
    view2131296919 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_financial, "method 'onClick'");
    view2131296932 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_insurance, "method 'onClick'");
    view2131296937 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_music, "method 'onClick'");
    view2131296944 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_office, "method 'onClick'");
    view2131296947 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_real_estate, "method 'onClick'");
    view2131296951 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_solar, "method 'onClick'");
    view2131296957 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user, "method 'onClick'");
    view2131296967 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_general, "method 'onClick'");
    view2131296935 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_partner, "method 'onClick'");
    view2131296948 = view;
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
    MenuBackGroundFragment target = this.target;
    // Copying target into a local and nulling the field first makes a second unbind fail fast with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets its code detect an unbound view, as changeTheme does by
    // checking mAppBarLayout.
    target.mToolbar = null;
    target.mHome = null;
    target.mAppBarLayout = null;
    target.mRadialReactionParent = null;
    target.mBtnContainer = null;

    // Removing each listener drops the anonymous listener's reference to the fragment, so the view
    // tree no longer keeps the fragment reachable.
    view2131296594.setOnClickListener(null);
    view2131296594 = null;
    view2131296906.setOnClickListener(null);
    view2131296906 = null;
    view2131296907.setOnClickListener(null);
    view2131296907 = null;
    view2131296919.setOnClickListener(null);
    view2131296919 = null;
    view2131296932.setOnClickListener(null);
    view2131296932 = null;
    view2131296937.setOnClickListener(null);
    view2131296937 = null;
    view2131296944.setOnClickListener(null);
    view2131296944 = null;
    view2131296947.setOnClickListener(null);
    view2131296947 = null;
    view2131296951.setOnClickListener(null);
    view2131296951 = null;
    view2131296957.setOnClickListener(null);
    view2131296957 = null;
    view2131296967.setOnClickListener(null);
    view2131296967 = null;
    view2131296935.setOnClickListener(null);
    view2131296935 = null;
    view2131296948.setOnClickListener(null);
    view2131296948 = null;
  }
}
