/*
 * Holds the views of one gallery cell and the Photo bound to it. setPhoto stores the photo and
 * asks for a rebind, and executeBindings runs later and loads that photo's local image path into
 * ivPhoto through Glide, cropped to fill the view.
 */
package com.zalvezo.billsphere.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zalvezo.billsphere.BR;
import com.zalvezo.billsphere.GetterSetter.Photo;
import com.zalvezo.billsphere.R;

/**
 * Binding of layout item_photo_list, as the data binding compiler generates it, with the variable
 * photo: its picture is loaded into ivPhoto.
 */
public class ItemPhotoListBinding extends ViewDataBinding {

    public final RelativeLayout rlRootPhotoViewGallery;
    public final ImageView ivPhoto;
    private Photo mPhoto;

    public ItemPhotoListBinding(View root) {
        super(root);
        // The layout's root itself is the RelativeLayout, so it is cast rather than looked up by
        // id.
        rlRootPhotoViewGallery = (RelativeLayout) root;
        ivPhoto = (ImageView) root.findViewById(R.id.iv_photo);
    }

    public void setPhoto(Photo photo) {
        mPhoto = photo;
        // notifyPropertyChanged tells observers of BR.photo about the change; requestRebind
        // schedules executeBindings instead of running it here.
        notifyPropertyChanged(BR.photo);
        requestRebind();
    }

    public Photo getPhoto() {
        return mPhoto;
    }

    @Override
    protected void executeBindings() {
        // Bindings can run before any photo is set; with none, nothing is loaded into ivPhoto.
        if (mPhoto != null) {
            Glide.with(getRoot().getContext()).load(mPhoto.getLocalImageURL()).centerCrop().into(ivPhoto);
        }
    }
}
