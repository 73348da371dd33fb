/*
 * Binds the widgets of a ShareView's layout to the view's fields and routes taps on twelve widgets
 * to its single onClick method. The constructor looks up each widget in a source view by its
 * resource id and assigns it to the matching target field. For clickable widgets, it also installs
 * a debouncing listener and keeps the widget in a private field. unbind later uses these
 * references to detach the listeners and null out both the target's fields and its own references.
 * Call the constructor once after the layout exists, and call unbind at most once, because a
 * second call throws.
 */
package com.zalvora.inigoandroid.fragments.new_share.core;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvora.inigoandroid.R;

/**
 * Holds the links between a ShareView and its widgets from the constructor until unbind, which is
 * the Unbinder method that releases them.
 */
public class ShareView_ViewBinding implements Unbinder {
  /**
   * Holds the bound view, or null once unbind has run; unbind uses that null to detect a repeated
   * call.
   */
  private ShareView target;

  /**
   * Each view field below holds one widget that received a click listener, so unbind can remove
   * that listener without looking the widget up again. The field names are kept exactly as they
   * stand.
   */
  private View view2131296337;

  private View view2131296597;

  private View view2131296795;

  private View view2131296793;

  private View view2131296790;

  private View view2131296794;

  private View view2131296791;

  private View view2131296648;

  private View view2131296650;

  private View view2131296672;

  private View view2131296670;

  private View view2131296671;

  /**
   * Must run on the UI thread. A missing id, or a widget of the wrong class, makes the Utils
   * lookups throw, and the quoted description names the field or method involved so the failure
   * points at the right place.
   */
  @UiThread
  public ShareView_ViewBinding(final ShareView target, View source) {
    this.target = target;

    // A scratch variable reused for every widget that needs a listener, because each one is first
    // found as a plain View before any cast or listener setup.
    View view;
    // findRequiredViewAsType finds the widget by id and casts it in one call. It fails instead of
    // returning null, so every field assigned this way is non-null after construction.
    target.mEtSendName = Utils.findRequiredViewAsType(source, R.id.et_share_name, "field 'mEtSendName'", EditText.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_share_phone, "field 'mEtPhone'", EditText.class);
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.et_share_email, "field 'mEtEmail'", EditText.class);
    target.mEtCampaignName = Utils.findRequiredViewAsType(source, R.id.et_campaign_name, "field 'mEtCampaignName'", EditText.class);
    target.mEtSearchName = Utils.findRequiredViewAsType(source, R.id.et_search_name, "field 'mEtSearchName'", EditText.class);
    target.mEtSearchDescription = Utils.findRequiredViewAsType(source, R.id.et_search_description, "field 'mEtSearchDescription'", EditText.class);
    target.mAnimatedBaseLayout = Utils.findRequiredViewAsType(source, R.id.animatedBaseLayout, "field 'mAnimatedBaseLayout'", RelativeLayout.class);
    target.mBaseLayout = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mBaseLayout'", LinearLayout.class);
    target.mBaseLayoutNewContact = Utils.findRequiredViewAsType(source, R.id.ll_base_new_contact, "field 'mBaseLayoutNewContact'", LinearLayout.class);
    target.mBaseLayoutSearchContact = Utils.findRequiredViewAsType(source, R.id.ll_search_contact_base, "field 'mBaseLayoutSearchContact'", LinearLayout.class);
    target.mBaseLayoutShareCampaign = Utils.findRequiredViewAsType(source, R.id.ll_share_campaign_base, "field 'mBaseLayoutShareCampaign'", LinearLayout.class);
    target.mTilNameBase = Utils.findRequiredViewAsType(source, R.id.et_share_name_base, "field 'mTilNameBase'", TextInputLayout.class);
    target.mTilPhoneBase = Utils.findRequiredViewAsType(source, R.id.et_share_phone_base, "field 'mTilPhoneBase'", TextInputLayout.class);
    target.mTilEmailBase = Utils.findRequiredViewAsType(source, R.id.et_share_email_base, "field 'mTilEmailBase'", TextInputLayout.class);
    target.mTilCampaignBase = Utils.findRequiredViewAsType(source, R.id.et_campaign_name_base, "field 'mTilCampaignBase'", TextInputLayout.class);
    target.mTilSearchBase = Utils.findRequiredViewAsType(source, R.id.et_share_search_base, "field 'mTilSearchBase'", TextInputLayout.class);
    target.mIvCopyCard = Utils.findRequiredViewAsType(source, R.id.iv_copy_card, "field 'mIvCopyCard'", ImageView.class);
    target.mIvOtherApp = Utils.findRequiredViewAsType(source, R.id.iv_other_app_card, "field 'mIvOtherApp'", ImageView.class);
    target.mIvNfcCard = Utils.findRequiredViewAsType(source, R.id.iv_nfc_card, "field 'mIvNfcCard'", ImageView.class);
    target.mIvQrCard = Utils.findRequiredViewAsType(source, R.id.iv_qr_card, "field 'mIvQrCard'", ImageView.class);
    target.mIvTweetCard = Utils.findRequiredViewAsType(source, R.id.iv_tweet_card, "field 'mIvTweetCard'", ImageView.class);
    target.mIvIntroCard = Utils.findRequiredViewAsType(source, R.id.iv_intro_card, "field 'mIvIntroCard'", ImageView.class);
    // The send button is both a field and a click target, so it is found once as a plain View and
    // then cast. Setting the listener on that same View object sends taps on the field's widget to
    // onClick.
    view = Utils.findRequiredView(source, R.id.btn_share_screen_send, "field 'mBtnSend' and method 'onClick'");
    target.mBtnSend = Utils.castView(view, R.id.btn_share_screen_send, "field 'mBtnSend'", TextView.class);
    // Kept separately from mBtnSend because unbind nulls the target's field before it detaches
    // listeners, and it still needs this reference at that point.
    view2131296337 = view;
    // DebouncingOnClickListener drops a click that arrives right after an earlier debounced click,
    // so a fast double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in this constructor forwards to the same target.onClick, so that method
        // must tell the sources apart by the id of the View it receives.
        target.onClick(p0);
      }
    });
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs_share_action, "field 'mTabLayout'", TabLayout.class);
    target.mHowLayout = Utils.findRequiredViewAsType(source, R.id.base_how_layout, "field 'mHowLayout'", RelativeLayout.class);
    // Follows the same find, cast, remember and listen sequence as the send button, here for the
    // intro image.
    view = Utils.findRequiredView(source, R.id.iv_intro_view, "field 'mBaseIvIntro' and method 'onClick'");
    target.mBaseIvIntro = Utils.castView(view, R.id.iv_intro_view, "field 'mBaseIvIntro'", ImageView.class);
    view2131296597 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mBottomActions = Utils.findRequiredViewAsType(source, R.id.rl_layout_actions, "field 'mBottomActions'", RelativeLayout.class);
    target.mBaseChbGps = Utils.findRequiredViewAsType(source, R.id.chb_bottom_location, "field 'mBaseChbGps'", AppCompatCheckBox.class);
    target.mChbGpsOptional = Utils.findRequiredViewAsType(source, R.id.chb_bottom_location_optional, "field 'mChbGpsOptional'", AppCompatCheckBox.class);
    target.mSwitchGpsOptional = Utils.findRequiredViewAsType(source, R.id.swch_bottom_location_optional, "field 'mSwitchGpsOptional'", Switch.class);
    target.mGpsTextOptional = Utils.findRequiredViewAsType(source, R.id.gps_text_optional, "field 'mGpsTextOptional'", TextView.class);
    target.mBaseTrackOptionalNewContact = Utils.findRequiredViewAsType(source, R.id.iv_track_card_new_contact, "field 'mBaseTrackOptionalNewContact'", AppCompatCheckBox.class);
    target.mTrackMoreSharesTextOptionalNewContact = Utils.findRequiredViewAsType(source, R.id.track_more_shares_new_contact, "field 'mTrackMoreSharesTextOptionalNewContact'", TextView.class);
    target.mBaseTrackOptionalNewCampaign = Utils.findRequiredViewAsType(source, R.id.iv_track_card_new_campaign, "field 'mBaseTrackOptionalNewCampaign'", AppCompatCheckBox.class);
    target.mTrackMoreSharesTextOptionalNewCampaign = Utils.findRequiredViewAsType(source, R.id.track_more_shares_new_campaign, "field 'mTrackMoreSharesTextOptionalNewCampaign'", TextView.class);
    target.mBaseTrackOptionalSearch = Utils.findRequiredViewAsType(source, R.id.iv_track_card_search, "field 'mBaseTrackOptionalSearch'", AppCompatCheckBox.class);
    target.mTrackMoreSharesTextOptionalSearch = Utils.findRequiredViewAsType(source, R.id.track_more_shares_search, "field 'mTrackMoreSharesTextOptionalSearch'", TextView.class);
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.share_scroll_layout, "field 'mNestedScrollView'", NestedScrollView.class);
    // From here on, widgets are bound only for clicks and get no field in ShareView. Only the
    // private field keeps a reference to them, and unbind needs it.
    view = Utils.findRequiredView(source, R.id.share_tweet_card, "method 'onClick'");
    view2131296795 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_send_qr, "method 'onClick'");
    view2131296793 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_by_nfs, "method 'onClick'");
    view2131296790 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_to_other_app, "method 'onClick'");
    view2131296794 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_copy_paste, "method 'onClick'");
    view2131296791 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The greeting message row and the optional GPS row are click targets of their own, separate
    // from the checkbox and switch bound as fields above.
    view = Utils.findRequiredView(source, R.id.ll_edit_greeting_message, "method 'onClick'");
    view2131296648 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_gps_optional, "method 'onClick'");
    view2131296650 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three track rows are bound in the order search, new campaign, new contact. The
    // listener is the same for each, so the order has no effect on behaviour.
    view = Utils.findRequiredView(source, R.id.ll_track_base_search, "method 'onClick'");
    view2131296672 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_track_base_new_campaign, "method 'onClick'");
    view2131296670 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_track_base_new_contact, "method 'onClick'");
    view2131296671 = view;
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
    // Copies the target to a local variable so the field can be cleared right away while the
    // fields below are still reached through the local variable.
    ShareView target = this.target;
    // A null target means unbind already ran. Throwing here makes a repeated call fail visibly
    // instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the binding stops referencing the view even if a
    // later step fails.
    this.target = null;

    // Nulls each of the 38 widget fields the constructor assigned, so the view stops holding
    // widgets it no longer owns. Code in ShareView that reads these fields after unbind will see
    // null.
    target.mEtSendName = null;
    target.mEtPhone = null;
    target.mEtEmail = null;
    target.mEtCampaignName = null;
    target.mEtSearchName = null;
    target.mEtSearchDescription = null;
    target.mAnimatedBaseLayout = null;
    target.mBaseLayout = null;
    target.mBaseLayoutNewContact = null;
    target.mBaseLayoutSearchContact = null;
    target.mBaseLayoutShareCampaign = null;
    target.mTilNameBase = null;
    target.mTilPhoneBase = null;
    target.mTilEmailBase = null;
    target.mTilCampaignBase = null;
    target.mTilSearchBase = null;
    target.mIvCopyCard = null;
    target.mIvOtherApp = null;
    target.mIvNfcCard = null;
    target.mIvQrCard = null;
    target.mIvTweetCard = null;
    target.mIvIntroCard = null;
    target.mBtnSend = null;
    target.mTabLayout = null;
    target.mHowLayout = null;
    target.mBaseIvIntro = null;
    target.mBottomActions = null;
    target.mBaseChbGps = null;
    target.mChbGpsOptional = null;
    target.mSwitchGpsOptional = null;
    target.mGpsTextOptional = null;
    target.mBaseTrackOptionalNewContact = null;
    target.mTrackMoreSharesTextOptionalNewContact = null;
    target.mBaseTrackOptionalNewCampaign = null;
    target.mTrackMoreSharesTextOptionalNewCampaign = null;
    target.mBaseTrackOptionalSearch = null;
    target.mTrackMoreSharesTextOptionalSearch = null;
    target.mNestedScrollView = null;

    // Each of the twelve listener views has its listener set to null and is then forgotten. This
    // removes the anonymous listeners that reference the target, so the widgets no longer point
    // back at it.
    view2131296337.setOnClickListener(null);
    view2131296337 = null;
    view2131296597.setOnClickListener(null);
    view2131296597 = null;
    view2131296795.setOnClickListener(null);
    view2131296795 = null;
    view2131296793.setOnClickListener(null);
    view2131296793 = null;
    view2131296790.setOnClickListener(null);
    view2131296790 = null;
    view2131296794.setOnClickListener(null);
    view2131296794 = null;
    view2131296791.setOnClickListener(null);
    view2131296791 = null;
    view2131296648.setOnClickListener(null);
    view2131296648 = null;
    view2131296650.setOnClickListener(null);
    view2131296650 = null;
    view2131296672.setOnClickListener(null);
    view2131296672 = null;
    view2131296670.setOnClickListener(null);
    view2131296670 = null;
    // The last of the twelve pairs. A listener view added to the constructor needs a matching pair
    // here, or its listener stays attached after unbind.
    view2131296671.setOnClickListener(null);
    view2131296671 = null;
  }
}
