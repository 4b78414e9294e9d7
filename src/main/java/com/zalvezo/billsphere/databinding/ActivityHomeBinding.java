package com.zalvezo.billsphere.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;

import com.zalvezo.billsphere.R;
import com.wonderkiln.camerakit.CameraView;

/**
 * Binding of layout activity_home, as the data binding compiler generates it: one field per view
 * with an id.
 */
public class ActivityHomeBinding extends ViewDataBinding {

    public final CameraView camera;
    public final ImageView ivCapture;
    public final ImageView ivLastThumbnail;
    public final ImageView ivCancel;

    public ActivityHomeBinding(View root) {
        super(root);
        camera = (CameraView) root.findViewById(R.id.camera);
        ivCapture = (ImageView) root.findViewById(R.id.iv_capture);
        ivLastThumbnail = (ImageView) root.findViewById(R.id.iv_last_thumbnail);
        ivCancel = (ImageView) root.findViewById(R.id.iv_cancel);
    }

    @Override
    protected void executeBindings() {
    }
}
