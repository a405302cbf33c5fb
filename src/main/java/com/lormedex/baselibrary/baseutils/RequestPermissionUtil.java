/*
 * Static helpers that request runtime permissions through XXPermissions and open PictureSelector
 * to pick or preview images. requestPermission calls the listener only when every requested
 * permission is granted, and records a permanent denial in SharedPreferencesUtilTwo. The caller is
 * told nothing on denial. The pick methods start an activity for result, so the calling Activity
 * receives the selection under CHOOSE_REQUEST. All picker calls load images with the private
 * GlideEngine.
 */
package com.lormedex.baselibrary.baseutils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.util.List;

/**
 * 描述：运行时权限申请（XXPermissions）与图片选择（PictureSelector，结果的请求码为 {@link PictureConfig#CHOOSE_REQUEST}）
 */
public class RequestPermissionUtil {

    /**
     * 全部授予后回调 listener。有权限被拒绝且不再询问时记下 IS_NEVER（{@link SharedPreferencesUtilTwo}）
     */
    public static void requestPermission(Activity activity, String[] permissions, OnGrantedListener listener) {
        XXPermissions.with(activity)
                .permission(permissions)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> granted, boolean all) {
                        // all is false when only some of the set was granted, so partial grants do
                        // not reach the listener.
                        if (all) {
                            listener.onGranted();
                        }
                    }

                    @Override
                    public void onDenied(List<String> denied, boolean never) {
                        // never means the user chose not to be asked again. The flag is only ever
                        // set to true in this code.
                        if (never) {
                            SharedPreferencesUtilTwo.putBoolean("IS_NEVER", true);
                        }
                    }
                });
    }

    /**
     * 相机权限（扫码）
     */
    public static void requestPhotoPermission(Activity activity, OnGrantedListener listener) {
        // A single CAMERA permission, sent through the general method.
        requestPermission(activity, new String[]{Manifest.permission.CAMERA}, listener);
    }

    /**
     * 选择一张图片，压缩后返回
     */
    public static void selectSinglePhotos(Activity activity) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.INSTANCE)
                .selectionMode(PictureConfig.SINGLE)
                .isCompress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 最多选择 max 张图片，selectList 为已选中的图片，结果为新的全部选择
     */
    public static void selectMultiplePhotos(Activity activity, int max, List<LocalMedia> selectList) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.INSTANCE)
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(max)
                .selectionData(selectList)
                .isCompress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 从第 position 张开始全屏预览
     */
    public static void lookPhotos(Activity activity, int position, List<LocalMedia> list) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.INSTANCE)
                .openExternalPreview(position, list);
    }

    public interface OnGrantedListener {
        void onGranted();
    }

    /**
     * PictureSelector 用 Glide 加载图片
     */
    private static final class GlideEngine implements ImageEngine {

        /**
         * Holds no state, so one shared instance serves every picker call.
         */
        static final GlideEngine INSTANCE = new GlideEngine();

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            // Folder covers and grid cells are center-cropped to fill their views, while full
            // images load uncropped.
            Glide.with(context).load(url).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).centerCrop().into(imageView);
        }
    }
}
