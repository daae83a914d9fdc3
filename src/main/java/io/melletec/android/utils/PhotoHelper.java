package io.melletec.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Lets the user pick a picture: from the gallery, or a new photo from the camera. The result
 * comes back to the activity with request code 3001: the gallery's Uri in the data, or none for
 * a photo, which the camera wrote to imageUri.
 */
public class PhotoHelper {

    public static final int REQUEST_PICK = 3001;

    private final Activity activity;
    /** Where the camera writes the photo of the last openPicker. */
    public Uri imageUri = null;

    public PhotoHelper(Activity activity) {
        this.activity = activity;
    }

    public void openPicker() {
        File dir = new File(activity.getExternalCacheDir(), "photo");
        dir.mkdirs();
        imageUri = CommonUtils.getFileUri(new File(dir, System.currentTimeMillis() + ".jpg").getPath());
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        gallery.setType("image/*");
        Intent chooser = Intent.createChooser(gallery, "选择图片");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        activity.startActivityForResult(chooser, REQUEST_PICK);
    }

    /** The path of the compressed copy of a picture: beside it, "_small" added to its name. */
    public static String getCompressedPath(String path) {
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        String base = dot > slash ? path.substring(0, dot) : path;
        return base + "_small.jpg";
    }
}
