/*
 * Drives the screen that shares a public profile either as a card or as a contact. onCreate reads
 * the share settings from the arguments or the saved state and prepares one-time presentation
 * dialogs. onViewCreated builds the ShareView and SharePresenter and may start a delayed location
 * lookup. Each onResume applies the theme and asks the server for the next share code. A send
 * starts as a FragmentEvent that arrives through EventBus, onActivityResult or the arguments.
 * doEvent turns that pending event into an UpdateShareRequest, built from fields that
 * collaborators fill through the setters, and hands it to the presenter.
 */
package com.zalvora.inigoandroid.fragments.new_share;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.activitys.BaseActivity;
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.activitys.PermissionActivity;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.common.event.FragmentEvent;
import com.zalvora.inigoandroid.common.event.models.SendCopy;
import com.zalvora.inigoandroid.common.event.models.SendMail;
import com.zalvora.inigoandroid.common.event.models.SendNfc;
import com.zalvora.inigoandroid.common.event.models.SendOtherApp;
import com.zalvora.inigoandroid.common.event.models.SendQr;
import com.zalvora.inigoandroid.common.event.models.SendSms;
import com.zalvora.inigoandroid.common.event.models.SendTwitter;
import com.zalvora.inigoandroid.common.observer.Observer;
import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.dialogs.SharePresentationDialogFragment;
import com.zalvora.inigoandroid.dialogs.TwitterLookupAccountDialogFragment;
import com.zalvora.inigoandroid.fragments.base.BaseTabFragment;
import com.zalvora.inigoandroid.fragments.new_share.core.SharePresenter;
import com.zalvora.inigoandroid.fragments.new_share.core.ShareView;
import com.zalvora.inigoandroid.fragments.new_share.utilView.AnimSendFragment;
import com.zalvora.inigoandroid.fragments.new_share.utilView.ShareContactsResultFragment;
import com.zalvora.inigoandroid.fragments.new_share.utilView.ShareIntroMessageFragment;
import com.zalvora.inigoandroid.fragments.unspecified.PaidFragment;
import com.zalvora.inigoandroid.interfaces.GetSearchShareDataListener;
import com.zalvora.inigoandroid.interfaces.PermissionListener;
import com.zalvora.inigoandroid.interfaces.ProgressController;
import com.zalvora.inigoandroid.interfaces.ShareControllerListener;
import com.zalvora.inigoandroid.interfaces.SnackBarActionListener;
import com.zalvora.inigoandroid.models.FireBaseAnalyticsModel;
import com.zalvora.inigoandroid.retrofit.RetrofitRequests;
import com.zalvora.inigoandroid.retrofit.share.callbacks.ShareCodeCallBack;
import com.zalvora.inigoandroid.retrofit.share.callbacks.UpdateAccountCallBack;
import com.zalvora.inigoandroid.retrofit.share.modelRequest.NextShareCodeRequest;
import com.zalvora.inigoandroid.retrofit.share.modelRequest.UpdateShareRequest;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.CampaignTracker;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.ViewUtility;
import com.zalvora.inigoandroid.utilitys.log.Logger;
import com.zalvora.inigoandroid.utilitys.theme.ColorHelper;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

import kom.dv.zp.animatefragement.FragmentAnimationUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShareFragment extends BaseTabFragment implements DialogFragmentListener, PermissionListener, Observer, ProgressController,
		ShareControllerListener, GetSearchShareDataListener, SnackBarActionListener {
	/**
	 * Keys used both in the arguments bundle and in the saved-state bundle, so onCreate can read
	 * either source the same way. LOCATION_SETTING is also the key under which onPause persists
	 * the location flag in settings.
	 */
	private static final String EVENT_CODE = "EVENT_CODE";
	private static final String LOCATION_SETTING = "LOCATION_SETTING";
	private static final String SHARE_ITEM = "SHARE_ITEM";
	private static final String SHARE_TYPE = "SHARE_TYPE";
	private static final String NEED_ANIMATION = "NEED_ANIMATION";
	private static final String INTRO_EXTRA_TEXT = "INTRO_EXTRA_TEXT";
	private static final String SHARE_CODE = "SHARE_CODE";
	private static final String SHARE_CAMPAIGN_TRACKER = "SHARE_CAMPAIGN_TRACKER";
	private static final String PHONE_TO_SHARE = "PHONE_TO_SHARE";
	/**
	 * Milliseconds that onViewCreated waits before it checks the location permission or starts
	 * observing location.
	 */
	private static final long DELAY_GET_LOCATION = 1000;
	/**
	 * Used as the fragment's lookup tag in the back-stack listener, as the theme key, as the
	 * progress bar name, and as the prefix of the dialog tags.
	 */
	public static final String TAG = "ShareFragment";

	private ShareView mShareView;
	private SharePresenter mSharePresenter;
	private TwitterLookupAccountDialogFragment mTwitterLookupAccountDialogFragment;
	/**
	 * Pending send event. It is set by EventBus, by onActivityResult codes 2 and 3, or by the
	 * arguments or saved state, and doEvent consumes and clears it.
	 */
	private FragmentEvent mEvent;
	private PublicProfile mShareItem;
	private FragmentAnimationUtils mFragmentAnimationUtils;
	private String mExtraSubject;
	private String mExtraText;
	private String mExtraShortText;
	/**
	 * Part of the click URL built by createClickMyUrl, and sent in every UpdateShareRequest.
	 */
	private String mShareCode;
	/**
	 * Intro text chosen by getShareIntentBodyCard or getShareIntentBodyContact, which is then
	 * handed to the intro editing fragment.
	 */
	private String mCurrentIntroMessage;
	/**
	 * Created in onCreate only while the matching settings flag is false, and set to null after
	 * its positive button is pressed, so the show methods then do nothing.
	 */
	private SharePresentationDialogFragment mSheraGpsPresentationDialogFragment;
	private SharePresentationDialogFragment mSheraIntroPresentationDialogFragment;
	/**
	 * Overwritten in onViewCreated by the value persisted in settings, and written back to
	 * settings in onPause.
	 */
	private boolean mIsLocationNeed;
	private int mCurrentTypeSharing;
	private boolean mIsNeedAnimatin;
	private String mLocationAddress;
	private String mSendName;
	private String mSendValue;
	/**
	 * Read by initSendRequestData: 1 fills the email, 0 fills the phone, and -1 fills the campaign
	 * name.
	 */
	private int mSendType;
	private CampaignTracker mCampaignTracker;
	/**
	 * Copied into the phone field on every onResume when it is not empty.
	 */
	private String mPhoneToShare;

	/**
	 * Values of mCurrentTypeSharing; initTheme and the analytics in onCreate branch on them.
	 */
	@Retention (RetentionPolicy.SOURCE)
	public @interface SharingType
	{
		int TYPE_SHARING_CONTACT = 0;
		int TYPE_SHARING_CARD = 1;
	}

	/**
	 * Request codes of a FragmentEvent; doEvent and initSendRequestData switch on them.
	 * onActivityResult builds events with codes 2 (tweet) and 3 (other).
	 */
	@Retention (RetentionPolicy.SOURCE)
	public @interface SendSharingType
	{
		int SEND_CARD = 0;
		int SEND_MAIL = 1;
		int SEND_TWEET = 2;
		int SEND_OTHER = 3;
		int SEND_SMS = 4;
		int SEND_COPY = 5;
		int SEND_QR = 6;
		int SEND_NFC = 7;
	}

	/**
	 * Method names that match the string literals passed to SendTwitter, SendOtherApp and
	 * NextShareCodeRequest in this class.
	 */
	@Retention (RetentionPolicy.SOURCE)
	public @interface RequestMethod
	{
		String METHOD_EMAIL = "Email";
		String METHOD_TWITTER = "Twitter";
		String METHOD_OTHER = "Other";
		String METHOD_PHONE = "Phone";
		String METHOD_COPY = "Copy";
		String METHOD_NFC = "NFC";
		String METHOD_QR = "QR";
		String METHOD_SCANETOSHARE = "ScanToShare";
		String METHOD_UNKNOWN = "Unknown";
	}

	/**
	 * Re-applies the theme when a back-stack change leaves this screen visible. Changes while it is
	 * not visible are ignored.
	 */
	private FragmentManager.OnBackStackChangedListener mBackStackChangedListener = new FragmentManager.OnBackStackChangedListener()
	{
		@Override
		public void onBackStackChanged()
		{
			if (isVisible())
			{
				// Looks the fragment up again by TAG, so the theme is applied only when the
				// instance registered under that tag is the one showing.
				ShareFragment fragment = (ShareFragment) getFragmentManager().findFragmentByTag(TAG);

				if (fragment != null && fragment.isVisible())
					initTheme();
			}
		}
	};

	public int getSharingType()
	{
		return mCurrentTypeSharing;
	}

	public CampaignTracker getCampaignTracker()
	{
		return mCampaignTracker;
	}

	/**
	 * Keeps the first tracker it is given and ignores later calls, so a tracker restored in
	 * onCreate is not replaced.
	 */
	public void setCampaignTracker(CampaignTracker campaignTracker)
	{
		if (mCampaignTracker == null)
			mCampaignTracker = campaignTracker;
	}

	public void setSendName(String sendName)
	{
		mSendName = sendName;
	}

	public void setSendValue(String sendValue)
	{
		mSendValue = sendValue;
	}

	public void setSendType(int sendType)
	{
		mSendType = sendType;
	}

	public String getSendName()
	{
		return mSendName;
	}

	public String getSendValue()
	{
		return mSendValue;
	}

	public int getSendType()
	{
		return mSendType;
	}

	public void setLocationAddress(String address)
	{
		mLocationAddress = address;
	}

	public String getShareCode()
	{
		return mShareCode;
	}

	public void setShareCode(String shareCode)
	{
		mShareCode = shareCode;
	}

	public void setSharingType(int currentTypeSharing)
	{
		mCurrentTypeSharing = currentTypeSharing;
	}

	public boolean isLocationNeed()
	{
		return mIsLocationNeed;
	}

	public void setLocationNeed(boolean isLocationNeed)
	{
		mIsLocationNeed = isLocationNeed;
	}

	public String getCurrentIntroMessage()
	{
		return mCurrentIntroMessage;
	}

	/**
	 * Returns the view helper; getShareSendController returns the presenter.
	 */
	public ShareView getSharePresenter()
	{
		return mShareView;
	}

	public SharePresenter getShareSendController()
	{
		return mSharePresenter;
	}

	public TwitterLookupAccountDialogFragment getTwitterLookupAccountDialogFragment()
	{
		return mTwitterLookupAccountDialogFragment;
	}

	public String getExtraShortText()
	{
		return mExtraShortText;
	}

	public String getExtraSubject()
	{
		return mExtraSubject;
	}

	public String getExtraText()
	{
		return mExtraText;
	}

	public PublicProfile getShareItem()
	{
		return mShareItem;
	}

	/**
	 * Card shares take the inherited card colour, and contact shares take MainActivity's colour
	 * for the shared profile. Any other type applies no theme. mShareView must exist, because its
	 * tab layout is passed to the theme.
	 */
	private void initTheme()
	{
		switch (mCurrentTypeSharing)
		{
			case SharingType.TYPE_SHARING_CARD:
				ColorHelper.applyTheme(TAG, getActivity().getWindow(), getCustomCardColor(), null, initViewArray(mShareView.getTabLayout()));
				break;

			case SharingType.TYPE_SHARING_CONTACT:
				ColorHelper.applyTheme(TAG, getActivity().getWindow(), ((MainActivity) getActivity()).getCustomCardColor(mShareItem), null,
						initViewArray(mShareView.getTabLayout()));
				break;
		}
	}

	@Override
	public void changeTheme()
	{
		// Runs initTheme only once the window and the view helper exist, so a theme change that
		// arrives before onViewCreated or after onCleanUp is skipped.
		if (getActivity() != null && getActivity().getWindow() != null && mShareView != null)
			initTheme();
	}

	/**
	 * Puts only the item, the type and the animation flag into the arguments. The share code,
	 * event, location and campaign keys stay absent, so onCreate keeps their defaults.
	 */
	public static ShareFragment newInstance(int typeSharing, PublicProfile shareItem, boolean isNeedAnimatin)
	{
		Bundle bundle = new Bundle();
		bundle.putParcelable(SHARE_ITEM, shareItem);
		bundle.putInt(SHARE_TYPE, typeSharing);
		bundle.putBoolean(NEED_ANIMATION, isNeedAnimatin);

		ShareFragment shareFragment = new ShareFragment();
		shareFragment.setArguments(bundle);

		return shareFragment;
	}

	/**
	 * Same as the three-argument factory, plus a phone number that onResume writes into the phone
	 * field.
	 */
	public static ShareFragment newInstance(int typeSharing, PublicProfile shareItem, boolean isNeedAnimatin, String phone)
	{
		Bundle bundle = new Bundle();
		bundle.putParcelable(SHARE_ITEM, shareItem);
		bundle.putInt(SHARE_TYPE, typeSharing);
		bundle.putBoolean(NEED_ANIMATION, isNeedAnimatin);
		bundle.putString(PHONE_TO_SHARE, phone);

		ShareFragment shareFragment = new ShareFragment();
		shareFragment.setArguments(bundle);

		return shareFragment;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		// Registers for EventBus so that onFragmentResult receives FragmentEvents. The
		// isRegistered check prevents a second registration when the fragment is attached again.
		if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();

		if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
	}

	@Override
	public void setSearchData(@NonNull String searchName, @NonNull String searchPhone)
	{
		// Does nothing before the view exists. Otherwise it fills the search fields and marks the
		// send button as selected.
		if (mShareView != null)
		{
			mShareView.setSearchData(searchName, searchPhone);
			mShareView.getBtnSend().setSelected(true);
		}
	}

	@Override
	@Subscribe
	public void onFragmentResult(FragmentEvent fragmentEvent)
	{
		// Only stores the event; it is sent later by doEvent. A null event leaves any pending one
		// in place.
		if (fragmentEvent != null) mEvent = fragmentEvent;
	}

	@Override
	public void initIntroduction()
	{
		mShareView.initIntroduction();
	}

	public void initCampaignTracker()
	{
		mShareView.initCampaignTracker();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// The result code is ignored. Codes 1 and 4 open the send animation and run the pending
		// event, but only when one is waiting. Codes 2 and 3 only queue an event for a later
		// doEvent.
		switch (requestCode)
		{
			case 1:
				if (mEvent != null && mFragmentManager != null)
				{
					FragmentRouter.startFragment(mFragmentManager, AnimSendFragment.newInstance(mShareItem), true);
					doEvent();
				}
				break;

			case 2:
				this.mEvent = new FragmentEvent(1, 2, new SendTwitter("Twitter"));
				break;

			case 3:
				this.mEvent = new FragmentEvent(1, 3, new SendOtherApp("Other"));
				break;

			case 4:
				if (mEvent != null && mFragmentManager != null)
				{
					FragmentRouter.startFragment(mFragmentManager, AnimSendFragment.newInstance(mShareItem), true);
					doEvent();
				}
				break;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Attaches to the application observer; onCleanUp detaches again.
		mApplication.getObserver().attach(this);
		// Pre-fills the dialog with the account's current lookup value; the text the user saves
		// comes back through onPositiveButtonPressed.
		mTwitterLookupAccountDialogFragment = TwitterLookupAccountDialogFragment.newInstance(getString(R.string.twitter), getString(R.string.button_save),
				getString(R.string.button_cancel), true, mBaseAccountDetail.getTwitterLookupAccount());

		// The ids 7 and 8 passed here come back in onOptionPositiveButtonPressed, which tells the
		// GPS and intro dialogs apart by them.
		if (!InigoSettings.getInstance().isShareGpsPresentEnable())
			mSheraGpsPresentationDialogFragment = SharePresentationDialogFragment.newInstance(7, getString(R.string.share_gps_dialog_title),
					getString(R.string.share_gps_dialog_description), getString(android.R.string.ok), R.drawable.gps_image_dialog2, true);

		if (!InigoSettings.getInstance().isShareIntroPresentEnable())
			mSheraIntroPresentationDialogFragment = SharePresentationDialogFragment.newInstance(8, getString(R.string.share_intro_dialog_title),
					getString(R.string.share_intro_dialog_description), getString(android.R.string.ok), R.drawable.intro_image_dialog, true);

		// Paired with the removal in onCleanUp, so the listener does not outlive this fragment.
		mFragmentManager.addOnBackStackChangedListener(mBackStackChangedListener);

		// On a fresh start the values come from the arguments, and after re-creation from the
		// saved state. Each key is applied only when present, so missing keys keep the field
		// defaults.
		if (savedInstanceState == null)
		{
			if (getArguments() != null)
			{
				if (getArguments().containsKey(SHARE_CODE))
					setShareCode(getArguments().getString(SHARE_CODE));

				if (getArguments().containsKey(SHARE_TYPE))
					setSharingType(getArguments().getInt(SHARE_TYPE));

				if (getArguments().containsKey(INTRO_EXTRA_TEXT))
					mExtraText = getArguments().getString(INTRO_EXTRA_TEXT);

				if (getArguments().containsKey(LOCATION_SETTING))
					mIsLocationNeed = getArguments().getBoolean(LOCATION_SETTING);

				// The null check keeps an event that EventBus already delivered after onAttach, so
				// the event stored in the arguments does not overwrite it.
				if (getArguments().containsKey(EVENT_CODE) && mEvent == null)
					mEvent = getArguments().getParcelable(EVENT_CODE);

				if (getArguments().containsKey(SHARE_ITEM))
					mShareItem = getArguments().getParcelable(SHARE_ITEM);

				if (getArguments().containsKey(NEED_ANIMATION))
					mIsNeedAnimatin = getArguments().getBoolean(NEED_ANIMATION);

				if (getArguments().containsKey(PHONE_TO_SHARE))
					mPhoneToShare = getArguments().getString(PHONE_TO_SHARE);

				if (getArguments().containsKey(SHARE_CAMPAIGN_TRACKER))
					mCampaignTracker = getArguments().getParcelable(SHARE_CAMPAIGN_TRACKER);

				// Clears the arguments after reading them, so later reads of the arguments find
				// none of these keys.
				getArguments().clear();
			}
		}
		else
		{
			// onSaveInstanceState does not write NEED_ANIMATION or PHONE_TO_SHARE. After a
			// restore, mIsNeedAnimatin stays false and mPhoneToShare stays null.
			if (savedInstanceState.containsKey(SHARE_CODE))
				setShareCode(savedInstanceState.getString(SHARE_CODE));

			if (savedInstanceState.containsKey(SHARE_TYPE))
				setSharingType(savedInstanceState.getInt(SHARE_TYPE));

			if (savedInstanceState.containsKey(INTRO_EXTRA_TEXT))
				mExtraText = savedInstanceState.getString(INTRO_EXTRA_TEXT);

			if (savedInstanceState.containsKey(LOCATION_SETTING))
				mIsLocationNeed = savedInstanceState.getBoolean(LOCATION_SETTING);

			if (savedInstanceState.containsKey(EVENT_CODE) && mEvent == null)
				mEvent = savedInstanceState.getParcelable(EVENT_CODE);

			if (savedInstanceState.containsKey(SHARE_ITEM))
				mShareItem = savedInstanceState.getParcelable(SHARE_ITEM);

			if (savedInstanceState.containsKey(NEED_ANIMATION))
				mIsNeedAnimatin = savedInstanceState.getBoolean(NEED_ANIMATION);

			if (savedInstanceState.containsKey(PHONE_TO_SHARE))
				mPhoneToShare = savedInstanceState.getString(PHONE_TO_SHARE);

			if (savedInstanceState.containsKey(SHARE_CAMPAIGN_TRACKER))
				mCampaignTracker = savedInstanceState.getParcelable(SHARE_CAMPAIGN_TRACKER);

			savedInstanceState.clear();
		}

		// Logs the share screen opening to analytics, with the fragment tag as the origin.
		String contentType = getSharingType() == SharingType.TYPE_SHARING_CARD ? "Card Share Opened" : "Contact Share Opened";

		((BaseActivity) getActivity()).initFirebaseAnalytics("share", new FireBaseAnalyticsModel("origin", getTag()) , new FireBaseAnalyticsModel("content_type", contentType));
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_new_share_card, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// The view helper and the presenter are created here, not in onCreate, so methods called
		// earlier must allow for them being null.
		mShareView = new ShareView(this, getView());
		mSharePresenter = new SharePresenter(this);

		// The assignment replaces whatever onCreate read with the persisted setting, which
		// defaults to false. Only when that setting is true is the location lookup started.
		if (mIsLocationNeed = InigoSettings.getInstance().get(LOCATION_SETTING, false))
		{
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// The delayed task checks that the activity is still alive. On API 21 and
					// above, a visible location-permission error makes it request permission code
					// 3 instead of observing location.
					if (getActivity() != null && !getActivity().isFinishing())
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ((PermissionActivity) getActivity()).isVisibilityPermitionLocationError())
							requestPermission(3);
						else
							observeCurrentLocation();
				}
			}, DELAY_GET_LOCATION);

			// The label names the action the user can take: "off" while location is in use, "on"
			// while it is not.
			mShareView.getGpsTextOptional().setText(String.format(Locale.getDefault(), getString(R.string.turn_location_off), "off"));
		}
		else
			mShareView.getGpsTextOptional().setText(String.format(Locale.getDefault(), getString(R.string.turn_location_off), "on"));

		// The entry animation runs only when the caller asked for it and the device is on API 21
		// or later.
		if (mIsNeedAnimatin && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			initLolipopAnimation();
			initFragmentAnimation();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Without a profile there is nothing to share, so the screen closes itself. Otherwise the
		// theme is applied and a new share code is requested on every resume.
		if (mShareItem == null)
			getActivity().onBackPressed();
		else
		{
			initTheme();
			initShareRequests();
		}

		if (!InigoTextUtils.isEmpty(mPhoneToShare))
			mShareView.getEtPhone().setText(mPhoneToShare);
	}

	public void showGpsPresentation()
	{
		// The settings flag is set before the dialog is shown, so it appears only once. The
		// isAdded check prevents adding the same dialog twice.
		if (mSheraGpsPresentationDialogFragment != null && !mSheraGpsPresentationDialogFragment.isAdded() && !mSheraGpsPresentationDialogFragment.isVisible())
		{
			InigoSettings.getInstance().setShareGpsPresentEnable(true);
			mSheraGpsPresentationDialogFragment.show(this, mFragmentManager, TAG + "GPS");
		}
	}

	public void showIntroPresentation()
	{
		if (mSheraIntroPresentationDialogFragment != null && !mSheraIntroPresentationDialogFragment.isAdded() && !mSheraIntroPresentationDialogFragment.isVisible())
		{
			InigoSettings.getInstance().setShareIntroPresentEnable(true);
			mSheraIntroPresentationDialogFragment.show(this, mFragmentManager, TAG + "INTRO");
		}
	}

	private void initShareRequests()
	{
		if (mShareItem != null && mShareView != null)
		{
			// Asks for the next share code for the shared profile. ShareCodeCallBack receives this
			// fragment and handles the reply asynchronously.
			mRetrofit.create(RetrofitRequests.class).getNextShareCode(
					"application/json",
					InigoSettings.getInstance().getToken(),
					"Android",
					248,
					getShareQueryJson()
			).enqueue(new ShareCodeCallBack(ShareFragment.this, getContext(), "GET_SHARE_CODE_ERROR"));
		}
	}

	/**
	 * Called by the lookup-account dialog. It stores the entered text in the account detail and
	 * sends the whole detail to the server.
	 */
	@Override
	public void onPositiveButtonPressed(String text)
	{
		if (getActivity() != null && !getActivity().isFinishing())
		{
			mBaseAccountDetail.setTwitterLookupAccount(text);

			mRetrofit.create(RetrofitRequests.class).getUpdateAccount(
					"application/json",
					InigoSettings.getInstance().getToken(),
					"Android",
					248,
					mBaseAccountDetail
			).enqueue(new UpdateAccountCallBack(ShareFragment.this, getContext(), mFragmentManager, this, mBaseAccountDetail, "UPDATE_ACCOUNT_ERROR"));
		}
	}

	@Override
	@SuppressLint ("SwitchIntDef")
	public void onOptionPositiveButtonPressed(int resId)
	{
		// Case 7 is the GPS dialog: it checks the location permission, or starts observing
		// location. Case 8 is the intro dialog: it opens the intro editor. In both cases the
		// settings flag is set only while the view exists, and the dialog field is set to null.
		switch (resId)
		{
			case 7:
				if (getActivity() != null && !getActivity().isFinishing())
				{
					if (mShareView != null)
						InigoSettings.getInstance().setShareGpsPresentEnable(true);

					mSheraGpsPresentationDialogFragment = null;

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ((PermissionActivity) getActivity()).isVisibilityPermitionLocationError())
						requestPermission(3);
					else
						observeCurrentLocation();
				}
				break;

			case 8:
				if (getActivity() != null && !getActivity().isFinishing())
				{
					if (mShareView != null)
						InigoSettings.getInstance().setShareIntroPresentEnable(true);

					mSheraIntroPresentationDialogFragment = null;

					showInroFragment();
				}
				break;
		}
	}

	public void showInroFragment()
	{
		// The URL is built from the current share code and alias. This fragment is registered as
		// the intro fragment's listener after that fragment is started.
		ShareIntroMessageFragment shareIntroMessageFragment = ShareIntroMessageFragment.newInstance(createClickMyUrl().toString(), getCurrentIntroMessage());
		FragmentRouter.startFragment(mFragmentManager, shareIntroMessageFragment);
		shareIntroMessageFragment.setShareIntroListener(this);
	}

	public void showLocalContactsFragment(String name)
	{
		if (getActivity() != null && !getActivity().isFinishing())
		{
			// This fragment is set as the choice listener, so a picked contact comes back through
			// the share-contact callbacks.
			ShareContactsResultFragment shareContactsResultFragment = ShareContactsResultFragment.newInstance(name);

			FragmentRouter.startFragment(mFragmentManager, shareContactsResultFragment);
			shareContactsResultFragment.setShareContactChoseListener(this);
		}
	}

	@Override
	@SuppressLint ("SwitchIntDef")
	public void doEvent()
	{
		Log.d(TAG, "doEvent: " + (mEvent != null));

		// Only result code 1 sends. The progress bar is shown first, the request code picks the
		// SendSharingType, and the instanceof checks guard the casts in initSendRequestData. Any
		// other result code hides the progress bar.
		if (mEvent != null && mSharePresenter != null)
		{
			if (mEvent.getResultCode() == 1)
			{
				showProgressBar(TAG);

				switch (mEvent.getRequestCode())
				{
					// The first argument to sendUpdateProfile is false for mail and SMS and true
					// for tweet, other, copy, QR and NFC.
					case SendSharingType.SEND_MAIL:
						if (mEvent.getData() != null && mEvent.getData() instanceof SendMail)
							mSharePresenter.sendUpdateProfile(false, ((SendMail) mEvent.getData()).getExchangeMethod(), initSendRequestData(mEvent));
						break;

					case SendSharingType.SEND_TWEET:
						if (mEvent.getData() != null && mEvent.getData() instanceof SendTwitter)
							mSharePresenter.sendUpdateProfile(true, ((SendTwitter) mEvent.getData()).getExchangeMethod(), initSendRequestData(mEvent));
						break;

					case SendSharingType.SEND_OTHER:
						if (mEvent.getData() != null && mEvent.getData() instanceof SendOtherApp)
							mSharePresenter.sendUpdateProfile(true, ((SendOtherApp) mEvent.getData()).getExchangeMethod(), initSendRequestData(mEvent));
						break;

					case SendSharingType.SEND_SMS:
						if (mEvent.getData() != null && mEvent.getData() instanceof SendSms)
							mSharePresenter.sendUpdateProfile(false, ((SendSms) mEvent.getData()).getExchangeMethod(), initSendRequestData(mEvent));
						break;

					case SendSharingType.SEND_COPY:
						if (mEvent.getData() != null && mEvent.getData() instanceof SendCopy)
							mSharePresenter.sendUpdateProfile(true, ((SendCopy) mEvent.getData()).getExchangeMethod(), initSendRequestData(mEvent));
						break;

					case SendSharingType.SEND_QR:
						if (mEvent.getData() != null && mEvent.getData() instanceof SendQr)
							mSharePresenter.sendUpdateProfile(true, ((SendQr) mEvent.getData()).getExchangeMethod(), initSendRequestData(mEvent));
						break;

					case SendSharingType.SEND_NFC:
						if (mEvent.getData() != null && mEvent.getData() instanceof SendNfc)
							mSharePresenter.sendUpdateProfile(true, ((SendNfc) mEvent.getData()).getExchangeMethod(), initSendRequestData(mEvent));
						break;
				}
			}
			else hideProgressBar(TAG);

			// Cleared whether or not a send happened, so each event is handled at most once. If
			// the presenter is null, the event stays pending.
			mEvent = null;
		}
		else hideProgressBar(TAG);
	}

	@Override
	public void onPause()
	{
		// Persists the location flag so that the next onViewCreated reads it back.
		InigoSettings.getInstance().put(LOCATION_SETTING, mIsLocationNeed);

		// Disconnects the inherited location client and drops it, together with the application's
		// reference, so nothing keeps receiving updates while the screen is paused.
		if (mGoogleApiClient != null)
		{
			if (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())
				mGoogleApiClient.disconnect();

			mGoogleApiClient = null;
		}

		mApplication.setGoogleApiLocationClient(null);

		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// The share item, event, code, tracker, type, intro text and location flag are saved;
		// onCreate reads the same keys back.
		outState.putParcelable(SHARE_ITEM, this.mShareItem);
		outState.putParcelable(EVENT_CODE, this.mEvent);
		outState.putString(SHARE_CODE, this.mShareCode);
		outState.putParcelable(SHARE_CAMPAIGN_TRACKER, mCampaignTracker);
		outState.putInt(SHARE_TYPE, this.mCurrentTypeSharing);
		outState.putString(INTRO_EXTRA_TEXT, mExtraText);
		outState.putBoolean(LOCATION_SETTING, mIsLocationNeed);
	}

	@Override
	public void onCleanUp()
	{
		// Reverses the listener and observer registration made in onCreate. The view and presenter
		// fields are then set to null, so later callbacks that check for null do nothing.
		mFragmentManager.removeOnBackStackChangedListener(mBackStackChangedListener);

		if (mApplication.getObserver() != null)
			mApplication.getObserver().detach(this);

		if (mSharePresenter != null)
			mSharePresenter.onCleanUp();

		mSharePresenter = null;

		if (mShareView != null)
			mShareView.onCleanUp();

		mShareView = null;

		if (mFragmentAnimationUtils != null)
		{
			mFragmentAnimationUtils.onCleanUp();
			mFragmentAnimationUtils = null;
		}
	}

	@Override
	public void showProgressBar(@NonNull String name)
	{
		// Forwards to the shared UI controller when one is present; otherwise it does nothing. The
		// three methods below follow the same pattern.
		if (mUiController != null)
			mUiController.showProgressBar(name);
	}

	@Override
	public void hideProgressBar(@NonNull String name)
	{
		if (mUiController != null)
			mUiController.hideProgressBar(name);
	}

	@Override
	public void showProgressDialog(@NonNull String name, boolean isCancelable)
	{
		if (mUiController != null)
			mUiController.showProgressDialog(name, isCancelable);
	}

	@Override
	public void hideProgressDialog(@NonNull String name)
	{
		if (mUiController != null)
			mUiController.hideProgressDialog(name);
	}

	@Override
	@SuppressLint ("SwitchIntDef")
	public void requestPermission(int code)
	{
		// Codes 1 and 3 ask for coarse location, 5 for the camera and 7 for contacts. Any other
		// code is ignored. The same codes come back in onPermissionResultReceived.
		switch (code)
		{
			case 1:
			case 3:
				((MainActivity) getActivity()).requestPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
				break;

			case 5:
				((MainActivity) getActivity()).requestPermission(this, Manifest.permission.CAMERA);
				break;

			case 7:
				((MainActivity) getActivity()).requestPermission(this, Manifest.permission.READ_CONTACTS);
				break;
		}
	}

	@Override
	public void changeIntroduction(String newIntroMessage)
	{
		// Rebuilds the body as click URL, a blank line, then the new intro. mExtraText is replaced
		// only when the text differs; TextUtils.equals also handles null.
		String newIntentBody = getShareIntentBody(createClickMyUrl().toString(), newIntroMessage);

		if (!TextUtils.equals(newIntentBody, mExtraText))
			mExtraText = newIntentBody;
	}

	@Override
	@SuppressLint ("SwitchIntDef")
	public void onPermissionResultReceived(int code)
	{
		switch (code)
		{
			case 1:
			case 3:
				// Location is observed only when the permission error is gone and the user still
				// wants location. Otherwise a snackbar explains the missing permission.
				if (!((PermissionActivity) getActivity()).isVisibilityPermitionLocationError())
				{
					if (mIsLocationNeed)
						observeCurrentLocation();
				}
				else
				{
					ViewUtility.showSnackBar(getActivity(), mShareView.getSnackbar(), getString(R.string.permition_is_not_valid_location));
				}
				break;

			case 7:
				// When the contacts permission is granted, it searches local contacts by the name
				// currently typed in the search field.
				if (!((PermissionActivity) getActivity()).isVisibilityPermitionContactError())
					showLocalContactsFragment(mShareView.getEtSearchName().getText().toString());
				else
				{
					ViewUtility.showSnackBar(getActivity(), mShareView.getSnackbar(), getString(R.string.permition_is_not_valid_contact));
				}
				break;
		}
	}

	@Override
	public void onClickActionSnackBar()
	{
		((BaseActivity) getActivity()).initFirebaseAnalytics("present_offer", new FireBaseAnalyticsModel("origin", "Free Account Scan"));

		// Logs the offer to analytics, then opens the paid-features page.
		FragmentRouter.startFragment(mFragmentManager, PaidFragment.newInstance("https://vendor.example/app-features.html"));
	}

	@Override
	public void updateLocation(@Nullable Location location)
	{
		// A fix sets the address and a positive GPS status, while null clears the address to an
		// empty string. Both are skipped once the view is gone, but the log line still runs.
		if (mShareView != null)
		{
			if (location != null)
			{
				mLocationAddress = getStringAddress(getAddressFromLocation(location));
				mShareView.setGpsStatus(true);
			}
			else
			{
				mLocationAddress = "";
				mShareView.setGpsStatus(false);
			}
		}

		Logger.d(TAG, "updateLocation ++++++++++++++++++++++++++++++++++ " + mLocationAddress);
	}

	@NonNull
	private String getShareIntentBody(@NonNull String clickMyUrl, @NonNull String introText)
	{
		// For example, URL "U" and intro "Hi" give "U\n\nHi".
		return clickMyUrl + "\n\n" + introText;
	}

	@Override
	public void initCard()
	{
		// Replaces the "{0}" placeholder in the subject with the display name. The body and the
		// short text both embed the click URL, so mShareItem and the share code must be set first.
		mExtraSubject = getString(R.string.default_share_message_subject).replace("{0}", mShareItem.getPersonDisplayName());
		mExtraText = getShareIntentBodyCard(mShareItem, createClickMyUrl().toString());
		mExtraShortText = "\n" + getString(R.string.default_share_message_short) + "\n" + createClickMyUrl().toString();
	}

	@Override
	public void initContact()
	{
		String personName = mShareItem.getPersonDisplayName();

		mExtraSubject = getString(R.string.default_share_message_subject).replace("{0}", personName);
		// Uses the contact wording for the body and the short text; the person's name fills both
		// slots of the default message.
		mExtraText = getShareIntentBodyContact(mShareItem, createClickMyUrl().toString(), personName);
		mExtraShortText = "\n" + getString(R.string.default_share_contact_message_short) + "\n"  + createClickMyUrl().toString();
	}

	/**
	 * Initialize the text message to be shared.
	 */
	@NonNull
	private String getShareIntentBodyCard(@NonNull PublicProfile profile, @NonNull String clickMyUrl)
	{
		String share_text;

		// A non-empty intro message on the profile wins. Otherwise the default message is filled
		// with the display name. The choice is recorded in mCurrentIntroMessage.
		if (!profile.getIntroMessage().isEmpty())
			share_text = profile.getIntroMessage();
		else
			share_text = String.format(getString(R.string.default_share_message), profile.getPersonDisplayName());

		mCurrentIntroMessage = share_text;

		return clickMyUrl + "\n\n" + share_text;
	}

	/**
	 * Initialize the text message to be shared.
	 */
	@NonNull
	private String getShareIntentBodyContact(@NonNull PublicProfile profile, @NonNull String clickMyUrl, @NonNull String personName)
	{
		String share_text;

		// Same rule as the card body, but the default contact message receives the person's name
		// twice.
		if (!profile.getIntroMessage().isEmpty())
			share_text = profile.getIntroMessage();
		else
			share_text = String.format(getString(R.string.default_share_contact_message), personName, personName);

		mCurrentIntroMessage = share_text;

		return clickMyUrl + "\n\n" + share_text;
	}

	public Intent getShareIntent()
	{
		// Builds a plain-text ACTION_SEND intent. Besides the standard subject and text extras, it
		// carries the short text under the custom key "SHORT_TEXT".
		Intent sendInt = new Intent(android.content.Intent.ACTION_SEND).setType("text/plain");
		sendInt.putExtra(Intent.EXTRA_SUBJECT, mExtraSubject);
		sendInt.putExtra(Intent.EXTRA_TEXT, mExtraText);
		sendInt.putExtra("SHORT_TEXT", mExtraShortText);

		return sendInt;
	}

	@NonNull
	public StringBuilder createClickMyUrl()
	{
		// Prefix, then share code, then the path separator, then alias. For example, prefix "P",
		// code "abc" and alias "jo" give "Pabc/jo". While the share code is null, append writes
		// the letters "null" in its place.
		return new StringBuilder()
				.append(getString(R.string.inigo_public_profile_prefix))
				.append(getShareCode())
				.append(File.separator)
				.append(mShareItem.getAlias());
	}

	@NonNull
	public NextShareCodeRequest getShareQueryJson()
	{
		// Identifies the profile by its public code and passes "Unknown" as the method.
		return new NextShareCodeRequest(mShareItem.getPublicProfileCode(), "Unknown");
	}

	@Nullable
	@SuppressLint ("SwitchIntDef")
	public UpdateShareRequest initSendRequestData(FragmentEvent event)
	{
		UpdateShareRequest updateShareRequest = null;
		String shareMethod = "";
		String sendName = "";
		String sendEmail = "";
		String sendPhone = "";
		String campaignName = "";

		// Reads the exchange method from the event data according to the request code. Any other
		// code leaves the method empty. The casts rely on the type checks done in doEvent.
		switch (event.getRequestCode())
		{
			case SendSharingType.SEND_MAIL:
				shareMethod = ((SendMail) event.getData()).getExchangeMethod();
				break;

			case SendSharingType.SEND_TWEET:
				shareMethod = ((SendTwitter) event.getData()).getExchangeMethod();
				break;

			case SendSharingType.SEND_OTHER:
				shareMethod = ((SendOtherApp) event.getData()).getExchangeMethod();
				break;

			case SendSharingType.SEND_SMS:
				shareMethod = ((SendSms) event.getData()).getExchangeMethod();
				break;

			case SendSharingType.SEND_COPY:
				shareMethod = ((SendCopy) event.getData()).getExchangeMethod();
				break;

			case SendSharingType.SEND_QR:
				shareMethod = ((SendQr) event.getData()).getExchangeMethod();
				break;

			case SendSharingType.SEND_NFC:
				shareMethod = ((SendNfc) event.getData()).getExchangeMethod();
				break;
		}

		if (mShareView != null)
		{
			// Recipient fields are filled only while the view exists. For example, send type 1
			// with value "a@b" gives email "a@b" and an empty phone, and send type 0 puts the
			// value into the phone instead.
			sendName = !InigoTextUtils.isEmpty(mSendName) ? mSendName : "";
			sendEmail = (mSendType == 1 && !InigoTextUtils.isEmpty(mSendValue)) ? mSendValue : "";
			sendPhone = (mSendType == 0 && !InigoTextUtils.isEmpty(mSendValue)) ? mSendValue : "";
			// send type -1 marks a campaign share
			campaignName = mSendType == -1 ? !InigoTextUtils.isEmpty(mCampaignTracker.getCampaignName()) ? mCampaignTracker.getCampaignName() : "" : "";
		}

		if (mShareItem != null)
		{
			// Returns null when there is no profile. Otherwise the tracker is read for its tracked
			// flag, so mCampaignTracker must be set before a send.
			updateShareRequest = new UpdateShareRequest(shareMethod, getShareCode(), mShareItem.getPublicProfileCode(), mExtraSubject, mExtraText,
					!InigoTextUtils.isEmpty(mLocationAddress) ? mLocationAddress : "", sendName, "", sendEmail, sendPhone, "", "", false, mCampaignTracker.getIsTracked(), campaignName);
		}

		return updateShareRequest;
	}

	@RequiresApi (api = Build.VERSION_CODES.LOLLIPOP)
	private void initLolipopAnimation()
	{
		// Creates the animation helper with the accent colour. Any view left with the animate-fab
		// id is removed from its parent before this screen animates.
		mFragmentAnimationUtils = new FragmentAnimationUtils(getContext(), ContextCompat.getColor(getContext(), R.color.colorAccent));
		View animateFabView = getActivity().findViewById(R.id.animate_fab_id);

		if (animateFabView != null)
			((ViewGroup) animateFabView.getParent()).removeView(animateFabView);
	}

	@RequiresApi (api = Build.VERSION_CODES.LOLLIPOP)
	public void initFragmentAnimation()
	{
		if (mFragmentAnimationUtils != null && mShareView != null)
		{
			// Runs only when the helper and the view exist. It animates the base layout and its
			// content layout with the accent colour.
			mFragmentAnimationUtils.animateEndFragment(200, mShareView.getAnimatedBaseLayout(), mShareView.getAnimatedBaseContentLayout(),
					ContextCompat.getColor(getContext(), R.color.colorAccent));
		}
	}
}
