/*
 * Shared base for the app's screens hosted in MainActivity. On create it caches the host's
 * application, Retrofit client, layout params, card colors, account details and premium flags, so
 * subclasses read them through fields and getters. On each resume and detach it looks up the tag
 * of the fragment now on top through FragmentRouter. From that tag it sets the status bar color,
 * drawer state or theme, so the window follows whichever screen is visible rather than this
 * instance. A keyboard-visibility listener on the shared container lives from onResume to onPause.
 * Dialog, list, snackbar and theme callbacks get empty defaults, and newInitSortOrder builds a
 * paged SQL ordering clause.
 */
package com.zalvora.inigoandroid.fragments.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.activitys.BaseActivity;
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.application.InigoApplication;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.fragments.card.BaseCardFragment;
import com.zalvora.inigoandroid.fragments.card.PreviewCardFragment;
import com.zalvora.inigoandroid.fragments.contact.NewContactFragment;
import com.zalvora.inigoandroid.fragments.contact.PreviewContactFragment;
import com.zalvora.inigoandroid.fragments.new_share.ShareFragment;
import com.zalvora.inigoandroid.fragments.new_share.utilView.AnimSendFragment;
import com.zalvora.inigoandroid.interfaces.CleaningEntity;
import com.zalvora.inigoandroid.interfaces.OnItemClickListener;
import com.zalvora.inigoandroid.interfaces.SnackBarActionListener;
import com.zalvora.inigoandroid.interfaces.UiController;
import com.zalvora.inigoandroid.interfaces.ui.ThemeController;
import com.zalvora.inigoandroid.models.SnackBarActionModel;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.AccountDetails;
import com.zalvora.inigoandroid.utilitys.ImageUtility;
import com.zalvora.inigoandroid.utilitys.KeyboardUtils;
import com.zalvora.inigoandroid.utilitys.Utils;
import com.zalvora.inigoandroid.utilitys.log.Logger;
import com.zalvora.inigoandroid.utilitys.theme.ColorHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import retrofit2.Retrofit;

public abstract class BaseFragment extends Fragment implements
        ThemeController,
        CleaningEntity,
        DialogFragmentListener,
		KeyboardUtils.OnKeyboardVisibiltyListener,
        OnItemClickListener,
        SnackBarActionListener {
	
    /**
     * Used as the log tag and as the caller name passed to ColorHelper.resetTheme and
     * hideProgressBar.
     */
    private static final String TAG = BaseFragment.class.getSimpleName();

    public static final String	LIST_DATA = "LIST_DATA";

    /**
     * SOURCE retention drops the annotation after compiling, but the String constants stay usable
     * as switch labels.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface FragmentTagType {
		/**
		 * Each value must equal the tag FragmentRouter.getActiveFragment returns for that screen,
		 * or the switches in onResume and onDetach fall to their default branch.
		 */
		String FRAGMENT_PREVIEW_CARD      	= "PreviewCardFragment";
		String FRAGMENT_PREVIEW_CONTACT      = "PreviewContactFragment";
		String FRAGMENT_QR       			 = "QRFragment";
		String FRAGMENT_NFC					= "NFCFragment";
		String FRAGMENT_NEW_CONTACT         = "NewContactFragment";
		String FRAGMENT_BASE_CARD           = "BaseCardFragment";
		String FRAGMENT_MENU_EDIT_CARD      = "MenuEditCardFragment";
		String FRAGMENT_WEBVIEW             = "WebViewFragment";
		String FRAGMENT_BACKGROUND          = "BackGroundFragment";
		String FRAGMENT_ELEMENTS            = "ElementsFragment";
		String FRAGMENT_SHARE               = "ShareFragment";
		String FRAGMENT_PHANTOM             = "PhantomFragment";
		String FRAGMENT_PROFILE_INFO        = "ProfileInfoFragment";
		String FRAGMENT_COMMENT             = "CommentFragment";
		String FRAGMENT_ANIM_SEND           = "AnimSendFragment";
		String FRAGMENT_MENU_EDIT_CONTACT      = "MenuEditContactFragment";
		String FRAGMENT_MENU_BACKGROUND     = "MenuBackGroundFragment";
        String FRAGMENT_PAID                = "PaidFragment";
        String FRAGMENT_INTRO_MESSAGE       = "IntroMessageFragment";
	}

    @Retention(RetentionPolicy.SOURCE)
    public @interface LoaderType {
        int LOADER_CARDS             = 0;
        int LOADER_HISTORY           = 1;
        int LOADER_CONTACTS          = 2;
        int LOADER_CONTACT_CARD      = 3;
        int LOADER_REMINDER          = 4;
        int LOADER_ELEMENT           = 5;
        int LOADER_BACKGROUND        = 6;
        int LOADER_CARD              = 7;
        int LOADER_PHANTOM_ELEMENT   = 9;
        int LOADER_LABEL             = 10;
        int LOADER_FOOTER            = 11;
        int LOADER_COMMENTS			 = 12;
        int LOADER_ATTACHED_PIC     =  13;
        int LOADER_LOCKS = 14;
    }

    /**
     * Page size, appended as the LIMIT row count in newInitSortOrder.
     */
    protected static final int AMT_FACTOR = 100;
    protected static final long LOAD_FACTOR = 500;

	/**
	 * Row offset for the next page, appended before AMT_FACTOR in the LIMIT clause.
	 */
	protected int amt_elements = 0;

    protected CoordinatorLayout.LayoutParams mPreviewImageLayoutParams;

    protected LinearLayout.LayoutParams mIconContainerLayoutParams;
    private LinearLayout.LayoutParams mToolbarIconLayoutParams;
    protected LinearLayout.LayoutParams mToolbarIconTextLayoutParams;

	protected AccountDetails mBaseAccountDetail;
    
    protected int mDefaultCardColor;
    protected int mCustomCardColor;
    
    protected InigoApplication mApplication;
    protected Retrofit mRetrofit;

    protected UiController mUiController;

    protected FragmentManager mFragmentManager;

    private boolean isLogoChosePrem;
	private boolean isIntroMessagePrem;
	private boolean isUrlPrem;
	private boolean isScanCardPrem;
	private boolean isExportHistoryPrem;
	/**
	 * Kept so the same listener can be removed from the container in onPause and before the next
	 * one is added in onResume.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mKeyboardListener;
	
	// ########################## Override methods #########################
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later cast to MainActivity requires the host activity to be a MainActivity, or
        // onCreate throws ClassCastException.
        mApplication = (InigoApplication) getActivity().getApplication();
        mUiController = (UiController) getActivity();
        mFragmentManager = getActivity().getSupportFragmentManager();
        mRetrofit = ((MainActivity) getActivity()).getRetrofit();
        mToolbarIconTextLayoutParams = ((MainActivity) getActivity()).getToolbarIconTextLayoutParams();
        mToolbarIconLayoutParams = ((MainActivity) getActivity()).getToolbarActionIconLayoutParams();
        mPreviewImageLayoutParams = ((MainActivity) getActivity()).getPreviewImageLayoutParams();
        mIconContainerLayoutParams = ((MainActivity) getActivity()).getContainerImageLayoutParams();
        // The colors and primitive flags are read once here, so a change in the activity after
        // creation is not seen until the fragment is created again.
        mCustomCardColor = ((MainActivity) getActivity()).getCustomCardColor(null);
        mDefaultCardColor = ((MainActivity) getActivity()).getDefaultCardColor();
        mBaseAccountDetail = ((MainActivity) getActivity()).getBaseAccountDetail();

		isLogoChosePrem = ((MainActivity) getActivity()).isLogoChosePrem();
		isIntroMessagePrem = ((MainActivity) getActivity()).isIntroMessagePrem();
		isUrlPrem = ((MainActivity) getActivity()).isUrlPrem();
		isScanCardPrem = ((MainActivity) getActivity()).isScanCardPrem();
		isExportHistoryPrem = ((MainActivity) getActivity()).isExportHistoryPrem();
    }

	@Override
	public void onResume() {
		super.onResume();
		if(getActivity() != null) {
			Logger.e(TAG, "onResume: " + FragmentRouter.getActiveFragment(getFragmentManager()) );
			// The keyboard listener is attached to the shared container, so onKeyVisibilityChange
			// fires for any fragment inside it. The one from an earlier resume is removed first,
			// because onDetach also calls onResume directly, and onPause removes it again.
			View root = getActivity().findViewById(R.id.fragment_container);
			if(root != null) {
				Utils.removeOnGlobalLayoutListener(root, mKeyboardListener);
				mKeyboardListener = KeyboardUtils.addKeyboardVisibilityListener(root, this);
			}

			final View view = getView();
			// Posting defers the layout request until after the current layout pass, and the guard
			// skips it if the activity is gone or finishing by then.
			if (view != null)
				view.post(new Runnable() {
					@Override
					public void run() {
						if(getActivity() == null || getActivity().isFinishing())
							return;

						view.requestLayout();
					}
				});

			String fragmentTag = FragmentRouter.getActiveFragment(mFragmentManager);
			Fragment fragment = ((BaseActivity) getActivity()).getActiveFragment();
			// The theme is set for the fragment currently on top, found by tag, not for this
			// instance, so a fragment being resumed underneath still restores the top screen's
			// look.
			if (fragment != null && fragment instanceof BaseFragment && !TextUtils.isEmpty(fragmentTag))
				switch (fragmentTag) {
					case FragmentTagType.FRAGMENT_BASE_CARD:
						ColorHelper.drawerStatusBarColor(getActivity().getWindow(), getDefaultCardColor());  // reset to default color
						((MainActivity) getActivity()).setDrawerEnabled(true);
						break;
					case FragmentTagType.FRAGMENT_PREVIEW_CARD:
					case FragmentTagType.FRAGMENT_PREVIEW_CONTACT:
					case FragmentTagType.FRAGMENT_COMMENT:
					case FragmentTagType.FRAGMENT_MENU_EDIT_CONTACT:
					case FragmentTagType.FRAGMENT_MENU_BACKGROUND:
					case FragmentTagType.FRAGMENT_MENU_EDIT_CARD:
					case FragmentTagType.FRAGMENT_INTRO_MESSAGE:
					case FragmentTagType.FRAGMENT_PROFILE_INFO:
					case FragmentTagType.FRAGMENT_ELEMENTS:
					case FragmentTagType.FRAGMENT_BACKGROUND:
					case FragmentTagType.FRAGMENT_PHANTOM:
					case FragmentTagType.FRAGMENT_ANIM_SEND:
					case FragmentTagType.FRAGMENT_NFC:
					case FragmentTagType.FRAGMENT_QR:
					case FragmentTagType.FRAGMENT_PAID:
					case FragmentTagType.FRAGMENT_SHARE:
						((BaseFragment) fragment).changeTheme();
						((MainActivity) getActivity()).setDrawerEnabled(false);
						break;

					case FragmentTagType.FRAGMENT_WEBVIEW:
						// The web view screen gets the fixed titleGroupBlack color instead of the
						// card color.
						ColorHelper.resetTheme(TAG, getActivity().getWindow(), ContextCompat.getColor(getContext(), R.color.titleGroupBlack));
						break;

					default:
						ColorHelper.resetTheme(TAG, getActivity().getWindow(), getDefaultCardColor());  // reset to default color
						break;
				}
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		// The activity can already be null here, so the lookup is guarded before the listener is
		// removed.
		View root = getActivity() == null ? null : getActivity().findViewById(R.id.fragment_container);
		if(root != null)
			Utils.removeOnGlobalLayoutListener(root, mKeyboardListener);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
        // Hides any open soft keyboard as soon as a new screen is attached.
        KeyboardUtils.hideKeyboard(getActivity());
	}

    @Override
    public void onDetach() {
        super.onDetach();
		if(getActivity() != null) {
			KeyboardUtils.hideKeyboard(getActivity());

			// After this fragment leaves, the code restores the screen that is now on top. It
			// hides the progress bar and re-runs that screen's event or theme setup by tag.
			String fragmentTag = FragmentRouter.getActiveFragment(mFragmentManager);
			Fragment fragment = ((BaseActivity) getActivity()).getActiveFragment();
			if (fragment != null && fragment instanceof BaseFragment && !TextUtils.isEmpty(fragmentTag)) {
				mUiController.hideProgressBar(TAG);
				switch (fragmentTag) {
					case FragmentTagType.FRAGMENT_BASE_CARD:
						// The fragment is found again by its own TAG so its specific methods can
						// be called; if it is not in the manager, nothing is changed for this
						// case.
						BaseCardFragment baseCardFragment = (BaseCardFragment) mFragmentManager.findFragmentByTag(BaseCardFragment.TAG);
						if (baseCardFragment != null) {
                            baseCardFragment.doEvent();
                            baseCardFragment.setBackPresListener();
                            ColorHelper.drawerStatusBarColor(getActivity().getWindow(), getDefaultCardColor());  // reset to default color
                            ((MainActivity) getActivity()).setDrawerEnabled(true);
                        }
						break;

                    case FragmentTagType.FRAGMENT_PREVIEW_CARD:
                        PreviewCardFragment previewCardFragment = (PreviewCardFragment) mFragmentManager.findFragmentByTag(PreviewCardFragment.TAG);
                        if(previewCardFragment != null)
                            previewCardFragment.onResume();
                        break;
					case FragmentTagType.FRAGMENT_PREVIEW_CONTACT:
						PreviewContactFragment previewContactFragment = (PreviewContactFragment) mFragmentManager.findFragmentByTag(PreviewContactFragment.TAG);
						if(previewContactFragment != null)
							previewContactFragment.onResume();
						break;
					case FragmentTagType.FRAGMENT_COMMENT:
					case FragmentTagType.FRAGMENT_MENU_EDIT_CONTACT:
					case FragmentTagType.FRAGMENT_MENU_BACKGROUND:
					case FragmentTagType.FRAGMENT_INTRO_MESSAGE:
					case FragmentTagType.FRAGMENT_MENU_EDIT_CARD:
					case FragmentTagType.FRAGMENT_PROFILE_INFO:
					case FragmentTagType.FRAGMENT_ELEMENTS:
					case FragmentTagType.FRAGMENT_BACKGROUND:
					case FragmentTagType.FRAGMENT_PHANTOM:
					case FragmentTagType.FRAGMENT_ANIM_SEND:
					case FragmentTagType.FRAGMENT_NFC:
					case FragmentTagType.FRAGMENT_QR:
					case FragmentTagType.FRAGMENT_PAID:
						((BaseFragment) fragment).changeTheme();
						break;
					case FragmentTagType.FRAGMENT_NEW_CONTACT:
						final NewContactFragment ncf = (NewContactFragment) mFragmentManager.findFragmentByTag(NewContactFragment.TAG);
						if(ncf != null)
							ncf.doEvent();
						break;

					case FragmentTagType.FRAGMENT_SHARE:
						ShareFragment shareFragment = (ShareFragment) mFragmentManager.findFragmentByTag(ShareFragment.TAG);
						if (shareFragment != null) {
							// The share screen is both re-themed and has its event re-run.
							shareFragment.changeTheme();
                            shareFragment.doEvent();
						}
						break;

					default:
						ColorHelper.resetTheme(TAG, getActivity().getWindow(), getDefaultCardColor());  // reset to default color
						break;

				}
			}
		}
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
            // All cleanup errors are swallowed so tearing down the view never throws from here.
            try {
                ImageUtility.cleanUp(getContext());
                onCleanUp();
                final View view = getView();
                if (view != null) {
                    Utils.unbindRootView(view);
                }
            } catch (Exception ignored) {}
	}

	@Override
	public void onKeyVisibilityChange(boolean keyboardVisible) {
		// While the send animation screen is visible, a keyboard that appears is answered by
		// setting the window's soft input mode to always hidden.
		if(keyboardVisible){
			if(getFragmentManager() != null) {
				Fragment fr = getFragmentManager().findFragmentByTag(AnimSendFragment.TAG);

				if (fr != null && fr.isVisible())
					getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			}
		}
	}

    // ########################### Getters & Setters #######################

	public boolean isLogoChosePrem() {
		return isLogoChosePrem;
	}

	public boolean isIntroMessagePrem() {
		return isIntroMessagePrem;
	}

	public boolean isUrlPrem() {
		return isUrlPrem;
	}

	public boolean isScanCardPrem() {
		return isScanCardPrem;
	}

	public boolean isExportHistoryPrem() {
		return isExportHistoryPrem;
	}

    /**
     * True when at least one of the five premium flags is set. For example, only isUrlPrem true
     * gives true, and all five false gives false.
     */
    public boolean isPrem(){
		return isExportHistoryPrem ||
				isScanCardPrem ||
				isUrlPrem ||
				isIntroMessagePrem ||
				isLogoChosePrem;
	}

    public LinearLayout.LayoutParams getToolbarIconLayoutParams() {
        return mToolbarIconLayoutParams;
    }

	public AccountDetails getBaseAccountDetail() {
		return mBaseAccountDetail;
	}

	public InigoApplication getApplication() {
        return mApplication;
    }

	public Retrofit getRetrofit() {
		return mRetrofit;
	}

	public int getDefaultCardColor() {
		return mDefaultCardColor;
	}

	public int getCustomCardColor() {
        return mCustomCardColor;
    }

    public UiController getUiController() {
        return mUiController;
    }

    // #########################  Empty implementations  ##################

    @Override
    public void onItemClick(View view, int position) {

    }

    /**
     * No-op defaults let each subclass override only the list, snackbar and dialog callbacks it
     * needs.
     */
    @Override
    public void onItemLongClick(View view, int position) {
	}

    @Override
    public void onClickActionSnackBar() {

    }

    @Override
    public void onClickActionSnackBar(SnackBarActionModel object) {

    }

    @Override
    public void onPositiveButtonPressed() {

    }

    @Override
    public void onNegativeButtonPressed() {

    }

    @Override
    public void onNegativeButtonPressed(final Object data) {

    }

    @Override
    public void onPositiveButtonPressed(final Object data) {

    }

    @Override
    public void onPositiveButtonPressed(final String packageName) {

    }

    @Override
    public void onItemClick(final Object item) {

    }

	@Override
	public void onOptionPositiveButtonPressed(int callbackId) {}

	@Override
	public void onOptionPositiveButtonPressed(int callbackId, Object... params) {}

	@Override
	public void onOptionNegativeButtonPressed(int callbackId) {}

	@Override
	public void onOptionNegativeButtonPressed(int callbackId, Object... params) {}

	@Override
	public void onPositiveButtonPressed(int callbackId) {}

    /**
     * Default does nothing; onResume and onDetach call it on the top fragment for the themed
     * screens, so subclasses override it to paint their colors.
     */
    @Override
    public void changeTheme(){

    }

    // ########################### Protected & Private methods #############
	
	protected View[] initViewArray(View... views){
		// Varargs packs the given views into an array, which is returned as is.
		return views;
	}

    @NonNull
    protected String newInitSortOrder(final int sortCriteria){
        StringBuilder builder = new StringBuilder();

        builder.append(" ORDER BY ");

        switch (sortCriteria){
            // 0 sorts by display name with the UNICODE collation, ascending.
            case 0: // by name
                builder.append("ContactPersonDisplayName COLLATE  UNICODE  ASC  LIMIT ");
                break;
            case 1: // by recent
                builder.append("CreatedOnOrder DESC  LIMIT ");
                break;
            default:
                break;
        }

        // Offset then count: amt_elements rows are skipped and at most AMT_FACTOR (100) rows are
        // taken.
        builder.append(amt_elements);
        builder.append(",");
        builder.append(AMT_FACTOR);

        switch (sortCriteria){
            case 0: // by name
                builder.append(") ORDER BY ContactPersonDisplayName COLLATE  UNICODE  ASC ");
                break;
            case 1: // by recent
                builder.append(") ORDER BY CreatedOnOrder DESC ");
                break;
            default:
                break;
        }

        return builder.toString();
    }
}
