/*
 * A portrait screen that gets one image from the gallery or camera and lets the user crop it.
 * onCreate immediately opens ImageSelectorActivity with the request code and options this screen
 * was started with. When the selector returns, onActivityResult loads the first returned image
 * into the ClipViewLayout, or finishes. Tapping the title bar's right view crops the image and
 * saves the bitmap to the image cache. The saved path is returned under select_result, together
 * with whether the image came from the camera. The static openActivity overloads and dataPackages
 * build the extras that onCreate reads.
 */
package com.donkingliang.imageselector;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.base.library.widget.TitleBarLayout;
import com.donkingliang.imageselector.utils.ImageUtil;
import com.donkingliang.imageselector.utils.StringUtils;
import com.donkingliang.imageselector.view.ClipViewLayout;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;

/**
 * 描 述：加载本地单张图片，并提供裁剪
 */

public class ClipImageRadioActivity extends Activity implements View.OnClickListener {
    /**
     * The request code from the caller; it is reused to launch the selector and checked in
     * onActivityResult so that only that result is loaded.
     */
    private int requestCode;
    /**
     * Copied from the selector's result and returned unchanged with the cropped image.
     */
    private boolean isCameraImage;
    private int clipType;

    private ClipViewLayout clipView;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(com.donkingliang.imageselector.R.layout.activity_clip_radio_image);
        Intent intent = getIntent();
        // Defaults to 0 when the caller gave none.
        requestCode = intent.getIntExtra("requestCode", 0);
        QMUIStatusBarHelper.translucent(this);
        //开始启动相机或展示图片
        ImageSelectorActivity.openActivity(this,
                requestCode
                , true
                , intent.getBooleanExtra("is_view_image", true)
                , intent.getBooleanExtra("is_camera", true)
                , 0
                ,intent.getStringArrayListExtra("selected"));
        // The selector is started before initViews, but its result arrives later through
        // onActivityResult, by which time clipView has been assigned.
        initViews();


        // Crop type, 2 when the extra is missing; it is applied now and again when an image
        // arrives.
        clipType = getIntent().getIntExtra("type", 2);
        clipView.setClipType(clipType);
    }


    private void initViews() {
        clipView = (ClipViewLayout) findViewById(R.id.clipViewLayout);
        TitleBarLayout titleBarLayout = findViewById(R.id.custom_title_bar);
        titleBarLayout.getRightTitleView().setOnClickListener(this);
        titleBarLayout.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //请求相册或相机成功后获取到图片资源，加载到裁剪控件中
        if (data != null && requestCode == this.requestCode) {
            ArrayList<String> temps = data.getStringArrayListExtra("select_result");
            isCameraImage = data.getBooleanExtra("is_camera_image", false);
            // Only the first path is used, and it is parsed as a Uri for the crop view.
            String image = temps.get(0);
            if (image != null) {
                clipView.setVisibility(View.VISIBLE);
                clipView.setClipType(clipType);
                clipView.setImageSrc(Uri.parse(image));
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Overloads for Activity, support Fragment and platform Fragment callers. Each starts this
     * screen for a result under requestCode, so the cropped image comes back to that caller's
     * onActivityResult.
     */
    public static void openActivity(Activity activity, int requestCode, boolean isShow, boolean isCamera, ArrayList<String> selected, int clipImageRadioType) {
        Intent intent = new Intent(activity, ClipImageRadioActivity.class);
        Bundle bundle = dataPackages(requestCode, isShow, isCamera, selected, clipImageRadioType);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openActivity(Fragment fragment, int requestCode, boolean isShow, boolean isCamera, ArrayList<String> selected, int clipImageRadioType) {
        Intent intent = new Intent(fragment.getContext(), ClipImageRadioActivity.class);
        Bundle bundle = dataPackages(requestCode, isShow, isCamera, selected, clipImageRadioType);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void openActivity(android.app.Fragment fragment, int requestCode, boolean isShow, boolean isCamera, ArrayList<String> selected, int clipImageRadioType) {
        Intent intent = new Intent(fragment.getActivity(), ClipImageRadioActivity.class);
        Bundle bundle = dataPackages(requestCode, isShow, isCamera, selected, clipImageRadioType);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * These keys must match what onCreate reads: requestCode, type, is_view_image, is_camera and
     * selected.
     */
    public static Bundle dataPackages(int requestCode, boolean isShowImage, boolean isCamera, ArrayList<String> mSelectImages, int clipImageRadioType) {
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        bundle.putInt("type",clipImageRadioType);
        bundle.putBoolean("is_view_image", isShowImage);
        bundle.putBoolean("is_camera", isCamera);
        bundle.putStringArrayList("selected", mSelectImages);
        return bundle;
    }


    @Override
    public void onClick(View view) {
        // Only the title bar's right view uses this listener, so any click here means save.
        saveClipBitmap();
    }

    /**
     * 保存显示的截图
     */
    private void saveClipBitmap() {
        // When clip() returns null, the screen stays open and no result is set.
        Bitmap zoomedCropBitmap = clipView.clip();
        if (zoomedCropBitmap == null) {
            Log.e("android", "zoomedCropBitmap == null");
            return;
        } else {
            String filePath = ImageUtil.saveImage(zoomedCropBitmap, ImageUtil.getImageCacheDir(this) + ImageUtil.CLIP_IMAGE_DIR);
            // The bitmap is recycled right after saving, so it must not be used after this line.
            zoomedCropBitmap.recycle();
            // If saving gave no path, no result is set, and the caller receives RESULT_CANCELED
            // after finish().
            if (StringUtils.isNotEmptyString(filePath)) {
                ArrayList<String> temps = new ArrayList<>();
                temps.add(filePath);
                Intent data = new Intent();
                data.putStringArrayListExtra("select_result", temps);//返回选择的图片数据。
                data.putExtra("is_camera_image", isCameraImage);//这个字段用来标识数据是否是拍照的。
                setResult(RESULT_OK, data);
            }
            finish();
        }
    }

}
