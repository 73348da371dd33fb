/*
 * Lets the user pick a background, an avatar or a default avatar for their own card or a contact's
 * card from pictures stored in the app's content provider, and upload new pictures chosen from the
 * device. onResume starts a cursor loader, onLoadFinished filters the rows by accessory type into
 * one of two adapters, and onSaveInstanceState keeps the list across recreation. Tapping an item
 * writes the picture URL into the public profile and sends it to the server, while the FAB opens
 * an image chooser whose result is cropped, decoded on a worker thread and uploaded. Confirm
 * dialogs drive deletion and the default-avatar flow. The GetPictureRequestListener methods at the
 * end apply results to the database, the adapter, the account and any open preview fragments.
 */
package com.zalvora.inigoandroid.fragments.edit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.example.ok.komcamerasample.media.cropper.CropImage;
import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.UI.GridAutofitLayoutManager;
import com.zalvora.inigoandroid.UI.SpacesItemDecoration;
import com.zalvora.inigoandroid.activitys.BaseActivity;
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.activitys.PermissionActivity;
import com.zalvora.inigoandroid.adapters.AvatarAdapter;
import com.zalvora.inigoandroid.adapters.BackgroundAdapter;
import com.zalvora.inigoandroid.adapters.BaseImageAdapter;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.dao.InigoContentProvider;
import com.zalvora.inigoandroid.dialogs.ConfirmOrCancelDialogFragment;
import com.zalvora.inigoandroid.dialogs.DialogFragmentListener;
import com.zalvora.inigoandroid.fragments.base.BaseRecyclerFragment;
import com.zalvora.inigoandroid.fragments.card.PreviewCardFragment;
import com.zalvora.inigoandroid.fragments.contact.PreviewContactFragment;
import com.zalvora.inigoandroid.interfaces.PermissionListener;
import com.zalvora.inigoandroid.interfaces.request.GetPictureRequestListener;
import com.zalvora.inigoandroid.models.AccountAvatarUpdateModel;
import com.zalvora.inigoandroid.retrofit.RetrofitRequests;
import com.zalvora.inigoandroid.retrofit.share.callbacks.AddImageCallback;
import com.zalvora.inigoandroid.retrofit.share.callbacks.PictureRemoveCallback;
import com.zalvora.inigoandroid.retrofit.share.callbacks.UpdateAccountAvatarCallback;
import com.zalvora.inigoandroid.retrofit.share.callbacks.UpdateCardCallback;
import com.zalvora.inigoandroid.retrofit.share.callbacks.UpdateContactCallBack;
import com.zalvora.inigoandroid.retrofit.share.modelRequest.AddImageRequest;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.AffectedObject;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Contact;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Picture;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.FileUtility;
import com.zalvora.inigoandroid.utilitys.ImageUtility;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.Utils;
import com.zalvora.inigoandroid.utilitys.ViewUtility;
import com.zalvora.inigoandroid.utilitys.theme.ColorHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;

/**
 * The host activity is cast to MainActivity for the card colour, to PermissionActivity for the
 * permission request and to BaseActivity for the chooser and analytics, so it must be all three
 * for those paths to work.
 */
public class BackGroundFragment extends BaseRecyclerFragment implements PermissionListener, DialogFragmentListener,
        GetPictureRequestListener, LoaderManager.LoaderCallbacks<Cursor> {
    public static final String TAG = "BackGroundFragment";
    /**
     * Column count for the background grid only; the avatar types use an autofit grid whose
     * columns follow the avatar size.
     */
    private static final int SPAN_COUNT = 2;

    /**
     * These keys are used both for the creation arguments and for the saved instance state, so
     * both read paths in onCreate look up the same names.
     */
    private static final String IMAGE_TYPE = "IMAGE_TYPE";

    private static final String ACCESSORY_TYPE = "ACCESSORY_TYPE";
    private static final String PUBLIC_ITEM = "PUBLIC_ITEM";
    private static final String CONTACT_ITEM = "CONTACT_ITEM";

    /**
     * Request code for the image chooser; onActivityResult also handles 203, the code it treats as
     * the crop result.
     */
    private static final int SELECT_PICTURE = 1;


    /**
     * Null means the pictures have been neither loaded nor restored; onResume only runs the query
     * while this is null. It is set from the loader or from the saved "LIST_DATA" list.
     */
    private ArrayList<Picture> mItems;
    /**
     * Chosen once in onCreate from the accessory type; the positions given to the click and dialog
     * handlers index into this adapter's items.
     */
    private BaseImageAdapter mAdapter;

    /**
     * The profile the chosen picture is written into: the own card's profile, or the contact's
     * profile when a contact was supplied.
     */
    private PublicProfile mPublicProfile;
    // 0: card background, 1: avatar
    private int mImageType = 0;
    /**
     * Selects the adapter, toolbar title, analytics name and upload endpoint; 3, 14 and 15 are the
     * avatar types, and 15 alone takes the default-avatar path.
     */
    private int mAccessoryType;

    /**
     * When non-null, picture changes go to this contact's profile and the contact endpoints
     * instead of the own card.
     */
    private Contact mContact;

    /**
     * A new instance replaces this before each dialog is shown; the one built in onCreate carries
     * the delete texts.
     */
    private ConfirmOrCancelDialogFragment mConfirmOrCancelDialogFragment;


    /**
     * Views bound by ButterKnife in onViewCreated; onCleanUp unbinds them, after which they must
     * not be touched.
     */
    @BindView(R.id.iv_home)
    ImageView mHome;
    @BindView(R.id.iv_action_card)
    ImageView mIvShowPreview;
    @BindView(R.id.fab_recycler_action)
    FloatingActionButton mFab;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;

    /**
     * Kept so that onCleanUp can release the bindings made in onViewCreated.
     */
    private Unbinder mUnbinder;

    private FragmentManager.OnBackStackChangedListener mBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // While this fragment is on top, a back stack change reapplies the card colour. Changes
            // seen while it is not visible are ignored.
            if (isVisible()) {
                // The lookup by TAG only finds this fragment when it was added with TAG as its
                // tag; otherwise the theme is not reapplied.
                BackGroundFragment fragment = (BackGroundFragment) getFragmentManager()
                        .findFragmentByTag(TAG);

                if (fragment != null && fragment.isVisible()) {
                    // The colour comes from MainActivity for the current profile and is applied to
                    // the window and the app bar views.
                    ColorHelper.applyTheme(TAG, getActivity().getWindow(),
                            ((MainActivity) getActivity()).getCustomCardColor(mPublicProfile),
                            null, initViewArray(mAppBarLayout));

                }
            }
        }
    };

    /**
     * Called from outside to recolour the screen; each guard avoids a null dereference before the
     * activity, profile or views exist or after the views are unbound.
     */
    @Override
    public void changeTheme() {
        if (getActivity() != null
                && getActivity().getWindow() != null
                && mPublicProfile != null
                && mAppBarLayout != null) {
            ColorHelper.applyTheme(TAG, getActivity().getWindow(),
                    ((MainActivity) getActivity()).getCustomCardColor(mPublicProfile),
                    null, initViewArray(mAppBarLayout));
        }
    }

    /**
     * With neither a profile nor a contact, onViewCreated sets up the toolbar and the list only
     * when accessoryType is 15, the default-avatar case.
     */
    public static BackGroundFragment newInstance(final int imageType, final int accessoryType) {
        BackGroundFragment fragment = new BackGroundFragment();

        Bundle args = new Bundle();

        args.putInt(IMAGE_TYPE, imageType);
        args.putInt(ACCESSORY_TYPE, accessoryType);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The profile given here is the one whose background or avatar is edited and sent to the
     * server.
     */
    public static BackGroundFragment newInstance(final PublicProfile publicProfile, final int imageType, final int accessoryType) {
        BackGroundFragment fragment = new BackGroundFragment();

        Bundle args = new Bundle();

        args.putInt(IMAGE_TYPE, imageType);
        args.putInt(ACCESSORY_TYPE, accessoryType);
        args.putParcelable(PUBLIC_ITEM, publicProfile);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * onCreate reads the contact's public profile into mPublicProfile, so the contact's card is
     * edited and the contact endpoints are used.
     */
    public static BackGroundFragment newInstance(final Contact contact, final int imageType, final int accessoryType) {
        BackGroundFragment fragment = new BackGroundFragment();

        Bundle args = new Bundle();

        args.putInt(IMAGE_TYPE, imageType);
        args.putInt(ACCESSORY_TYPE, accessoryType);
        args.putParcelable(CONTACT_ITEM, contact);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Runs twice per upload. First the chooser result starts the crop screen, then the crop result
     * hands the cropped image to loadImage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_PICTURE && null != data) {
                // The picked URI is rebuilt from its string form before it is passed to the crop
                // builder.
                Uri selectedImage = Uri.parse(data.getData().toString());

                // Backgrounds are cropped to a 1080 by 720 ratio, that is 3:2, and avatars with a
                // fixed ratio. Any other image type starts no crop, so nothing is uploaded.
                switch (mImageType) {
                    case 0:
                        CropImage.activity(selectedImage)
                                .setAspectRatio(1080, 720)
                                .start(getContext(), this);
                        break;
                    case 1:
                        CropImage.activity(selectedImage)
                                .setFixAspectRatio(true)
                                .start(getContext(), this);
                        break;
                }
            }

            // result of the crop activity
            if (requestCode == 203 && null != data) {
                // The cropped image's URI is handed on as a string; loadImage decodes it off the
                // main thread and uploads it.
                loadImage(CropImage.getActivityResult(data).getUri().toString());
            }
        }
    }

    /**
     * Restores the fields either from the arguments on first creation or from the saved state on
     * recreation, then registers the back stack listener and picks the adapter.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any state is read, so a dialog object exists even before the first long
        // press.
        mConfirmOrCancelDialogFragment = ConfirmOrCancelDialogFragment
                .newInstance(getString(R.string.delete_background_title),
                        getString(R.string.delete_background_description),
                        getString(R.string.delete_action),
                        getString(R.string.button_cancel), true);

        // Arguments are read only when there is no saved state; on recreation the saved bundle is
        // the only source.
        if (savedInstanceState == null) {
            if (getArguments() != null) {

                if (getArguments().containsKey(IMAGE_TYPE)) {
                    mImageType = getArguments().getInt(IMAGE_TYPE);
                }

                if (getArguments().containsKey(ACCESSORY_TYPE)) {
                    mAccessoryType = getArguments().getInt(ACCESSORY_TYPE);
                }

                if (getArguments().containsKey(PUBLIC_ITEM)) {
                    mPublicProfile = getArguments().getParcelable(PUBLIC_ITEM);
                }

                // Read after PUBLIC_ITEM, so when both are present the contact's own profile
                // replaces the one passed as PUBLIC_ITEM.
                if (getArguments().containsKey(CONTACT_ITEM)) {
                    mContact = getArguments().getParcelable(CONTACT_ITEM);

                    if (mContact != null) {
                        mPublicProfile = mContact.getPublicProfile();
                    }
                }

                // Emptied once read, so afterwards the fields and the bundle written by
                // onSaveInstanceState are the only copy of this state.
                getArguments().clear();
            }
        } else {
            // A restored list makes mItems non-null, which stops onResume from querying the
            // provider again.
            if (savedInstanceState.containsKey("LIST_DATA")) {
                mItems = savedInstanceState.getParcelableArrayList("LIST_DATA");
            }

            if (savedInstanceState.containsKey(IMAGE_TYPE)) {
                mImageType = savedInstanceState.getInt(IMAGE_TYPE);
            }

            if (savedInstanceState.containsKey(ACCESSORY_TYPE)) {
                mAccessoryType = savedInstanceState.getInt(ACCESSORY_TYPE);
            }

            if (savedInstanceState.containsKey(PUBLIC_ITEM)) {
                mPublicProfile = savedInstanceState.getParcelable(PUBLIC_ITEM);
            }

            if (savedInstanceState.containsKey(CONTACT_ITEM)) {
                mContact = savedInstanceState.getParcelable(CONTACT_ITEM);

                if (mContact != null) {
                    mPublicProfile = mContact.getPublicProfile();
                }
            }

            // The bundle is cleared once its values are copied into the fields.
            savedInstanceState.clear();
        }

        // Registered once per onCreate. It is removed in onCleanUp.
        mFragmentManager.addOnBackStackChangedListener(mBackStackChangedListener);

        // accessory types 3, 14 and 15 are avatars, all others backgrounds
        switch (mAccessoryType) {
            case 3:
            case 14:
            case 15:
                mAdapter = new AvatarAdapter();
                break;

            default:
                mAdapter = new BackgroundAdapter();
                break;
        }

        // The saved list is the adapter's content at save time, so it goes back in as is, without
        // passing through initData again.
        if (mItems != null) {
            mAdapter.setData(mItems);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_background_card, container, false);
    }

    /**
     * Binds the views, styles the home icon and, when there is something to edit, sets the toolbar
     * and the list layout for the accessory type.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);

        mHome.setImageResource(R.mipmap.ic_arrow_left_white_48dp);
        mHome.setLayoutParams(getToolbarIconLayoutParams());

        final int padding = InigoContext.getDimen(R.dimen.padding_x2);
        mHome.setPadding(padding, padding, padding, padding);

        // Turns on ButterKnife's debug logging.
        ButterKnife.setDebug(true);

        // The preview icon, toolbar title and list setup need either the default-avatar type or a
        // known profile; with neither, all three are skipped.
        if (mAccessoryType == 15
                || mPublicProfile != null) {
            mIvShowPreview.setVisibility(View.VISIBLE);

            initToolBar(mAccessoryType, mToolbar);

            switch (mAccessoryType) {
                case 3:
                case 14:
                case 15:
                    // The avatar grid fits as many columns as the avatar size allows, and the
                    // spacing decoration takes its span count and gap from that same manager so
                    // the two match.
                    GridAutofitLayoutManager autofitLayoutManager = new GridAutofitLayoutManager(getContext(),
                            InigoContext.getDimen(R.dimen.big_avatar_size_x8));

                    initList(android.R.color.white,
                            new SpacesItemDecoration(autofitLayoutManager.getSpanCount(),
                                    autofitLayoutManager.getItemSpace(), true),
                            mAdapter, autofitLayoutManager, mRecyclerView, this);
                    break;

                // Every other type, the backgrounds, uses a fixed grid of SPAN_COUNT columns.
                default:
                    initList(mAdapter,
                            new GridLayoutManager(getContext(), SPAN_COUNT),
                            mRecyclerView, this);
                    break;
            }
        }
    }

    /**
     * Starts the picture query only when no list is held yet, which is on first show or when an
     * empty list was saved.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mItems == null) {
            final int loaderId = 6;
            Loader loader = getLoaderManager().getLoader(loaderId);

            // An existing loader that has not started is reused through initLoader; in every other
            // case, no loader or a started one, restartLoader runs a fresh query.
            if (loader != null && !loader.isStarted()) {
                getLoaderManager().initLoader(loaderId, null, this);
            } else {
                getLoaderManager().restartLoader(loaderId, null, this);
            }
        }
    }

    /**
     * Loader 6 is torn down on every pause; onResume brings it back only while mItems is still
     * null.
     */
    @Override
    public void onPause() {
        getLoaderManager().destroyLoader(6);

        super.onPause();
    }

    /**
     * Saves the profile and contact only when present, while the two type ints are always written.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mPublicProfile != null) {
            outState.putParcelable(PUBLIC_ITEM, mPublicProfile);
        }

        if (mContact != null) {
            outState.putParcelable(CONTACT_ITEM, mContact);
        }

        // Written unconditionally so that onCreate on recreation picks the same adapter and query
        // even without arguments.
        outState.putInt(IMAGE_TYPE, mImageType);
        outState.putInt(ACCESSORY_TYPE, mAccessoryType);

        // The list is saved only when non-empty, so an empty list comes back as a null mItems and
        // makes onResume query again. A copy is saved, because onCleanUp empties the adapter's list.
        if (mAdapter.getItems() != null
                && mAdapter.getItems().size() > 0) {
            outState.putParcelableArrayList("LIST_DATA", new ArrayList<>(mAdapter.getItems()));
        }
    }

    /**
     * Shows the progress bar, which onLoadFinished hides again, and builds the picture query for
     * loader 6.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        mUiController.showProgressBar(TAG);

        CursorLoader cursorLoader = null;
        String[] selectionArgs = null;
        switch (id) {
            case 6:
                switch (mImageType) {
                    case 0:
                        // SQL gives AND a higher precedence than OR, so the selection means
                        // accessory A OR (accessory B AND group C). For a background, type 0, both
                        // accessories are 9, so every row with accessory 9 matches. For an avatar,
                        // type 1, rows with accessory 7 match, plus accessory-9 rows in the custom
                        // picture group.
                        selectionArgs = new String[]{Integer.toString(9),
                                Integer.toString(9), InigoContext.getString(R.string.customPictureUID)};
                        break;
                    case 1:
                        selectionArgs = new String[]{Integer.toString(7),
                                Integer.toString(9), InigoContext.getString(R.string.customPictureUID)};
                        break;
                }

                // The application context is used so that the loader does not keep a reference to
                // the activity.
                cursorLoader = new CursorLoader(getActivity().getApplicationContext(),
                        InigoContentProvider.URI_PICTURE, null,
                        "PictureAccessory=? OR PictureAccessory=? AND PictureGroup=?", selectionArgs, null);
                break;
        }

        return cursorLoader;
    }

    /**
     * Turns the cursor into mItems and fills the adapter; the progress bar is hidden whatever the
     * loader id.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case 6:
                // mItems becomes non-null even for an empty result, so later resumes in this
                // instance do not query again.
                mItems = Picture.getPicturesFromCursor(data);

                // An empty result leaves the adapter as it was.
                if (mItems.size() > 0) {
                    initData(mAccessoryType, mItems, mAdapter);
                }
                break;
        }

        mUiController.hideProgressBar(TAG);
    }

    /**
     * The fragment stores no reference to the cursor, only the list built in onLoadFinished, so a
     * reset has nothing to release here.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Stock categories get a "select image" subtitle and a hidden FAB. Custom types 9 and 13 and
     * the avatar types 3, 14 and 15 show the FAB so the user can upload. Unknown values set only a
     * generic title and leave the FAB and subtitle as they were.
     */
    private void initToolBar(final int accessory, Toolbar toolbar) {
        switch (accessory) {
            case 0:
                initTitle(toolbar, R.string.automotive_picture, getString(R.string.select_image), false);
                break;
            case 1:
                initTitle(toolbar, R.string.beach_picture, getString(R.string.select_image), false);
                break;
            case 2:
                initTitle(toolbar, R.string.coffee_picture, getString(R.string.select_image), false);
                break;
            case 4:
                initTitle(toolbar, R.string.financial_picture, getString(R.string.select_image), false);
                break;
            case 5:
                initTitle(toolbar, R.string.insurance_picture, getString(R.string.select_image), false);
                break;
            case 6:
                initTitle(toolbar, R.string.music_picture, getString(R.string.select_image), false);
                break;
            case 7:
                initTitle(toolbar, R.string.office_picture, getString(R.string.select_image), false);
                break;
            case 8:
                initTitle(toolbar, R.string.real_estate_picture, getString(R.string.select_image), false);
                break;
            case 10:
                initTitle(toolbar, R.string.solar_picture, getString(R.string.select_image), false);
                break;
            case 11:
                initTitle(toolbar, R.string.general_picture, getString(R.string.select_image), false);
                break;
            case 12:
                initTitle(toolbar, R.string.partner_picture, getString(R.string.select_image), false);
                break;
            case 9:
            case 13:
                initTitle(toolbar, R.string.custom_picture, "", true);
                break;
            case 15:
                initTitle(toolbar, R.string.avatarDefault, "", true);
                break;
            case 3:
            case 14:
                initTitle(toolbar, R.string.avatar, "", true);
                break;

            default:
                toolbar.setTitle(R.string.title_background);
        }
    }

    /**
     * Sets title and subtitle and shows or hides the FAB, calling show or hide only when its
     * current state differs.
     */
    private void initTitle(@NonNull final Toolbar toolbar, @StringRes final int title,
                           @NonNull final String subtitle, final boolean fabActionVisibility) {
        toolbar.setTitle(title);
        toolbar.setSubtitle(subtitle);
        if (fabActionVisibility) {
            if (!mFab.isShown()) {
                mFab.show();
            }
        } else {
            if (mFab.isShown()) {
                mFab.hide();
            }
        }
    }

    /**
     * Narrows the loaded pictures to the given accessory through Picture.getPictures and replaces
     * the adapter's data; a null or empty list leaves the adapter untouched.
     */
    private void initData(int accessory, List<Picture> pictures, BaseImageAdapter adapter) {
        if (pictures != null && pictures.size() > 0) {
            List<Picture> picturesList = Picture.getPictures(accessory, pictures);

            adapter.setData(picturesList);
        }
    }

    /**
     * The home icon goes back, and the FAB starts the picture upload flow.
     */
    @OnClick({R.id.iv_home, R.id.fab_recycler_action})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_home:
                getActivity().onBackPressed();
                break;
            case R.id.fab_recycler_action:
                // From API 21 the write-storage permission is requested first, and the chooser
                // opens from onPermissionResultReceived; older versions open the chooser directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ((PermissionActivity) getActivity()).requestPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    ((BaseActivity) getActivity()).startActivityChooser(this, SELECT_PICTURE, "image/*",
                            Intent.ACTION_GET_CONTENT, getString(R.string.select_image));
                }
                break;
        }
    }

    /**
     * Undoes the setup in the reverse direction: the listener added in onCreate, the recycler
     * view, the adapter's data and the view bindings.
     */
    @Override
    public void onCleanUp() {
        mFragmentManager.removeOnBackStackChangedListener(mBackStackChangedListener);

        Utils.cleanUp(mRecyclerView);

        // The adapter's list is emptied here, which is why onSaveInstanceState saves a copy rather
        // than the adapter's own list.
        mAdapter.clearData();
        mUnbinder.unbind();
    }

    /**
     * Only request type 2 is handled, and it opens the same image chooser as the pre-API-21 path
     * in onClick; other types are ignored.
     */
    @SuppressLint("SwitchIntDef")
    @Override
    public void onPermissionResultReceived(int requestType) {
        switch (requestType) {
            case 2:
                ((BaseActivity) getActivity()).startActivityChooser(this, SELECT_PICTURE, "image/*",
                        Intent.ACTION_GET_CONTENT, getString(R.string.select_image));
                break;
        }
    }

    /**
     * A tap applies the picture right away, without inserting it into the database, then records
     * which stock category was used as an analytics property.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Picture background = null;
            try {
                // A position outside the adapter leaves background null, and setPictureData then
                // returns without changing anything.
                background = (Picture) mAdapter.getItem(position);
            } catch (IndexOutOfBoundsException ignored) {
            }

            // Passing false means addPictureToDb inserts nothing, and for type 15 the "update all
            // cards" dialog is shown instead of a direct update.
            setPictureData(false, background);

            String pictureName = "";
            switch (mAccessoryType) {
                case 0:
                    pictureName = getString(R.string.analytics_automotive_picture);
                    break;
                case 1:
                    pictureName = getString(R.string.analytics_beach_picture);
                    break;
                case 2:
                    pictureName = getString(R.string.analytics_coffee_picture);
                    break;
                case 4:
                    pictureName = getString(R.string.analytics_financial_picture);
                    break;
                case 5:
                    pictureName = getString(R.string.analytics_insurance_picture);
                    break;
                case 6:
                    pictureName = getString(R.string.analytics_music_picture);
                    break;
                case 7:
                    pictureName = getString(R.string.analytics_office_picture);
                    break;
                case 8:
                    pictureName = getString(R.string.analytics_real_estate_picture);
                    break;
                case 10:
                    pictureName = getString(R.string.analytics_solar_picture);
                    break;
                case 11:
                    pictureName = getString(R.string.analytics_general_picture);
                    break;
                case 12:
                    pictureName = getString(R.string.analytics_partner_picture);
                    break;
                case 9:
                case 13:
                    // Custom pictures add the account's user name, so the property reads like
                    // "custom (name)". The avatar types match no case and keep the empty name.
                    pictureName = getString(R.string.analytics_custom_picture) + " (" + mBaseAccountDetail.getUserName() + ")";
                    break;
            }

            // An empty name, as for the avatar types, skips the analytics call.
            if (!InigoTextUtils.isEmpty(pictureName)) {
                ((BaseActivity) getActivity()).setFirebaseAnalyticsProperty(
                        getString(R.string.analyticsCodeName), pictureName);
            }
        }
    }

    /**
     * A long press offers deletion, but only for pictures that are not public and only while the
     * activity is alive.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        Picture background = null;
        try {
            background = (Picture) mAdapter.getItem(position);
        } catch (IndexOutOfBoundsException ignored) {
        }

        if (getActivity() != null
                && !getActivity().isFinishing()
                && background != null
                && !background.isPublic()) {
            mConfirmOrCancelDialogFragment = ConfirmOrCancelDialogFragment
                    .newInstance(getString(R.string.delete_background_title),
                            getString(R.string.delete_background_description),
                            getString(R.string.delete_action),
                            getString(R.string.button_cancel), true);
            // The position is sent along with the dialog and comes back in
            // onPositiveButtonPressed(int), which resolves it against the adapter again.
            mConfirmOrCancelDialogFragment.show(this, position, mFragmentManager, TAG + " dialog ");
        }
    }

    /**
     * Answer to the "update all cards" dialog from setPictureData: yes sends the default avatar
     * with the account update flag set to true.
     */
    @Override
    public void onPositiveButtonPressed(Object object) {
        if (object instanceof Picture) {
            changeAccountAvatar((Picture) object, true);
        }
    }

    /**
     * The answer no still sends the default avatar, only with the flag set to false.
     */
    @Override
    public void onNegativeButtonPressed(Object object) {
        if (object instanceof Picture) {
            changeAccountAvatar((Picture) object, false);
        }
    }

    /**
     * Confirmation of the delete dialog; the adapter is read again at the saved position, and a
     * missing item means no request is sent.
     */
    @Override
    public void onPositiveButtonPressed(int requestPosition) {
        Picture background = null;
        try {
            background = (Picture) mAdapter.getItem(requestPosition);
        } catch (IndexOutOfBoundsException ignored) {
        }

        if (background != null) {
            // The endpoint follows mImageType, backgrounds for 0 and avatars for 1. The fragment
            // is handed to PictureRemoveCallback as its listener, together with the picture being
            // removed.
            switch (mImageType) {
                case 0:
                    mRetrofit.create(RetrofitRequests.class)
                            .deleteBackground("application/json",
                                    InigoSettings.getInstance().getToken(), "Android",
                                    248, background.getId())
                            .enqueue(new PictureRemoveCallback(this, getContext(),
                                    this, background, "REMOVE_IMAGE_ERROR"));
                    break;
                case 1:
                    mRetrofit.create(RetrofitRequests.class)
                            .deleteAvatar("application/json",
                                    InigoSettings.getInstance().getToken(), "Android",
                                    248, background.getId())
                            .enqueue(new PictureRemoveCallback(this, getContext(),
                                    this, background, "REMOVE_IMAGE_ERROR"));
                    break;
            }
        }
    }

    /**
     * Decoding the image is blocking work, so it runs on a new thread and the network requests are
     * enqueued from there. A failed or interrupted decode prints the stack trace and uploads
     * nothing.
     */
    private void loadImage(final String url) {
        Thread loadAsBitmapRunnable = new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmapRaw = null;
                try {
                    bitmapRaw = ImageUtility.loadAsBitmap(getContext(), url);
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }

                if (bitmapRaw != null) {
                    // The request is built before the endpoint is chosen, so every branch sends
                    // the same resized, encoded image.
                    AddImageRequest imageRequest = getAddImageRequest(mImageType, bitmapRaw, url);

                    switch (mImageType) {
                        case 0:
                            // For backgrounds the contact takes priority. Without a contact the
                            // own card is used, and without a profile either no request is sent.
                            if (mContact == null) {
                                if (mPublicProfile != null) {
                                    String idDbPublicProfile = mPublicProfile.getId();

                                    mRetrofit.create(RetrofitRequests.class)
                                            .addCardBackground("application/json",
                                                    InigoSettings.getInstance().getToken(), "Android",
                                                    248, idDbPublicProfile,
                                                    imageRequest)
                                            .enqueue(new AddImageCallback(BackGroundFragment.this,
                                                    BackGroundFragment.this, getContext(), "ADD_IMAGE_ERROR"));
                                }
                            } else {
                                String idDbContact = mContact.getId();

                                mRetrofit.create(RetrofitRequests.class)
                                        .addContactBackground("application/json",
                                                InigoSettings.getInstance().getToken(), "Android",
                                                248, idDbContact,
                                                imageRequest)
                                        .enqueue(new AddImageCallback(BackGroundFragment.this,
                                                BackGroundFragment.this, getContext(), "ADD_IMAGE_ERROR"));
                            }
                            break;
                        case 1:
                            // Example: mImageType 1, accessory 14, no contact and a known profile
                            // leads to addCardAvatar with the profile's id. Accessory 15 goes to
                            // addDefaultAvatar, which takes no profile or contact id.
                            if (mAccessoryType == 3
                                    || mAccessoryType == 14) {
                                if (mContact == null) {
                                    if (mPublicProfile != null) {
                                        String idDbPublicProfile = mPublicProfile.getId();

                                        mRetrofit.create(RetrofitRequests.class)
                                                .addCardAvatar("application/json",
                                                        InigoSettings.getInstance().getToken(), "Android",
                                                        248, idDbPublicProfile,
                                                        imageRequest)
                                                .enqueue(new AddImageCallback(BackGroundFragment.this,
                                                        BackGroundFragment.this, getContext(), "ADD_IMAGE_ERROR"));
                                    }
                                } else {
                                    String idDbContact = mContact.getId();

                                    mRetrofit.create(RetrofitRequests.class)
                                            .addContactAvatar("application/json",
                                                    InigoSettings.getInstance().getToken(), "Android",
                                                    248, idDbContact,
                                                    imageRequest)
                                            .enqueue(new AddImageCallback(BackGroundFragment.this,
                                                    BackGroundFragment.this, getContext(), "ADD_IMAGE_ERROR"));
                                }
                            } else if (mAccessoryType == 15) {

                                mRetrofit.create(RetrofitRequests.class)
                                        .addDefaultAvatar("application/json",
                                                InigoSettings.getInstance().getToken(), "Android",
                                                248, imageRequest)
                                        .enqueue(new AddImageCallback(BackGroundFragment.this,
                                                BackGroundFragment.this, getContext(), "ADD_IMAGE_ERROR"));
                            }
                            break;
                    }
                }
            }
        });
        loadAsBitmapRunnable.start();
    }

    /**
     * Builds the upload body: a file name from the URL, a picture group, and the bitmap resized
     * and encoded for the image type.
     */
    @NonNull
    private AddImageRequest getAddImageRequest(final int imageType, final Bitmap bitmapRaw, final String url) {
        Bitmap resizedBitmap = null;
        String group = null;
        String name = url.substring(url.lastIndexOf('/') + 1);
        switch (imageType) {
            case 0:
                // Backgrounds are resized with limits of 1600 by 1600 and grouped as custom
                // pictures, with a separate group when a contact is being edited.
                group = mContact == null ? InigoContext.getString(R.string.customPictureUID) :
                        InigoContext.getString(R.string.customPictureContactUID);
                resizedBitmap = FileUtility.getResizedBitmap(bitmapRaw, 1600, 1600);
                break;
            case 1:
                // Avatars are resized with limits of 500 by 500. The default avatar, type 15,
                // always uses the plain avatar group, even when a contact is set.
                resizedBitmap = FileUtility.getResizedBitmap(bitmapRaw, 500, 500);
                if (mAccessoryType == 15) {
                    group = InigoContext.getString(R.string.avatar);
                } else {
                    group = mContact == null ? InigoContext.getString(R.string.avatar) :
                            InigoContext.getString(R.string.avatarContact);
                }
                break;
        }

        // The resized bitmap is encoded into a string by FileUtility and sent as the request's
        // image body.
        String imageBody = FileUtility.encodeBitmap(resizedBitmap);

        return new AddImageRequest(0, url, imageBody, name, group, false, 9999);
    }

    /**
     * The preview fragment is built before the request so that UpdateContactCallback gets it
     * together with the fragment manager.
     */
    private void changeContactPublicProfile(final Contact contact) {

        PreviewContactFragment fragment = PreviewContactFragment
                .newInstance(contact);

        // The whole contact is sent as the request body under its own id.
        mRetrofit.create(RetrofitRequests.class)
                .getUpdateContact("application/json",
                        InigoSettings.getInstance().getToken(), "Android",
                        248, contact.getId(), contact)
                .enqueue(new UpdateContactCallBack(this, getContext(),
                        mFragmentManager, fragment, "UPDATE_CONTACT_ERROR"));
    }

    /**
     * The account's default profile is replaced and saved locally before the request is sent, so
     * the local account holds the change whatever the server replies.
     */
    private void changeDefaultPublicProfile(final PublicProfile publicProfile) {
        mBaseAccountDetail.setDefaultPublicProfile(publicProfile);
        InigoSettings.getInstance().saveBaseAccount(mBaseAccountDetail);

        final PreviewCardFragment fragment = PreviewCardFragment.newInstance();

        mRetrofit.create(RetrofitRequests.class)
                .getUpdateCard("application/json",
                        InigoSettings.getInstance().getToken(), "Android",
                        248, publicProfile.getId(), publicProfile)
                .enqueue(new UpdateCardCallback(this, getContext(), mFragmentManager,
                        fragment, mBaseAccountDetail, "UPDATE_CARD_ERROR"));
    }

    /**
     * Loads the chosen picture from its URL on a new thread, then sends it as the default avatar;
     * isUpdateAccount is passed both to the request and to the callback.
     */
    private void changeAccountAvatar(final Picture picture, final boolean isUpdateAccount) {
        Thread loadAsBitmapRunnable = new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmapRaw = null;
                try {
                    bitmapRaw = ImageUtility.loadAsBitmap(getContext(), picture.getUrl());
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }

                if (bitmapRaw != null) {

                    // Only reached from the type-15 dialog, where mImageType is 1, so the avatar
                    // size of 500 and the avatar group apply.
                    AddImageRequest avatarImageRequest = getAddImageRequest(mImageType, bitmapRaw, picture.getUrl());

                    mRetrofit.create(RetrofitRequests.class)
                            .updateDefaultAvatar("application/json",
                                    InigoSettings.getInstance().getToken(), "Android",
                                    248,
                                    isUpdateAccount, avatarImageRequest)
                            .enqueue(new UpdateAccountAvatarCallback(BackGroundFragment.this, BackGroundFragment.this,
                                    getContext(), isUpdateAccount, mBaseAccountDetail, "ADD_IMAGE_ERROR"));
                }
            }
        });
        loadAsBitmapRunnable.start();
    }

    /**
     * Result of a default-avatar update. With the update-all flag set it clears stored data for
     * the default profile; without it, it leaves the screen and posts the new avatar.
     */
    @Override
    public void updateAccountData(AccountAvatarUpdateModel accountModel) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (accountModel.isUpdateAllCards()) {
                // While offline only a snackbar is shown and no data is removed.
                if (!InigoContext.isNetworkAvailable(getContext())) {
                    ViewUtility.showSnackBar(getActivity(), getString(R.string.notification_no_internet_connection));
                } else {
                    // An empty string is passed when the account has no default profile.
                    InigoSettings.getInstance().removeData(getContext(),
                            mBaseAccountDetail.getDefaultPublicProfile() == null ?
                                    "" : mBaseAccountDetail.getDefaultPublicProfile().getId());
                }
            } else {
                if (getActivity() != null) {
                    // The screen is left first, and then the avatar is posted on the default
                    // EventBus for any subscriber.
                    getActivity().onBackPressed();
                    EventBus.getDefault().post(accountModel.getAvatar());
                }
            }
        }
    }

    /**
     * Applies server-reported changes: own-profile picture fields go to memory, the database and
     * the open preview, and account fields go to the account detail. The local picture update at
     * the end runs even when the activity is gone.
     */
    @Override
    public void replacePictureData(List<AffectedObject> affectedObjects) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            for (AffectedObject affectedObject : affectedObjects) {
                switch (affectedObject.getType()) {
                    case "PublicProfile":
                        // Profile changes are only handled while a profile is held; otherwise this
                        // entry is skipped.
                        if (mPublicProfile != null) {
                            if (TextUtils.equals(mPublicProfile.getId(), affectedObject.getId())) {
                                fieldProfile(affectedObject, mPublicProfile);

                                // Without a contact the card preview is refreshed, and with one
                                // the contact preview; a preview that is not open is simply
                                // skipped.
                                if (mContact == null) {

                                    Fragment fragment;

                                    fragment = FragmentRouter.getInstance(mFragmentManager, PreviewCardFragment.TAG);

                                    if (fragment != null && fragment instanceof PreviewCardFragment) {
                                        switch (affectedObject.getField()) {
                                            case "PictureURL":
                                                // An avatar change also refreshes
                                                // ProfileInfoFragment when it is open, before the
                                                // preview itself.
                                                Fragment profileFragment = FragmentRouter.getInstance(mFragmentManager,
                                                        ProfileInfoFragment.TAG);

                                                if (profileFragment != null
                                                        && profileFragment instanceof ProfileInfoFragment) {
                                                    ((ProfileInfoFragment) profileFragment).updateAvatar(affectedObject.getNewValue());
                                                }

                                                ((PreviewCardFragment) fragment).updateAvatar(affectedObject.getNewValue());
                                                break;
                                            case "BackgroundPictureURL":
                                                ((PreviewCardFragment) fragment).updateBackground(affectedObject.getNewValue());
                                                break;
                                        }
                                    }
                                } else {

                                    Fragment fragment;

                                    fragment = FragmentRouter.getInstance(mFragmentManager, PreviewContactFragment.TAG);

                                    if (fragment != null && fragment instanceof PreviewContactFragment) {
                                        switch (affectedObject.getField()) {
                                            case "PictureURL":
                                                Fragment profileFragment = FragmentRouter.getInstance(mFragmentManager,
                                                        ProfileInfoFragment.TAG);

                                                if (profileFragment != null
                                                        && profileFragment instanceof ProfileInfoFragment) {
                                                    ((ProfileInfoFragment) profileFragment).updateAvatar(affectedObject.getNewValue());
                                                }

                                                ((PreviewContactFragment) fragment).updateAvatar(affectedObject.getNewValue());
                                                break;
                                            case "BackgroundPictureURL":
                                                ((PreviewContactFragment) fragment).updateBackground(affectedObject.getNewValue());
                                                break;
                                        }
                                    }
                                }
                            } else {
                                // A change for another profile is applied to a new PublicProfile
                                // that holds only the changed field, and then written to the
                                // database.
                                PublicProfile publicProfile = new PublicProfile();

                                fieldProfile(affectedObject, publicProfile);
                            }
                        }
                        break;
                    // Other object types are ignored.
                    case "Account":
                        fieldAccount(affectedObject);
                        break;
                }
            }

        }

        // Runs after the loop and outside the activity check, so the local update happens even
        // while finishing.
        PublicProfile.localUpdatePublicProfilePicture(getContext(), affectedObjects, mBaseAccountDetail);
    }

    /**
     * Updates the in-memory account detail only; nothing is saved here, and unknown field names
     * are ignored.
     */
    private void fieldAccount(AffectedObject affectedObject) {
        switch (affectedObject.getField()) {
            case "PictureURL":
                mBaseAccountDetail.setPictureURL(affectedObject.getNewValue());
                break;
            case "BackgroundPictureURL":
                mBaseAccountDetail.setBackgroundPictureURL(affectedObject.getNewValue());
                break;
        }
    }

    /**
     * Sets the matching URL field on the given profile, then writes the profile's pictures to the
     * database even when the field name matched no case.
     */
    private void fieldProfile(AffectedObject affectedObject, PublicProfile publicProfile) {
        switch (affectedObject.getField()) {
            case "PictureURL":
                publicProfile.setPictureURL(affectedObject.getNewValue());
                break;
            case "BackgroundPictureURL":
                publicProfile.setBackgroundPictureURL(affectedObject.getNewValue());
                break;
        }

        PublicProfile.dbUpdatePublicProfilePicture(getContext(), publicProfile);
    }

    /**
     * Removes a deleted picture from the database and the adapter; while the activity is gone or
     * finishing, neither is changed.
     */
    @Override
    public void removeProfilePictureData(Picture picture) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        String pictureGroup = null; // group of the picture to remove from the db
        // The group follows the image type: custom pictures for backgrounds, the avatar group for
        // avatars.
        switch (mImageType) {
            case 0:
                pictureGroup = InigoContext.getString(R.string.customPictureUID);
                break;
            case 1:
                pictureGroup = InigoContext.getString(R.string.avatar);
                break;
        }

        String idPic = picture.getId();

        String selection = "PictureGroup=? AND PictureId=?";
        String[] selectionArgs = new String[]{pictureGroup, idPic};

        // Only the row matching both the group and the picture id is deleted.
        getActivity().getContentResolver().delete(InigoContentProvider.URI_PICTURE, selection, selectionArgs);

        mAdapter.deleteItem(picture);
    }

    /**
     * Applies the chosen picture to the profile for the current image and accessory type and, when
     * the flag is true, records it locally too.
     */
    @Override
    public void setPictureData(final boolean isCurrentUserShowDialog, final Picture background) {

        // A missing picture, such as a tap outside the list, changes nothing.
        if (background == null) {
            return;
        }

        switch (mImageType) {
            case 0:

                if (mContact == null) {
                    if (mPublicProfile != null) {
                        mPublicProfile.setBackgroundPictureURL(background.getUrl());

                        changeDefaultPublicProfile(mPublicProfile);
                    }
                } else {

                    PublicProfile publicProfile = mContact.getPublicProfile();

                    publicProfile.setBackgroundPictureURL(background.getUrl());

                    changeContactPublicProfile(mContact);
                }

                // The type 9 matches the accessory that onCreateLoader queries for backgrounds, so
                // an inserted row shows up in the next load.
                addPictureToDb(isCurrentUserShowDialog, background, 9);
                break;
            case 1:
                switch (mAccessoryType) {
                    case 3:
                    case 14:

                        if (mContact == null) {
                            if (mPublicProfile != null) {
                                mPublicProfile.setPictureURL(background.getUrl());

                                changeDefaultPublicProfile(mPublicProfile);
                            }
                        } else {

                            final PublicProfile publicProfile = mContact.getPublicProfile();

                            publicProfile.setPictureURL(background.getUrl());

                            changeContactPublicProfile(mContact);
                        }

                        // Type 7 matches the avatar accessory in onCreateLoader's query.
                        addPictureToDb(isCurrentUserShowDialog, background, 7);
                        break;
                    // The default avatar is not sent here. With the flag set it is only stored;
                    // otherwise the "update all cards" dialog carries the picture to
                    // onPositiveButtonPressed or onNegativeButtonPressed.
                    case 15:

                        if (isCurrentUserShowDialog) {
                            addPictureToDb(true, background, 7);
                        } else if (getActivity() != null && !getActivity().isFinishing()) {
                            mConfirmOrCancelDialogFragment = ConfirmOrCancelDialogFragment
                                    .newInstance(getString(R.string.update_all_cards),
                                            getString(R.string.do_you_want_to_apply),
                                            getString(R.string.msg_btn_yes),
                                            getString(R.string.msg_btn_no), true);
                            mConfirmOrCancelDialogFragment.show(this, background, mFragmentManager, TAG + " dialog ");
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Inserts the picture with the given accessory type and appends it to the adapter, but only
     * when the flag is true and a context is still attached.
     */
    private void addPictureToDb(final boolean isCurrentUserShowDialog, final Picture background, final int pictureType) {
        if (isCurrentUserShowDialog) {
            if (getContext() != null) {
                Picture.insertPicture(getContext(), background, "", pictureType);
                mAdapter.addItem(background);
            }
        }
    }
}
