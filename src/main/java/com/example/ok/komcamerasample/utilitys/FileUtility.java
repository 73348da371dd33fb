/*
 * Helpers around one JPEG file, custom_card_image.jpg, at the root of external storage: writing
 * bitmaps to it, decoding it at a reduced size, and deleting it. All save, decode and delete calls
 * share that single path, so each save overwrites the previous image and a delete makes later
 * decodes return null. The class also opens the system image picker, drains an InputStream into a
 * byte array, and decodes a byte array down toward a requested size.
 */
package com.example.ok.komcamerasample.utilitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtility {

    public static final int ONE_MB = 1024*1024;

    private static final String TAG = "FileUtility";
    private static final String CUSTOM_CARD_IMAGE = "custom_card_image.jpg";

    /**
     * Lower bounds for getDecodeImage: the sample size grows only while the decoded result would
     * stay at least this wide and this tall.
     */
    public static final int IMAGE_W = 800;
    public static final int IMAGE_H = 600;

    /**
     * 画像取得用Intent
     * ユーザーから任意の画像を選択するために画像一覧ページを開く。
     *
     * @param fragment    結果が戻ってくるFragment
     */
    public static void startGallery(int requestCode, Fragment fragment) {
        // An ACTION_GET_CONTENT intent for any image type, wrapped in a chooser; the pick returns
        // to the fragment's onActivityResult with requestCode.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        fragment.startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
    }


    /**
     * Builds the path whether or not the file exists, so callers must cope with a missing file.
     */
    @Nullable
    public static File getInigoCardImageFile() {
        //ファイル保存場所->外部ストレージ
        return new File(Environment.getExternalStorageDirectory(), CUSTOM_CARD_IMAGE);
    }

    /**
     * 保存された画像を読み出し、表示させるための画像を展開する。
     * {@link FileUtility#getDecodeImage(int)}に、サンプルサイズをセットするメソッド。
     *
     * @param sampleSize 1~10まで
     */
    public static Bitmap getDecodeSource(@IntRange(from = 1, to = 10) final int sampleSize) {
        return getDecodeImage(sampleSize);
    }

    /**
     * The decoded bitmap is returned, and the file is then deleted, as in
     * deleteFile.
     */
    public static Bitmap getDecodeEndDeleteSource(@IntRange(from = 1, to = 10) final int sampleSize) {
        // Decoding happens first, and the file is then deleted even when decoding returned null.
        Bitmap bitmap = getDecodeSource(sampleSize);
        deleteFile();
        return bitmap;
    }

    /**
     * ファイル読み出し及びデコード処理。
     * ファイルが見つからない場合はnullを返す。
     */
    public static Bitmap getDecodeImage(@IntRange(from = 1, to = 10) int sampleSize) {
        // Two streams are used because the bounds pass consumes the first one, and the real decode
        // needs a fresh stream from the start of the file.
        FileInputStream fileInputStream = null;
        FileInputStream fileInputStream1 = null;
        try {
            File file = getInigoCardImageFile();
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;

            fileInputStream = new FileInputStream(file);

            BitmapFactory.decodeStream(fileInputStream, null, options);

            // 半分のサイズがIMAGE_W x IMAGE_H以上の間、サンプルサイズを2倍にする
            while (options.outWidth / sampleSize / 2 >= IMAGE_W && options.outHeight / sampleSize / 2 >= IMAGE_H) {
                // Example: a 4000x3000 file with sampleSize 1 doubles to 2 (2000>=800 and
                // 1500>=600), then to 4 (1000>=800 and 750>=600), then stops because 500<800, so
                // it decodes at about 1000x750. Both sides must pass, so a 1600x1000 file keeps
                // sampleSize 1.
                sampleSize *= 2;
            }


            final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = sampleSize;
            fileInputStream1 = new FileInputStream(file);

            // Returns from inside try; the finally block still closes both streams.
            return BitmapFactory.decodeStream(fileInputStream1, null, decodeOptions);

        } catch (FileNotFoundException e) {
            // A missing file yields null, which PreviewFragment.setImage treats as having no
            // image.
            return null;
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (fileInputStream1 != null) {
                    fileInputStream1.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The file is removed at once, so it is no longer readable after this call.
     */
    public static void deleteFile() {
        // The result of File.delete is ignored, so deleting a missing file does nothing and raises
        // no error.
        getInigoCardImageFile().delete();
    }


    /**
     * Overwrites the shared file with a JPEG at quality 100; errors are only printed, and the File
     * is returned even if writing failed.
     */
    public static File saveFileIfExist(Bitmap bitmap) {
        File tempFile = getInigoCardImageFile();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tempFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return tempFile;
    }


    /**
     * Works like the one-argument version but with a caller-chosen JPEG quality, which
     * Bitmap.compress takes in the range 0 to 100.
     */
    public static File saveFileIfExist(Bitmap bitmap, int quality) {
        File tempFile = getInigoCardImageFile();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tempFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return tempFile;
    }



    public static byte[] getBytes(InputStream inputStream) {
        // Reads in 1024-byte chunks until read returns -1.
        byte[] buffer = new byte[1024];
        // Starts empty, so a read failure returns an empty array and never null; bytes read before
        // a failure are dropped because byteData is assigned only after the loop finishes.
        byte[] byteData = new byte[]{};
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            byteData = byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
                // The caller's stream is closed here too, so it cannot be read again after this
                // call.
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return byteData;
    }


    public static Bitmap decodeSampledBitmapFromByteArray(
            byte[] byteArray,
            int reqWidth, int reqHeight
    ) {
        //bitmapの大きさを取得するためのオプションセット
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only pass: options receives the dimensions and no bitmap is built.
        BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
        //bitmapとしてデコードする際の大きさを決める
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        //bitmapの実体をデコードするようにセットする
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
    }


    /**
     * Example: 3000x2000 with 800x600 requested gives halves of 1500x1000; 1500>800 and 1000>600
     * double the value to 2, then 750 is not above 800, so 2 is returned and the bitmap decodes
     * near 1500x1000. Images no larger than the request get 1, and unlike getDecodeImage's loop
     * this one compares with a strict greater-than.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // BitmapFactoryでデコードしたことによって得られた縦横の値を変数に持っておく
        final int height = options.outHeight;
        final int width = options.outWidth;
        //圧縮比率（1の場合圧縮しない）
        int inSampleSize = 1;


        //画像のサイズが指定されたサイズより大きい場合は小さくする
        if (height > reqHeight || width > reqWidth) {
            //縦横の半分の値を取得する
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            //半分のサイズが指定サイズより大きい間、圧縮比率を2倍にする
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

}
