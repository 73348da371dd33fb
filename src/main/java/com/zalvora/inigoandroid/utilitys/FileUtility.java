/*
 * File-system and data helpers: detecting and wiping leftover user-file folders, recursive
 * deletion, bitmap scaling, JPEG and Base64 encoding, and null-aware JSON reads. checkUserFiles
 * decides which storage layout holds user data and reports it as a FileStorage constant. It hands
 * the folders it finds to deleteFolders, which runs the forceDelete, deleteDirectory and
 * cleanDirectory recursion. The bitmap and JSON helpers stand apart from that path.
 */
package com.zalvora.inigoandroid.utilitys;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Environment;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.zalvora.inigoandroid.application.InigoSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtility {

    private static final String TAG = "FileUtility";

    /**
     * Checks in order of precedence. If the user database flag is set, the result is DB_STORAGE
     * and nothing is deleted. Otherwise non-empty cache or public picture folders give
     * OLD_STORAGE, and failing that non-empty private app folders give NEW_STORAGE; in either case
     * that pair of folders is deleted. If all four are empty, NULL_STORAGE is returned. getDir
     * creates a missing folder, so those two folders exist once called.
     */
    public static int checkUserFiles(@NonNull Context context) {
        ContextWrapper cw = new ContextWrapper(context);
        int path = FileStorage.NULL_STORAGE;

        File idbDir = cw.getDir("ZalvoRa", Context.MODE_PRIVATE);
        File directory = cw.getDir("Inigo", Context.MODE_PRIVATE);

        File cacheFolder;
        File cacheFolderPublic;

        // Without mounted external storage, both checks fall back to the app's own cache and files
        // directories, and OLD_STORAGE then deletes those.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheFolder = new File(context.getExternalCacheDir(), "ZalvoRa");
        } else {
            cacheFolder = context.getCacheDir();
        }

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheFolderPublic = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/Inigo/");
        } else {
            cacheFolderPublic = context.getFilesDir();
        }

        if (InigoSettings.getInstance().isUserDbExist()) {
            path = FileStorage.DB_STORAGE;
        } else {
            if ((cacheFolder.exists() && cacheFolder.listFiles() != null && cacheFolder.listFiles().length > 0) ||
                    (cacheFolderPublic.exists() && cacheFolderPublic.listFiles() != null && cacheFolderPublic.listFiles().length > 0)) {
                path = FileStorage.OLD_STORAGE;
                deleteFolders(cacheFolder, cacheFolderPublic);
            } else {
                if ((idbDir.exists() && idbDir.listFiles() != null && idbDir.listFiles().length > 0) ||
                        (directory.exists() && directory.listFiles() != null && directory.listFiles().length > 0)) {
                    path = FileStorage.NEW_STORAGE;
                    deleteFolders(idbDir, directory);
                }
            }
        }

        return path;
    }

    /**
     * Each folder is tried on its own: a failure is printed and the next folder is still deleted.
     */
    private static void deleteFolders(@NonNull File... folder) {
        for (File file : folder) {
            try {
                forceDelete(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works recursively together with deleteDirectory and cleanDirectory; a path that does not
     * exist is not a directory, so it ends in FileNotFoundException.
     */
    public static void forceDelete(File file) throws IOException {
        if (file.isDirectory()) {
            deleteDirectory(file);
        } else {
            if (!file.exists()) {
                throw new FileNotFoundException("File does not exist: " + file);
            } else {
                if (!file.delete()) {
                    String message = "Unable to delete file: " + file;
                    throw new IOException(message);
                }

            }
        }
    }

    private static void deleteDirectory(File directory) throws IOException {
        if (!directory.exists()) {
            return;
        }

        cleanDirectory(directory);
        if (!directory.delete()) {
            String message = "Unable to delete directory " + directory + ".";
            throw new IOException(message);
        }
    }

    /**
     * Tries every entry even after a failure, then rethrows only the last IOException, in which
     * case deleteDirectory does not try to delete the directory itself.
     */
    private static void cleanDirectory(File directory) throws IOException {
        if (!directory.exists()) {
            String message = directory + " does not exist";
            throw new IllegalArgumentException(message);
        } else if (!directory.isDirectory()) {
            String message = directory + " is not a directory";
            throw new IllegalArgumentException(message);
        } else {
            File[] files = directory.listFiles();
            if (files == null) {
                throw new IOException("Failed to list contents of " + directory);
            } else {
                IOException exception = null;
                File[] fileList = files;
                int length = files.length;

                for (int i = 0; i < length; ++i) {
                    File file = fileList[i];

                    try {
                        forceDelete(file);
                    } catch (IOException e) {
                        exception = e;
                    }
                }

                if (null != exception) {
                    throw exception;
                }
            }
        }
    }

    /**
     * Fits the bitmap inside newWidth × newHeight while keeping its aspect ratio, because
     * ScaleToFit.CENTER uses the smaller of the two ratios. For example, 2000×1000 into 800×800 is
     * scaled by 0.4 to 800×400. Any exception, such as one from a null bitmap or a zero target
     * size, yields null.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        try {
            int width = bm.getWidth();
            int height = bm.getHeight();
            Matrix scaleMatrix = new Matrix();
            RectF input = new RectF(0, 0, width, height);
            RectF output = new RectF(0, 0, newWidth, newHeight);
            scaleMatrix.setRectToRect(input, output, Matrix.ScaleToFit.CENTER);

            float[] m = new float[9];
            scaleMatrix.getValues(m);
            int outputWidth = (int) (width * m[Matrix.MSCALE_X]);
            int outputHeight = (int) (height * m[Matrix.MSCALE_Y]);

            Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, outputWidth, outputHeight, true);
            return resizedBitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * JPEG at quality 85, encoded as Base64 without line breaks, so the text holds no newlines.
     */
    public static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bytes);
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * isNull is true both for a missing key and for JSON null, so either case gives null rather
     * than the text "null".
     */
    public static String optJsonString(JSONObject json, String name) {
        if (json.isNull(name)) {
            return null;
        }
        return json.optString(name, null);
    }

    /**
     * A missing or null key gives null, and a present value that is not an object makes
     * getJSONObject throw JSONException.
     */
    public static JSONObject optJson(JSONObject json, String name) throws JSONException {
        if (json.isNull(name)) {
            return null;
        }
        return json.getJSONObject(name);
    }

    /**
     * A source-only int enum: lint checks that annotated ints are one of these four values, and
     * nothing of it is kept at runtime.
     */
    @IntDef({FileStorage.NULL_STORAGE,
            FileStorage.OLD_STORAGE,
            FileStorage.NEW_STORAGE,
            FileStorage.DB_STORAGE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FileStorage {
        int NULL_STORAGE = 0;
        int OLD_STORAGE = 1;
        int NEW_STORAGE = 2;
        int DB_STORAGE = 3;
    }

    /**
     * Compresses like encodeBitmap but at quality 80 and without Base64, returning the raw JPEG
     * bytes.
     */
    public static byte[] toByteArray(@NonNull Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        return stream.toByteArray();
    }

}
