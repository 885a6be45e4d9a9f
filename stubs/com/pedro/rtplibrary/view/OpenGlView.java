/*
 * Stand-in (stubs/) for the RTSP library's OpenGL preview view, which is also the GL interface that
 * RtspServerCamera2.getGlInterface() returns. A renderer can't run here: it is a plain SurfaceView
 * that keeps the overlay filters in drawing order, the mute and mirror state, and hands out blank photos of
 * the stream size.
 */
package com.pedro.rtplibrary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.pedro.encoder.input.gl.render.filters.object.BaseObjectFilterRender;

import java.util.ArrayList;
import java.util.List;

public class OpenGlView extends SurfaceView {
    public interface TakePhotoCallback {
        void onTakePhoto(Bitmap bitmap);
    }

    private final List<BaseObjectFilterRender> filters = new ArrayList<>();
    private boolean videoMuted;
    private boolean flipHorizontal;
    private int encoderWidth = 640;
    private int encoderHeight = 480;

    public OpenGlView(Context context) {
        super(context);
    }

    public OpenGlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Inserts the filter at the index (at the end when the index is past it); later ones draw on top. */
    public void addFilter(int index, BaseObjectFilterRender filter) {
        filters.add(Math.min(index, filters.size()), filter);
    }

    public void removeFilter(BaseObjectFilterRender filter) {
        filters.remove(filter);
    }

    public void clearFilters() {
        filters.clear();
    }

    public List<BaseObjectFilterRender> getFilters() {
        return filters;
    }

    public void muteVideo() {
        videoMuted = true;
    }

    public void setCameraFlip(boolean isFlipHorizontal, boolean isFlipVertical) {
        flipHorizontal = isFlipHorizontal;
    }

    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    /** Called by the camera when it prepares the video size. */
    public void setEncoderSize(int width, int height) {
        encoderWidth = width;
        encoderHeight = height;
    }

    public void takePhoto(TakePhotoCallback callback) {
        callback.onTakePhoto(Bitmap.createBitmap(encoderWidth, encoderHeight, Bitmap.Config.ARGB_8888));
    }
}
