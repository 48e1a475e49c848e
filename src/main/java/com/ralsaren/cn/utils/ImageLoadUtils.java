/*
 * Loads images into ImageView widgets through GlideHelper, with one entry point per mix of source
 * (URL, drawable resource, local file, video frame), size, placeholder and corner rounding. Every
 * public method first calls isActivityDestroyed and returns without loading when the view belongs
 * to a destroyed Activity. Most requests keep only the final, transformed image in the disk cache
 * (DiskCacheStrategy.RESOURCE). Video thumbnails use either a given thumbnail URL or one derived
 * from the video URL by getThumbnailUrl and appendThumbnailSuffix. The derived URL gets a
 * ".thumbnail" suffix depending on a configured start time, the clip duration and cuttingType.
 */
package com.ralsaren.cn.utils;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralsaren.cn.GlideHelper;
import com.ralsaren.cn.R;
import com.ralsaren.cn.widget.RoundedCenterCrop;
import com.ralsaren.cn.widget.RoundedCornersTransform;

import java.io.File;

/**
 * 图片加载管理类
 */

public class ImageLoadUtils {


    public static void loadImage(String url, ImageView imageView,
                                 float radius, RoundedCornersTransform.CornerType cornerType) {
        // Crops to the view's shape first, then rounds the corners chosen by cornerType with the
        // given radius, so the rounding lands on the cropped edges. With the two transforms
        // swapped, the crop could cut the rounded corners off.
        if (isActivityDestroyed(imageView)) return;
        GlideHelper.with(imageView.getContext()).load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .transform(new CenterCrop(), new RoundedCornersTransform(radius, cornerType))
                .into(imageView);
    }


    /**
     * Same as the float form, for a corner radius in whole pixels.
     */
    public static void loadImage(String url, ImageView imageView, int radius,
                                 RoundedCornersTransform.CornerType cornerType, @DrawableRes int placeholder) {
        // The int radius is widened to float and handled by the float overload.
        loadImage(url, imageView, (float) radius, cornerType, placeholder);
    }

    public static void loadImage(String url, ImageView imageView, float radius,
                                 RoundedCornersTransform.CornerType cornerType, @DrawableRes int placeholder) {
        // The same drawable serves as the placeholder while loading and as the error image when
        // the load fails.
        if (isActivityDestroyed(imageView)) return;
        GlideHelper.with(imageView.getContext()).load(url)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .placeholder(placeholder)
                .error(placeholder)
                .transform(new CenterCrop(), new RoundedCornersTransform(radius, cornerType))
                .into(imageView);
    }

    public static void loadImage(String url, ImageView imageView, float radius
    ) {
        // Rounding here uses RoundedCenterCrop with a single radius instead of a per-corner type,
        // again applied after CenterCrop.
        if (isActivityDestroyed(imageView)) return;
        GlideHelper.with(imageView.getContext()).load(url)
                .apply(new  RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .transform(new CenterCrop(), new RoundedCenterCrop(radius))
                .into(imageView);
    }

    public static void loadImage(String url, ImageView imageView, float radius,
                                 @DrawableRes int placeholder) {
        if (isActivityDestroyed(imageView)) return;
        GlideHelper.with(imageView.getContext()).load(url)
                .placeholder(placeholder)
                .apply(new  RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .error(placeholder)
                .transform(new CenterCrop(), new RoundedCenterCrop(radius))
                .into(imageView);
    }

    public static void loadImage(String url, ImageView imageView) {
        // Center-crops to the view bounds, with no placeholder or error image.
        if (isActivityDestroyed(imageView)) return;
        GlideHelper.with(imageView.getContext()).load(url)
                .apply(new  RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .centerCrop()
                .into(imageView);
    }

    public static void loadImage(String url, ImageView imageView, @DrawableRes int placeholder) {
        if (isActivityDestroyed(imageView)) return;
        GlideHelper.with(imageView.getContext()).load(url)
                .apply(new  RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .placeholder(placeholder)
                .error(placeholder)
                .centerCrop()
                .into(imageView);
    }

    public static void loadBitmap(String url, ImageView imageView) {
        if (isActivityDestroyed(imageView)) return;
        GlideHelper.with(imageView.getContext()).load(url)
                .apply(new  RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .asBitmap()
                .into(imageView);
    }

    public static void loadResourceImage(int imgId, ImageView imageView) {
        if (isActivityDestroyed(imageView)) return;
        GlideHelper.with(imageView.getContext()).load(imgId)
                .apply(new  RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .asBitmap()
                .into(imageView);
    }

    public static void loadResourceImage(int imgId, ImageView imageView, int width, int height) {
        if (isActivityDestroyed(imageView)) return;
        // override fixes the decode size at width × height pixels, whatever size the view
        // measures.
        GlideHelper.with(imageView.getContext()).load(imgId)
                .apply(new  RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .override(width,height)
                .asBitmap()
                .into(imageView);
    }

    public static void loadImage(String url, ImageView imageView, int width, int height) {
        if (isActivityDestroyed(imageView)) return;
        GlideHelper.with(imageView.getContext()).load(url)
                .apply(new  RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .override(width,height)
                .asBitmap()
                .into(imageView);
    }

    public static void loadResourceImage(int imgId, ImageView imageView, @DrawableRes int placeholder) {
        if (isActivityDestroyed(imageView)) return;
        GlideHelper.with(imageView.getContext()).load(imgId)
                .apply(new  RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .placeholder(placeholder)
                .error(placeholder)
                .asBitmap()
                .into(imageView);
    }

    public static void loadResourceImage(int imgId, ImageView imageView, @DrawableRes int placeholder, int width, int height) {
        if (isActivityDestroyed(imageView)) return;
        GlideHelper.with(imageView.getContext()).load(imgId).override(width,height)
                .apply(new  RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .placeholder(placeholder)
                .error(placeholder)
                .asBitmap()
                .into(imageView);
    }

    public static void loadImage(String url, ImageView imageView, @DrawableRes int placeholder, int width, int height) {
        if (isActivityDestroyed(imageView)) return;
        GlideHelper.with(imageView.getContext()).load(url).override(width,height)
                .apply(new  RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .placeholder(placeholder)
                .error(placeholder)
                .asBitmap()
                .into(imageView);
    }


    public static void loadBitmap(String url, ImageView imageView, @DrawableRes int placeholder) {
        if (isActivityDestroyed(imageView)) return;
        GlideHelper.with(imageView.getContext()).load(url)
                .apply(new  RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .error(placeholder)
                .placeholder(placeholder)
                .asBitmap()
                .into(imageView);
    }

    public static void loadVideoThumbnail(String videoUrl, String thumbnailUrl, String duration,
                                          ImageView imageView, boolean cuttingType, @DrawableRes int placeholder) {
        if (isActivityDestroyed(imageView)) return;
        // A non-empty thumbnailUrl is loaded as it is through loadBitmap. Otherwise the URL is
        // derived from the video URL and loaded with the same cache setting, placeholder and
        // bitmap decoding.
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            loadBitmap(thumbnailUrl, imageView, placeholder);
        } else {
            String url = getThumbnailUrl(videoUrl,duration,cuttingType);
            GlideHelper.with(imageView.getContext()).load(url)
                    .apply(new  RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .placeholder(placeholder)
                    .error(placeholder)
                    .asBitmap()
                    .into(imageView);
        }
    }


    public static void loadVideoThumbnail(String videoUrl, String duration,
                                          ImageView imageView, boolean cuttingType, @DrawableRes int placeholder) {
        if (isActivityDestroyed(imageView)) return;
        String url = getThumbnailUrl(videoUrl,duration,cuttingType);
        // Keeps the source resolution and bypasses both the memory and disk caches, so each call
        // fetches the thumbnail again from its source.
        GlideHelper.with(imageView.getContext()).load(url)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .apply(new  RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                .placeholder(placeholder)
                .error(placeholder)
                .asBitmap()
                .into(imageView);
    }

    private static String getThumbnailUrl(String videoUrl,String duration, boolean cuttingType){
        // The suffix is skipped only when both values are all-digit strings, the configured start
        // exceeds the duration, and cuttingType is false. Every other case, including a missing or
        // non-numeric value, gets the suffix. Example: start "3000", duration "2000" and
        // cuttingType false make 3000 <= 2000 fail, so the URL comes back unchanged. With duration
        // "5000" the suffix is added.
        String  startMillisecond = AppUtils.CommonHelper.getString("thumbnail_start_millisecond");
        if (!TextUtils.isEmpty(startMillisecond) && !TextUtils.isEmpty(duration) && duration.matches("[0-9]+")
                && startMillisecond.matches("[0-9]+") ){
            if (Long.parseLong(startMillisecond) <= Long.parseLong(duration)|| cuttingType){
                videoUrl = appendThumbnailSuffix(videoUrl);
            }
        }else {
            videoUrl = appendThumbnailSuffix(videoUrl);
        }
        return videoUrl;
    }

    private static String appendThumbnailSuffix(String videoUrl){
        // With a query containing "format=json", the suffix goes before the '?':
        // "v.mp4?format=json" becomes "v.mp4.thumbnail?format=json". String.replace changes every
        // '?' in the URL. Any other URL gets ".thumbnail" added at the very end, after any query,
        // so "v.mp4?x=1" becomes "v.mp4?x=1.thumbnail".
        String[] urlArr =videoUrl.split("\\?");
        if ( urlArr.length > 1){
            if (urlArr[1].contains("format=json")){
                videoUrl = videoUrl.replace("?",".thumbnail?");
            }else {
                videoUrl = videoUrl + ".thumbnail";
            }
        }else {
            videoUrl = videoUrl + ".thumbnail";
        }
        return videoUrl;
    }

    /**
     * 从视频中获取第1秒的帧图片
     */
    public static void loadVideoFrame(String url, ImageView imageView, float radius) {

        if (isActivityDestroyed(imageView)) return;

        // Glide's frame option takes microseconds, so 1 × 1000000 selects the frame one second
        // into the video.
        final double microsecondsPerSecond = 1000000;
        final long frameTimeViewType = (long) (1 * microsecondsPerSecond);

        RequestOptions options = new RequestOptions().frame(frameTimeViewType);

        // The app's icon_video_image shows while decoding and when the frame cannot be read.
        // CenterCrop followed by RoundedCenterCrop rounds the cropped frame.
        GlideHelper.with(imageView.getContext())
                .applyDefaultRequestOptions(options)
                .load(url)
                .placeholder(R.mipmap.icon_video_image)
                .error(R.mipmap.icon_video_image)
                .transform(new CenterCrop(), new RoundedCenterCrop(radius))
                .into(imageView);
    }

    //加载原图
    public static void loadImageOriginal(String url, ImageView imageView) {
        if (isActivityDestroyed(imageView)) return;
        // Target.SIZE_ORIGINAL in both dimensions keeps the source resolution instead of
        // downsampling to the view. No disk cache strategy is set here, unlike most loaders in
        // this class.
        GlideHelper.with(imageView.getContext()).load(url)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(imageView);
    }




    public static void loadLocalFile(String filePath, ImageView imageView, @DrawableRes int placeholder) {
        if (isActivityDestroyed(imageView)) return;
        // The path is wrapped in a File so it loads as a local file. There is no loading
        // placeholder, and placeholder appears only on error. dontAnimate skips the transition,
        // and the memory cache stays in use.
        File file = new File(filePath);
        GlideHelper.with(imageView.getContext()).
                load(file).
                skipMemoryCache(false).
                dontAnimate().
                error(placeholder).
                override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).
                into(imageView);
    }

    private static boolean isActivityDestroyed(View view){
        // A null view throws NullPointerException here, before any load starts.
        return isActivityDestroyed(view.getContext());
    }

    private static boolean isActivityDestroyed(Context context){
        // Only a context that is itself an Activity can count as destroyed. An application
        // context, or a wrapper around an Activity, always passes and the load goes ahead.
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }
}
