/*
 * Fragment that previews the card image stored on external storage and lets the user replace it,
 * move to other media pages, or save the card with an optional description. Picking from the
 * gallery reads the chosen image's bytes and hands them to the activity's SaveImageTask with this
 * fragment as the callback, so doPostSaveEvent opens page 2 once the write finishes. setImage
 * decodes the stored file and enables the save button only when a bitmap was decoded. The
 * description area is shown or hidden by the language state read from MediaActivity when the view
 * is created.
 */
package com.example.ok.komcamerasample.media.preview;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.ok.komcamerasample.R;
import com.example.ok.komcamerasample.media.base.MediaActivity;
import com.example.ok.komcamerasample.media.camera.CameraFragment;
import com.example.ok.komcamerasample.media.listener.SaveFileCallBack;
import com.example.ok.komcamerasample.utilitys.FileUtility;

import java.io.IOException;
import java.io.InputStream;

public class PreviewFragment extends Fragment implements SaveFileCallBack {

    //region Object constant value
    private static final String TAG = CameraFragment.class.getSimpleName();
    /**
     * Request code shared by startGallery and onActivityResult; results that carry any other
     * request code are ignored here.
     */
    private static final int SELECT_IMAGE = 10001;
    //endregion

    //region Field
    private Bitmap mDecodeImage;
    private ImageView mCardImage;
    private EditText mCardDescription;
    private LinearLayout mBaseCardDescription;
    private FloatingActionButton mSaveBtn;

    /**
     * Copied from MediaActivity only in onViewCreated; a value of 1 hides the description area and
     * makes the save button store an empty description.
     */
    private int mLanguageState;
    //endregion


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    try {
                        Log.e("PreviewFragment", "onActivityResult");
                        // The stream is opened here but closed by FileUtility.getBytes in its
                        // finally block; a URI that cannot be opened ends up in the IOException
                        // handler below.
                        InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData());

                        byte[] byteArray = FileUtility.getBytes(inputStream);

                        // getBytes returns an empty array rather than null when reading fails, so
                        // an empty result skips the save and no callback fires.
                        if (byteArray != null && byteArray.length > 0) {
                            Log.e("PreviewFragment", "onActivityResult: " + byteArray.length);
                            /**
                             * 画像が保存された後にCallbackとして実行させるため、PreviewFragmentを引数として渡す。
                             */
                            (((MediaActivity)getActivity()).new SaveImageTask(this)).execute(byteArray);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Could not read the selected image", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCardImage = view.findViewById(R.id.preview_image);
        mCardDescription = view.findViewById(R.id.preview_description);
        mBaseCardDescription = view.findViewById(R.id.base_preview_description);

        mLanguageState = ((MediaActivity) getActivity()).getLanguageState();

        final ImageButton showGallery = view.findViewById(R.id.show_gallery);
        tintButton(showGallery);
        showGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtility.startGallery(SELECT_IMAGE, PreviewFragment.this);
            }
        });

        // The camera button switches the activity to media page 0, and the cropper button below
        // switches it to page 2, the same page doPostSaveEvent opens after a save.
        final ImageButton showCamera = view.findViewById(R.id.show_camera);
        tintButton(showCamera);
        showCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MediaActivity) getActivity()).startMediaPage(0);
            }
        });

        final ImageButton showCropper = view.findViewById(R.id.show_cropper);
        tintButton(showCropper);
        showCropper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MediaActivity) getActivity()).startMediaPage(2);
            }
        });

        mSaveBtn = view.findViewById(R.id.button_save_card);
        // When mLanguageState is not 1 and the description area is hidden, neither branch matches
        // and the click saves nothing.
        mSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 注釈欄が非表示の場合は空文字で保存する
                if (mLanguageState == 1 && mBaseCardDescription.getVisibility() == View.GONE) {
                    ((MediaActivity) getActivity()).saveCard("");
                    // 注釈欄が表示されている場合のみ、ユーザー入力データ取得実行
                } else if (mBaseCardDescription.getVisibility() == View.VISIBLE) {
                    Editable getDescription = mCardDescription.getText();
                    ((MediaActivity) getActivity()).saveCard(getDescription != null ? getDescription.toString() : "");
                }
            }
        });

    }


    @Override
    public void onDestroyView() {
        // Recycling frees the decoded bitmap's pixel memory as the view goes away; the ImageView
        // is then cleared so it no longer refers to the recycled bitmap.
        if (mDecodeImage != null) {
            mDecodeImage.recycle();
            mDecodeImage = null;
        }

        if (mCardImage != null) {
            mCardImage.setImageBitmap(null);
        }
        super.onDestroyView();
    }

    //========================================

    /**
     * mLanguageStateが1の場合は注釈編集UIを非表示、それ以外の場合は表示する。
     */
    private void setDescriptionVisibility() {
        if (mLanguageState == 1) {
            mBaseCardDescription.setVisibility(View.GONE);
        } else {
            mBaseCardDescription.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ボタンにセレクターのカラーをセットする。
     */
    public static void tintButton(@NonNull ImageButton button) {
        // The selector resource is resolved into a ColorStateList so the icon colour follows the
        // button's state as the selector defines it.
        ColorStateList stateList = button.getResources().getColorStateList(R.color.color_image_btn_selector);
        // Wrapping through DrawableCompat lets the tint list apply on older API levels too, and
        // the wrapped drawable must be set back on the button for the tint to show.
        Drawable drawable = DrawableCompat.wrap(button.getDrawable());
        DrawableCompat.setTintList(drawable, stateList);
        button.setImageDrawable(drawable);
    }


    //========================================
    /**
     * 保存された画像を読み出してセットし、ユーザーへ表示する
     */
    public void setImage(@IntRange(from=1,to=10) final int cameraIndex) {
            // Visibility is refreshed from mLanguageState on each call, so the view must already
            // be created, because mBaseCardDescription, mCardImage and mSaveBtn are assigned in
            // onViewCreated.
            setDescriptionVisibility();
            // The argument is passed as the starting sample size to getDecodeImage, which may
            // still double it for large files; null means the stored file is missing or could not
            // be decoded.
            mDecodeImage = FileUtility.getDecodeImage(cameraIndex);
            if (null != mDecodeImage) {
                mCardImage.setImageBitmap(mDecodeImage);
                // A decoded image enables saving and gives the button the primary colour;
                // otherwise a placeholder is shown and the button is disabled and greyed.
                mSaveBtn.setEnabled(true);
                mSaveBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.colorPrimary)));
            } else {
                mCardImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.dummy_image));
                mSaveBtn.setEnabled(false);
                mSaveBtn.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.descriptionItemGray)));
            }
    }

    /**
     * イメージが保存された後の処理.
     * クロッパーページへ遷移する。
     */
    @Override
    public void doPostSaveEvent() {
        // The save task may finish after the fragment has left its activity, when getActivity()
        // returns null, so navigation is skipped in that case.
        if (getActivity() != null && getActivity() instanceof MediaActivity) {
            ((MediaActivity) getActivity()).startMediaPage(2);
        }
    }
}
