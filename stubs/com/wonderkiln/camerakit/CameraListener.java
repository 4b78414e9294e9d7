/*
 * Stand-in for CameraKit's CameraListener, which no registry serves (see CameraView).
 */
package com.wonderkiln.camerakit;

public abstract class CameraListener {

    public void onPictureTaken(byte[] jpeg) {
    }
}
