package com.zalvora.inigoandroid.UI;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.zalvora.inigoandroid.constants.InigoConstants;

import java.io.IOException;

/**
 * Plays the app's cover video (the raw resource "cover", muted and looping) on a TextureView.
 * The player is prepared as soon as the view is built; the owner starts it from its
 * OnPreparedListener, and stops, releases and clears it when done. Without that resource the
 * view has no player and getMediaPlayer returns null.
 */
public class MediaPlayerView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String COVER_VIDEO = "cover";

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;

    public MediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
        int video = getResources().getIdentifier(COVER_VIDEO, "raw", context.getPackageName());
        if (video == 0) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(context, Uri.parse(InigoConstants.BASE_RAW_URL + context.getPackageName() + "/" + video));
            player.setLooping(true);
            player.setVolume(0f, 0f);
            player.prepareAsync();
            mMediaPlayer = player;
        } catch (IOException | IllegalArgumentException e) {
            player.release();
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
        if (mediaPlayer != null && mSurface != null) {
            mediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
