package io.melletec.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 头像图片：从相册选（请求码 3001）、拍照（3000），再裁剪（3002）。拍照与裁剪的结果写在
 * cameraPath 的文件里；pendingUri 是拍照时返回的 Intent 不带地址时所用的地址。
 */
public class ImageHelper {

    public Uri pendingUri;
    public Uri cameraUri;
    public String cameraPath;
    private final Activity activity;

    public ImageHelper(Activity activity) {
        this.activity = activity;
    }

    public void openGallery() {
        pendingUri = null;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 3001);
    }

    public void takePhoto() {
        cameraPath = newFile("photo").getPath();
        cameraUri = CommonUtils.getFileUri(cameraPath);
        pendingUri = cameraUri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 3000);
    }

    /** Crops the picture to a square of the given size, into the file at cameraPath. */
    public void cropImage(Uri source, int width, int height) {
        cameraPath = newFile("crop").getPath();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, CommonUtils.getFileUri(cameraPath));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 3002);
    }

    private File newFile(String kind) {
        return new File(activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir(),
                kind + "_" + System.currentTimeMillis() + ".jpg");
    }
}
