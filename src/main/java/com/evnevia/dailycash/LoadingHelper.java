/*
 * Shows a modal, untitled, non-cancelable dialog whose image view plays the loading drawable
 * through Glide, and later closes it. showLoading builds and stores a new dialog on every call,
 * and dismissDialog closes whichever dialog was stored last.
 */
package com.evnevia.dailycash;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

public class LoadingHelper {

    Activity activity;
    Dialog dialog;

    public LoadingHelper(Activity activity){
        this.activity = activity;
    }


    /**
     * Must follow showLoading, since dialog is only assigned there; the user cannot close the
     * dialog with back because it is non-cancelable.
     */
    public void dismissDialog(){
        dialog.dismiss();
    }


    public void showLoading(){

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_loading_layout);
        ImageView imageViewPreview = dialog.findViewById(R.id.custom_loading_imageView);

        GlideDrawableImageViewTarget target = new GlideDrawableImageViewTarget(imageViewPreview);

        DrawableTypeRequest<Integer> thumbnailRequest = Glide
                .with(activity)
                .load(R.drawable.loading);

        thumbnailRequest.placeholder(R.drawable.loading);

        thumbnailRequest.centerCrop();
        thumbnailRequest.crossFade();
        thumbnailRequest.into(target);
        dialog.show();
    }
}
