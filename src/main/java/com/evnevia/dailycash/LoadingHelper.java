package com.evnevia.dailycash;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ImageView;

import e.a.a.e_2;
import e.a.a.p.h.d_2;

public class LoadingHelper {

    Activity activity;
    Dialog dialog;

    public LoadingHelper(Activity activity){
        this.activity = activity;
    }


    public void dismissDialog(){
        dialog.dismiss();
    }


    public void showLoading(){

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_loading_layout);
        ImageView imageViewPreview = dialog.findViewById(R.id.custom_loading_imageView);

        d_2 target = new d_2(imageViewPreview);

        e.a.a.b<Integer> thumbnailRequest = e_2
                .a(activity)
                .a(R.drawable.loading);

        thumbnailRequest.a_5(R.drawable.loading);

        thumbnailRequest.d();
        thumbnailRequest.e();
        thumbnailRequest.a(target);
        dialog.show();
    }
}
