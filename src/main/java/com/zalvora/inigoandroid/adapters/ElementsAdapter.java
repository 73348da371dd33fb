/*
 * Shows a user's elements in a RecyclerView with two kinds of row: ordinary elements, and
 * quick-entry rows where the user types an email, phone number or URL. setData copies the caller's
 * elements into mItems. When mStartedFrom is 1, it also appends one quick-entry model for each
 * kind that Element.isNeedQuickEntry reports as missing, then sorts and refreshes. A row's view
 * type comes from its group, so quick models bind to editable holders whose text watcher writes
 * input back into the model, validates it and tells the toolbar listener whether any quick entry
 * can be saved. Taps and long presses on ordinary rows go to the element click listener.
 */
package com.zalvora.inigoandroid.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvora.inigoandroid.R;
import com.zalvora.inigoandroid.abstracts.AbcTextWatcher;
import com.zalvora.inigoandroid.application.InigoContext;
import com.zalvora.inigoandroid.interfaces.OnElementClickListener;
import com.zalvora.inigoandroid.interfaces.QuickElementToolbarListener;
import com.zalvora.inigoandroid.models.QuickElementSearchModel;
import com.zalvora.inigoandroid.models.SaveQuickElementModel;
import com.zalvora.inigoandroid.models.SizeModel;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.Phantom;
import com.zalvora.inigoandroid.retrofit.share.modelResponce.account.Element;
import com.zalvora.inigoandroid.utilitys.ImageUtility;
import com.zalvora.inigoandroid.utilitys.InigoTextUtils;
import com.zalvora.inigoandroid.utilitys.Utils;
import com.zalvora.inigoandroid.utilitys.ValidationUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter to show user elements
 */
public class ElementsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values must match the 0 and 1 that getItemViewType returns.
     */
    private static final int ELEMENT = 0;
    private static final int QUICK_ELEMENT = 1;

    private static final String TAG = "ElementsAdapter";
    /**
     * Ordinal given to every quick entry; where they end up after sorting depends on
     * Element.ByOrdinalComparator.
     */
    private static final int LAST_POSITION = 99999;

    /**
     * Icon addresses loaded into the avatars of the email, phone and URL quick rows.
     */
    private static final String PIC_EMAIL = "https://assets.example/m/images/ic_gmail.png";
    private static final String PIC_PHONE = "https://assets.example/m/images/ic_phone.png";
    private static final String PIC_ADDRESS = "https://assets.example/m/images/ic_chrome.png";
    /**
     * Each of these three strings is both the id and the type of one quick model, and is the label
     * matched when choosing input type and validator; URL_QUICK also selects the shortened
     * description for ordinary elements of type "URL".
     */
    private static final String EMAIL_QUICK = "Email";
    private static final String PHONE_QUICK = "Phone";
    private static final String URL_QUICK = "URL";
    /**
     * Group value that marks a row as a quick entry and so selects the QUICK_ELEMENT view type.
     */
    private static final String QUECK_ENTRY = "QUECK_ENTRY";

    private Context mContext;
    /**
     * Holds ordinary elements and quick models together; the quick models here are the same
     * objects as in mQuickElemenModels.
     */
    private List<Element> mItems = new ArrayList<>();
    /**
     * Because these objects are shared with mItems, values the text watcher writes are visible to
     * callers of getQuickElementsModels.
     */
    private ArrayList<SaveQuickElementModel> mQuickElemenModels = new ArrayList<>();

    private OnElementClickListener mOnElementClickListener;
    private QuickElementToolbarListener mQuickElementToolbarListener;
    private SizeModel mSizeModel;

    /**
     * A value of 1 enables quick entries and always shows each element's raw value as its
     * description.
     */
    private int mStartedFrom;


    class CardViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mAvatar;
        private final FrameLayout mAvatarLayout;
        private final TextView mTitle;
        private final TextView mDescription;
        private final CoordinatorLayout mBaseLayout;


        CardViewHolder(View view) {
            super(view);
            mAvatarLayout = (FrameLayout) view.findViewById(R.id.rl_avatar_layout);
            mAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            mTitle = (TextView) view.findViewById(R.id.tv_title);
            mDescription = (TextView) view.findViewById(R.id.tv_description);
            mBaseLayout = (CoordinatorLayout) view.findViewById(R.id.container_list_item);
        }
    }

    private class QuickCardViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mAvatar;
        private final FrameLayout mAvatarLayout;
        private final EditText mQuickDescription;
        /**
         * Kept so a rebind can detach the previous watcher; otherwise the old watcher would keep
         * writing into whichever model this holder showed before.
         */
        private InerAbcTextWatcher mTextWatcher;

        QuickCardViewHolder(View view) {
            super(view);
            mAvatarLayout = (FrameLayout) view.findViewById(R.id.rl_avatar_layout);
            mAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            mQuickDescription = (EditText) view.findViewById(R.id.tv_description);
        }
    }


    public void setData(Context context,
                        QuickElementToolbarListener quickElementToolbarListener,
                        SizeModel sizeModel,
                        @NonNull List<Element> items,
                        OnElementClickListener onElementClickListener,
                        int startedFrom) {


        // Fields are assigned before initQuickItems runs because it reads mContext and calls
        // mQuickElementToolbarListener.
        mContext = context;
        mOnElementClickListener = onElementClickListener;
        mQuickElementToolbarListener = quickElementToolbarListener;
        mStartedFrom = startedFrom;
        mSizeModel = sizeModel;

        // Both lists are emptied in place without notifications; the single notifyDataSetChanged
        // at the end covers the whole reload.
        clearData(mItems);
        clearData(mQuickElemenModels);

        mItems.addAll(items);

        if (mStartedFrom == 1) {
            initQuickItems(items);
        }

        Collections.sort(mItems, new Element.ByOrdinalComparator());

        notifyDataSetChanged();
    }

    public void setErrorData(SaveQuickElementModel saveQuickElementModel) {
        // Removing and re-adding moves the model to the end: with [A, Q1, Q2] and Q1 passed in,
        // the list becomes [A, Q2, Q1]. Whether it matches depends on the element's equals.
        if (mItems != null && mItems.contains(saveQuickElementModel)) {
            mItems.remove(saveQuickElementModel);
            mItems.add(saveQuickElementModel);
        }

        notifyDataSetChanged();
    }

    private void initQuickItems(List<Element> items) {
        // For example, if only the phone is missing, just the phone model is built and the
        // listener receives true; if nothing is missing, it still receives false.
        boolean isShow = false; // true when at least one quick entry was added
        QuickElementSearchModel searchModel = Element.isNeedQuickEntry(items);

        if (searchModel.isNeedEmail()) {
            isShow = true;
            SaveQuickElementModel saveQuickElementModel = new SaveQuickElementModel();
            saveQuickElementModel.setId(EMAIL_QUICK);
            saveQuickElementModel.setPictureURL(PIC_EMAIL);
            saveQuickElementModel.setHint(mContext.getString(R.string.quick_email_hint));
            saveQuickElementModel.setText(InigoContext.getString(R.string.hint_example_email_desc));
            saveQuickElementModel.setOrdinal(LAST_POSITION);
            saveQuickElementModel.setGroup(QUECK_ENTRY);
            saveQuickElementModel.setType(EMAIL_QUICK);
            mQuickElemenModels.add(saveQuickElementModel);
        }

        if (searchModel.isNeedPhone()) {
            isShow = true;
            SaveQuickElementModel saveQuickElementModel = new SaveQuickElementModel();
            saveQuickElementModel.setId(PHONE_QUICK);
            saveQuickElementModel.setPictureURL(PIC_PHONE);
            saveQuickElementModel.setHint(mContext.getString(R.string.quick_phone_hint));
            saveQuickElementModel.setText(InigoContext.getString(R.string.hint_example_phone_desc));
            saveQuickElementModel.setOrdinal(LAST_POSITION);
            saveQuickElementModel.setGroup(QUECK_ENTRY);
            saveQuickElementModel.setType(PHONE_QUICK);
            mQuickElemenModels.add(saveQuickElementModel);
        }

        if (searchModel.isNeedAddress()) {
            isShow = true;
            SaveQuickElementModel saveQuickElementModel = new SaveQuickElementModel();
            saveQuickElementModel.setId(URL_QUICK);
            saveQuickElementModel.setPictureURL(PIC_ADDRESS);
            saveQuickElementModel.setHint(mContext.getString(R.string.quick_website_hint));
            saveQuickElementModel.setText(InigoContext.getString(R.string.hint_example_url_desc));
            saveQuickElementModel.setOrdinal(LAST_POSITION);
            saveQuickElementModel.setGroup(QUECK_ENTRY);
            saveQuickElementModel.setType(URL_QUICK);
            mQuickElemenModels.add(saveQuickElementModel);
        }

        // Quick models are appended after the caller's elements and before setData sorts the
        // combined list.
        mItems.addAll(mQuickElemenModels);

        mQuickElementToolbarListener.quickElementToolbar(isShow);
    }

    /**
     * Empties any list by removing the first element once per original element, without notifying,
     * so callers must refresh the view themselves.
     */
    public void clearData(List items) {
        if (items != null) {
            int size = items.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    items.remove(0);
                }
            }
        }
    }

    /**
     * Empties only mItems and notifies the removed range; mQuickElemenModels keeps its entries.
     */
    public void clearData() {
        if (mItems != null) {
            int size = mItems.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    mItems.remove(0);
                }
                notifyItemRangeRemoved(0, size);
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CardViewHolder cardViewHolder;
        QuickCardViewHolder quickCardViewHolder;
        switch (viewType) {
            case QUICK_ELEMENT:
                quickCardViewHolder = new QuickCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                                .layout_listitem_quick_elements, parent, false));
                // The cast requires the avatar frame's parent in the inflated layout to be a
                // LinearLayout; the width is overridden only when a SizeModel was supplied.
                LinearLayout.LayoutParams quickLayoutParams = (LinearLayout.LayoutParams) quickCardViewHolder.mAvatarLayout.getLayoutParams();
                if (mSizeModel != null) {
                    quickLayoutParams.width = mSizeModel.getListItemAvatarSizePx();
                }
                return quickCardViewHolder;
            case ELEMENT:
                cardViewHolder = new CardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                        .layout_listitem_elements, parent, false));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cardViewHolder.mAvatarLayout.getLayoutParams();
                if (mSizeModel != null) {
                    layoutParams.width = mSizeModel.getListItemAvatarSizePx();
                }
                return cardViewHolder;
            // getItemViewType returns only 0 or 1, so this branch is not reached.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Element item = mItems.get(position);
        switch (holder.getItemViewType()) {
            case ELEMENT:
                if (holder instanceof CardViewHolder) {
                    final CardViewHolder cardHolder = (CardViewHolder) holder;
                    if (item != null) {
                        // Views and all eight listeners are reset first so a recycled holder
                        // carries nothing from the item it showed before.
                        Utils.clear(cardHolder.mAvatar);
                        Utils.clear(cardHolder.mTitle);
                        Utils.clear(cardHolder.mDescription);

                        cardHolder.mAvatar.setOnClickListener(null);
                        cardHolder.mTitle.setOnClickListener(null);
                        cardHolder.mDescription.setOnClickListener(null);
                        cardHolder.mBaseLayout.setOnClickListener(null);
                        cardHolder.mAvatar.setOnLongClickListener(null);
                        cardHolder.mTitle.setOnLongClickListener(null);
                        cardHolder.mDescription.setOnLongClickListener(null);
                        cardHolder.mBaseLayout.setOnLongClickListener(null);

                        ImageUtility.load(mContext, item.getPictureURL(), cardHolder.mAvatar, 1);
                        if (mStartedFrom == 1) {
                            cardHolder.mDescription.setVisibility(View.VISIBLE);
                            cardHolder.mDescription.setText(item.getValue());
                        } else {
                            String type = item.getType();
                            if (Element.isShowDescription(type)) {
                                cardHolder.mDescription.setVisibility(View.VISIBLE);
                                switch (type) {
                                    case URL_QUICK:
                                        cardHolder.mDescription.setText(InigoTextUtils.getFirstStringPattern(item.getValue(), "(http)s*:\\/\\/[^\\/\\/]*\\/"));
                                        break;
                                    default:
                                        cardHolder.mDescription.setText(item.getValue());
                                }
                            } else {
                                cardHolder.mDescription.setVisibility(View.GONE);
                            }
                        }
                        String text = item.getText();
                        if (!InigoTextUtils.isEmpty(text)) {
                            cardHolder.mTitle.setVisibility(View.VISIBLE);
                            cardHolder.mTitle.setText(text);
                        } else {
                            cardHolder.mTitle.setVisibility(View.GONE);
                        }
                        // Listeners capture the position at bind time, so that is the position
                        // reported to mOnElementClickListener.
                        cardHolder.mAvatar.setOnClickListener(new CustomOnClick(position, item));
                        cardHolder.mTitle.setOnClickListener(new CustomOnClick(position, item));
                        cardHolder.mDescription.setOnClickListener(new CustomOnClick(position, item));
                        cardHolder.mBaseLayout.setOnClickListener(new CustomOnClick(position, item));
                        cardHolder.mAvatar.setOnLongClickListener(new CustomOnLongClick(position, item));
                        cardHolder.mTitle.setOnLongClickListener(new CustomOnLongClick(position, item));
                        cardHolder.mDescription.setOnLongClickListener(new CustomOnLongClick(position, item));
                        cardHolder.mBaseLayout.setOnLongClickListener(new CustomOnLongClick(position, item));
                    }
                }
                break;
            case QUICK_ELEMENT:
                if (holder instanceof QuickCardViewHolder) {
                    final QuickCardViewHolder quickCardHolder = (QuickCardViewHolder) holder;
                    if (item != null && item instanceof SaveQuickElementModel) {

                        SaveQuickElementModel quickElement = (SaveQuickElementModel) item;
                        // The old watcher is detached before any text or hint changes in this
                        // bind, so those changes are not written into the model the holder showed
                        // before.
                        if (quickCardHolder.mTextWatcher != null) {
                            quickCardHolder.mQuickDescription.removeTextChangedListener(quickCardHolder.mTextWatcher);
                            quickCardHolder.mTextWatcher = null;
                        }
                        Utils.clear(quickCardHolder.mAvatar);
                        Utils.clear(quickCardHolder.mQuickDescription);

                        String picture = quickElement.getPictureURL();
                        ImageUtility.load(mContext, picture, quickCardHolder.mAvatar, 1);
                        // In error state, the model's stored description text is shown entirely in
                        // red; otherwise only the hint is set.
                        if (quickElement.isErrorState()) {
                            Spannable word = new SpannableString(quickElement.getDescriptionText());
                            word.setSpan(new ForegroundColorSpan(Color.RED), 0, word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            quickCardHolder.mQuickDescription.setText(word);
                        } else {
                            quickCardHolder.mQuickDescription.setHint(quickElement.getHint());
                        }

                        // Types other than the three quick kinds leave the input type as the
                        // previous bind left it.
                        switch (quickElement.getType()) {
                            case PHONE_QUICK:
                                quickCardHolder.mQuickDescription.setInputType(InputType.TYPE_CLASS_PHONE);
                                break;
                            case EMAIL_QUICK:
                                quickCardHolder.mQuickDescription.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                                break;
                            case URL_QUICK:
                                quickCardHolder.mQuickDescription.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                                break;
                        }
                        // The watcher is attached last so the text set during this bind does not
                        // pass through it into the model.
                        quickCardHolder.mTextWatcher = new InerAbcTextWatcher(quickElement);
                        quickCardHolder.mQuickDescription.addTextChangedListener(quickCardHolder.mTextWatcher);
                    }
                }
                break;

        }
    }


    private class CustomOnClick implements View.OnClickListener {

        private final Element mElement;
        private final int mPosition;

        CustomOnClick(int position, Element element) {
            mElement = element;
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.container_list_item:
                case R.id.iv_avatar:
                case R.id.tv_title:
                case R.id.tv_description:
                    // Elements whose type maps to group id 8 are not forwarded; every other
                    // element is passed on with its bind-time position.
                    if (Phantom.findGroupId(mElement.getType()) != 8) {
                        mOnElementClickListener.onAction(v, mPosition);
                    }
            }
        }
    }

    private class CustomOnLongClick implements View.OnLongClickListener {

        private final Element mElement;
        private final int mPosition;

        CustomOnLongClick(int position, Element element) {
            mElement = element;
            mPosition = position;
        }


        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.container_list_item:
                case R.id.iv_avatar:
                case R.id.tv_title:
                case R.id.tv_description:
                    if (Phantom.findGroupId(mElement.getType()) != 8) {
                        mOnElementClickListener.onLongAction(v, mPosition);
                    }
                    break;
            }
            // Returning true consumes the long press even when it is not forwarded.
            return true;
        }

    }

    private class InerAbcTextWatcher extends AbcTextWatcher {

        private SaveQuickElementModel mItem;

        InerAbcTextWatcher(SaveQuickElementModel item) {
            mItem = item;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The value is stored on every change; the model becomes saveable only if the text is
            // non-empty and passes its type's validator. Only valid text is copied into the
            // description text, so an invalid edit leaves the last valid one in place.
            mItem.setValue(s.toString());
            if (!TextUtils.isEmpty(mItem.getValue()) && checkElementDescription(mItem)) {
                mItem.setSaveState(true);
                mItem.setDescriptionText(mItem.getValue());
            } else {
                mItem.setSaveState(false);
            }
            // Recomputed over all quick models after each keystroke, so the toolbar reflects every
            // row and not only the one being edited.
            setQuickElementBtnSaveState();
        }
    }

    private boolean checkElementDescription(Element item) {
        String description = item.getValue();
        boolean isValid = false;
        if (!TextUtils.isEmpty(description)) {
            // Types other than the three quick kinds, and empty values, are treated as invalid.
            switch (item.getType()) {
                case PHONE_QUICK:
                    isValid = ValidationUtility.isValidPhone(description);
                    break;
                case EMAIL_QUICK:
                    isValid = ValidationUtility.isValidEmail(description);
                    break;
                case URL_QUICK:
                    isValid = ValidationUtility.isValidUrl(description);
                    break;
            }
        }
        return isValid;
    }

    private void setQuickElementBtnSaveState() {
        boolean isEnable = false;
        // The loop stops at the first saveable model; the toolbar is enabled if any model is
        // saveable and disabled if none is, including when the list is empty.
        Iterator<SaveQuickElementModel> iterator = mQuickElemenModels.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isSaveState()) {
                isEnable = true;
                break;
            }
        }
        mQuickElementToolbarListener.quickElementSaveState(isEnable);
    }

    public ArrayList<SaveQuickElementModel> getQuickElementsModels() {
        return mQuickElemenModels;
    }


    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every item must have a non-null group, because equals is called on it.
        return mItems.get(position).getGroup().equals(QUECK_ENTRY) ? 1 : 0;
    }
}
