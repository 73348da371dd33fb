/*
 * Callback interface whose single method runs once an image save has completed.
 */
package com.example.ok.komcamerasample.media.listener;

public interface SaveFileCallBack {

    /**
     * 画像が保存された後、実行されるメソッド。
     */
    void doPostSaveEvent();
}
