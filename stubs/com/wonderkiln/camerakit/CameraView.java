/*
 * Stand-in for CameraKit's CameraView: a camera is not rebuilt here. The view shows a plain frame,
 * and captureImage() hands the listener a real JPEG of that frame at the view's size.
 */
package com.wonderkiln.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;

public class CameraView extends FrameLayout {

    private CameraListener cameraListener;
    private boolean started;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void setCameraListener(CameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    public void captureImage() {
        if (!started || cameraListener == null) {
            return;
        }
        Bitmap frame = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(frame));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        cameraListener.onPictureTaken(jpeg.toByteArray());
    }
}
