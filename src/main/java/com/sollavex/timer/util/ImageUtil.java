/*
 * Loads images with Glide, either into an ImageView or as a sized Bitmap handed to a callback.
 * Both loaders first call isContextAlive and skip the request when the Context is null or its
 * Activity is finishing or destroyed. Both cache with DiskCacheStrategy.ALL.
 */
package com.sollavex.timer.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageUtil {
    /**
     * A null ImageView throws before the context is checked; a context that is not alive silently
     * skips the load.
     */
    public static void loadImage(Context context, ImageView imageView, String imageUrl){
        if (imageView == null) {
            throw new IllegalArgumentException("argument error");
        }
        if (isContextAlive(context)) {
            Glide.with(context)
                    .load(imageUrl)
                    .crossFade()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(imageView);
        }
    }

    /**
     * width and height set the requested bitmap size through SimpleTarget. callback may be null.
     * When the context is not alive, neither onLoaded nor onFailed is ever called.
     */
    public static void loadBitmap(Context context, String imageUrl, int width, int height, final ImageLoadCallback callback){
        if (isContextAlive(context)) {
            Glide.with(context)
                    .load(imageUrl)
                    .asBitmap()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(width,height) {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                            if(callback != null){
                                callback.onLoaded(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            if(callback != null){
                                callback.onFailed();
                            }
                            // The base failure handling runs after the callback has been told.
                            super.onLoadFailed(e, errorDrawable);
                        }
                    });
        }
    }

    /**
     * Contexts that are not Activities, such as the application, count as alive. isDestroyed
     * exists only from API 17, so older versions check isFinishing alone.
     */
    public static boolean isContextAlive(Context context) {
        boolean ret = true;
        if (context == null) {
            ret = false;
        } else if (context instanceof Activity){
            Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    ret = false;
                }
            } else {
                if (activity.isFinishing()) {
                    ret = false;
                }
            }
        }
        return ret;
    }

    /**
     * Receives the outcome of loadBitmap; onFailed carries no error detail.
     */
    public interface ImageLoadCallback{
        void onLoaded(Bitmap bitmap);
        void onFailed();
    }
}
