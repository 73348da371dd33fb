/*
 * Shows one contact's comments under a header with the contact's avatar, name and description. It
 * lets the user post a new comment and, after a confirmation dialog, delete any comment that is
 * not locked. The contact comes from the arguments or the saved state, and its comment array is
 * copied into mComments, which feeds CommentsAdapter. Adding and removing are queued network calls
 * whose callbacks report back through setCommentData and removeCommentData. Those write the new
 * list to the contact and to the adapter. A back stack listener reapplies the contact's card color
 * to the window and app bar while this fragment is visible.
 */
package com.zalvora.inigoandroid.fragments.contact;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.transition.TransitionSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.activitys.MainActivity;
import com.zalvora.inigoandroid.adapters.CommentsAdapter;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.application.InigoSettings;
import com.zalvora.inigoandroid.common.FragmentRouter;
import com.zalvora.inigoandroid.dialogs.ConfirmOrCancelDialogFragment;
import com.zalvora.inigoandroid.fragments.base.BaseAnimationFragment;
import com.zalvora.inigoandroid.interfaces.request.GetCommentRequestListener;
import com.zalvora.inigoandroid.models.SizeModel;
import com.zalvora.inigoandroid.retrofit.RetrofitRequests;
import com.zalvora.inigoandroid.retrofit.share.callbacks.AddCommentCallBack;
import com.zalvora.inigoandroid.retrofit.share.callbacks.CommentRemoveCallback;
import com.zalvora.inigoandroid.retrofit.share.modelRequest.AddCommentRequest;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.Comment;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Contact;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.PublicProfile;
import com.zalvora.inigoandroid.utilitys.ImageUtility;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.Utils;
import com.zalvora.inigoandroid.utilitys.theme.ColorHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentFragment extends BaseAnimationFragment implements GetCommentRequestListener {
    public static final String TAG = "CommentFragment";
    /**
     * Bundle key under which the contact travels, in both the arguments and the saved instance
     * state.
     */
    private static final String CONTACT_ITEM = "CONTACT_ITEM";
    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.base_layout)
    NestedScrollView mBaseLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_home)
    ImageView mHome;
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.iv_avatar)
    ImageView mAvatar;
    @BindView(R.id.tv_name)
    TextView mName;
    @BindView(R.id.tv_position_persona)
    TextView mDescription;
    @BindView(R.id.ed_add_comment)
    EditText mNewComment;


    private CommentsAdapter mAdapter;
    private Unbinder mUnbinder;
    /**
     * Contact being shown; it stays null when neither bundle carries one, and onViewCreated then
     * stops before filling any view.
     */
    private Contact mItem;
    /**
     * Working copy of the contact's comments; the long-click and dialog handlers index into it by
     * adapter position, so it is always replaced together with the adapter data.
     */
    private List<Comment> mComments;
    private SizeModel mSizeModel;
    /**
     * Built once in onCreate and reused for every delete; the tapped position is handed to show()
     * and comes back in onPositiveButtonPressed.
     */
    private ConfirmOrCancelDialogFragment mConfirmOrCancelDialogFragment;

    @Override
    public void changeTheme() {
        // Theming is skipped while detached from an activity; the cast requires the host to be
        // MainActivity.
        if (getActivity() != null && getActivity().getWindow() != null) {
            ColorHelper.applyTheme(TAG, getActivity().getWindow(), ((MainActivity) getActivity()).getCustomCardColor(mItem.getPublicProfile()),
                    null, initViewArray(mAppBarLayout));
        }
    }

    /**
     * Creates the fragment without a contact; onViewCreated then finds none and leaves the views
     * unfilled.
     */
    public static CommentFragment newInstance() {
        return new CommentFragment();
    }

    public static CommentFragment newInstance(Contact item) {
        CommentFragment fragment = new CommentFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(CONTACT_ITEM, item);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * For API 21 and up, attaches the same transition set for both shared element entry and
     * return, and passes the shared view id and parent to FragmentRouter.setLolipopAnim.
     */
    @TargetApi(21)
    public static CommentFragment newInstance(final Fragment parent, final TransitionSet transitionSet,
                                           final int sharedViewId, final Contact item) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(CONTACT_ITEM, item);
        final CommentFragment fragment = new CommentFragment();
        fragment.setSharedElementEnterTransition(transitionSet);
        FragmentRouter.setLolipopAnim(sharedViewId, fragment, parent);
        fragment.setSharedElementReturnTransition(transitionSet);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new CommentsAdapter();
        // Registered here and removed either in onCleanUp or by the listener itself once this
        // fragment is no longer visible.
        mFragmentManager.addOnBackStackChangedListener(mBackStackChangedListener);
        mConfirmOrCancelDialogFragment =
                ConfirmOrCancelDialogFragment.newInstance(getString(R.string.dialog_delete_comment_title), getString(R.string.dialog_delete_comment_description),
                        getString(R.string.delete_action), getString(R.string.button_cancel), true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_comments, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
        ButterKnife.setDebug(true);

        // On a fresh start the contact is read from the arguments, which are then cleared; a view
        // recreated later without saved state keeps the contact already held in mItem.
        if (savedInstanceState == null) {
            if (getArguments() != null && getArguments().containsKey(CONTACT_ITEM)) {
                mItem = getArguments().getParcelable(CONTACT_ITEM);
                getArguments().clear();
            }
        } else {
            // After recreation the contact comes from the state written by onSaveInstanceState.
            if (savedInstanceState.containsKey(CONTACT_ITEM)) {
                mItem = savedInstanceState.getParcelable(CONTACT_ITEM);
            }
            savedInstanceState.clear();
        }

        if (mItem == null) return;

        mHome.setImageResource(R.mipmap.ic_arrow_left_white_48dp);
        mHome.setLayoutParams(getToolbarIconLayoutParams());
        final int dim = InigoContext.getDimen(R.dimen.padding_x2);
        mHome.setPadding(dim, dim, dim, dim);
        mToolBar.setTitle(getString(R.string.Comments));

        ImageUtility.load(getContext(), mItem.getPublicProfile().getPictureURL(), mAvatar, 2);

        mName.setText(mItem.getPublicProfile().getPersonDisplayName());
        mDescription.setText(mItem.getPublicProfile().getDescription());

        // Size info derived from the contact's picture size; it is passed to the adapter with
        // every comment list.
        mSizeModel = PublicProfile.initCustomSize(mItem.getPublicProfile().getPictureSize());

        // Must run after mSizeModel is set, since initComments hands it to the adapter.
        initComments();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(CONTACT_ITEM, mItem);
    }

    @OnClick({R.id.iv_home, R.id.btn_send})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_home: {
                getActivity().onBackPressed();
                break;
            }
            case R.id.btn_send: {
                final Editable text = mNewComment.getText();
                // Empty input sends nothing. The field is cleared as soon as the request is
                // queued, without waiting for the answer.
                if (!InigoTextUtils.isEmpty(text)) {
                    final RetrofitRequests service = mRetrofit.create(RetrofitRequests.class);
                    service.addContactComment("application/json", InigoSettings.getInstance().getToken(),
                            "Android", 248, mItem.getId(), new AddCommentRequest(text.toString()))
                            .enqueue(new AddCommentCallBack(this, this, getContext(), mItem, "ADD_COMMENT_ERROR"));
                    Utils.clear(mNewComment);
                }
            }
            break;
        }
    }


    @Override
    public void onItemLongClick(View view, int position) {
        // Locked comments cannot be deleted, and the dialog is not shown while the activity is
        // gone or finishing.
        if (!mComments.get(position).isLocked() && getActivity() != null && !getActivity().isFinishing())
            mConfirmOrCancelDialogFragment.show(this, position, mFragmentManager, "comment_delete_confirmation");
    }

    @Override
    public void onPositiveButtonPressed(int position) {
        // The position from the dialog picks the comment, and the current mComments list goes to
        // CommentRemoveCallback along with it. The callback therefore works on the list as it was
        // at the time of the tap.
        final Comment comment = mComments.get(position);
        final RetrofitRequests service = mRetrofit.create(RetrofitRequests.class);
        service.removeContactComment("application/json", InigoSettings.getInstance().getToken(),
                "Android", 248, comment.getCommentId())
                .enqueue(new CommentRemoveCallback(this, this,
                        getContext(), mComments, comment, "REMOVE_COMMENT_ERROR"));
    }


    @Override
    public void onNegativeButtonPressed() {
    }

    /**
     * Unregisters the back stack listener in case it has not removed itself, then releases the
     * view bindings; the bound views are null afterwards.
     */
    @Override
    public void onCleanUp() {
        mFragmentManager.removeOnBackStackChangedListener(mBackStackChangedListener);
        mUnbinder.unbind();
    }

    /**
     * Copies the array into an ArrayList so it can grow and shrink; a null array gives an empty
     * list, so the adapter never receives null.
     */
    private void initComments() {
        Comment[] comments = mItem.getComments();
        if (comments != null) mComments = new ArrayList<>(Arrays.asList(comments));
        else mComments = new ArrayList<>();

        initList(mAdapter, mRecyclerView, this);
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter.setData(mSizeModel, mComments);
    }

    @Override
    public void setCommentData(List<Comment> comments) {
        // Keeps the contact's array in step with the list, so onSaveInstanceState stores the
        // updated comments.
        mItem.setComments(comments.toArray(new Comment[comments.size()]));
        mComments = comments;

        if (mBaseLayout != null) {
            // Scrolling to the bottom is posted, so it runs on a later main thread pass after
            // setData below. The activity check covers the screen closing in between.
            mBaseLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        mBaseLayout.fullScroll(View.FOCUS_DOWN);
                    }
                }
            });
        }
        mAdapter.setData(mSizeModel, mComments);
    }

    @Override
    public void removeCommentData(List<Comment> comments) {
        // Unlike setCommentData, the whole update is dropped while the activity is gone or
        // finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            mItem.setComments(comments.toArray(new Comment[comments.size()]));
            mComments = comments;
            mAdapter.setData(mSizeModel, mComments);
        }
    }

    /**
     * On each back stack change while visible, reapplies the contact's theme, for example after
     * returning from a screen that recolored the window. Once the fragment is not visible it
     * unregisters itself, so later returns are not rethemed by this listener.
     */
    private FragmentManager.OnBackStackChangedListener mBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        public void onBackStackChanged() {
            if (isVisible()) {
                // The lookup is by TAG, so with several CommentFragment instances the check uses
                // whichever one the manager finds for that tag.
                CommentFragment fragment = (CommentFragment) getFragmentManager().findFragmentByTag(TAG);
                if (fragment != null && fragment.isVisible()) {
                    ColorHelper.applyTheme(TAG, getActivity().getWindow(), ((MainActivity) getActivity()).getCustomCardColor(mItem.getPublicProfile()),
                            null, initViewArray(mAppBarLayout));
                }
            } else {
                mFragmentManager.removeOnBackStackChangedListener(this);
            }
        }
    };

}
