/*
 * ButterKnife binding for ShareContactsResultFragment: it fills the five bound view fields from
 * the inflated layout and sends home and reset clicks to onClick. unbind nulls those fields and
 * detaches the listeners.
 */
package com.zalvora.inigoandroid.fragments.new_share.utilView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

public class ShareContactsResultFragment_ViewBinding implements Unbinder {
  private ShareContactsResultFragment target;

  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  private View view2131296612;

  private View view2131296613;

  @UiThread
  public ShareContactsResultFragment_ViewBinding(final ShareContactsResultFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the string
    // names the field in that error.
    target.mRvSearchResults = Utils.findRequiredViewAsType(source, R.id.rv_searched_contact, "field 'mRvSearchResults'", RecyclerView.class);
    target.mEtSearchValue = Utils.findRequiredViewAsType(source, R.id.et_search_name, "field 'mEtSearchValue'", EditText.class);
    target.mTvNoSearchResults = Utils.findRequiredViewAsType(source, R.id.tv_searched_contact_no_result, "field 'mTvNoSearchResults'", TextView.class);
    // Home and reset are both a field and a click target, so each is looked up once, cast, and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.iv_share_search_contact_home, "field 'mHome' and method 'onClick'");
    target.mHome = Utils.castView(view, R.id.iv_share_search_contact_home, "field 'mHome'", ImageView.class);
    view2131296612 = view;
    // The debouncing listener drops a click that arrives right after another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share_search_contact_reset, "field 'mReset' and method 'onClick'");
    target.mReset = Utils.castView(view, R.id.iv_share_search_contact_reset, "field 'mReset'", ImageView.class);
    view2131296613 = view;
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
    ShareContactsResultFragment target = this.target;
    // The target is cleared first, so a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbinding, fragment code that reaches these fields meets null.
    target.mRvSearchResults = null;
    target.mEtSearchValue = null;
    target.mTvNoSearchResults = null;
    target.mHome = null;
    target.mReset = null;

    view2131296612.setOnClickListener(null);
    view2131296612 = null;
    view2131296613.setOnClickListener(null);
    view2131296613 = null;
  }
}
