// Stands in for the app's in-house library "vandalib" (camera.MyCamera), which no registry serves.
package com.vanda.vandalib.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.vanda.vandalibnetwork.utils.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Gets a photo from the camera or the album: showPhotoAndProcess() lets the user choose, the activity
 * passes its results to processonActivityResult, which copies the photo to the path that
 * TakePhotoInterface names and hands that path to UpdataUiForPhoto.
 */
public class MyCamera {
    private static final int REQUEST_CAMERA = 3021;
    private static final int REQUEST_ALBUM = 3022;
    private final Activity activity;
    private final Context context;
    private UpdataUiForPhoto mUpdataUiForPhoto;

    public interface UpdataUiForPhoto {
        void updataUiForPhotoPath(String path);
    }

    /** Where a camera photo and an album photo are to be stored. */
    public interface TakePhotoInterface {
        String getTakingPicturePath();

        String getTakingCellPicturePath();
    }

    public MyCamera(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public void setUpdataUiForPhotoInterface(UpdataUiForPhoto updataUiForPhoto) {
        mUpdataUiForPhoto = updataUiForPhoto;
    }

    public void showPhotoAndProcess() {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile()));
                            activity.startActivityForResult(intent, REQUEST_CAMERA);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            activity.startActivityForResult(intent, REQUEST_ALBUM);
                        }
                    }
                })
                .show();
    }

    /** The file the camera writes to (a fixed name, so it is found again after the activity is recreated). */
    private File cameraFile() {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        dir.mkdirs();
        return new File(dir, "mycamera_capture.jpg");
    }

    public void processonActivityResult(int requestCode, int resultCode, Intent data, TakePhotoInterface takePhoto) {
        if (resultCode != Activity.RESULT_OK || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM)) {
            return;
        }
        try {
            String path;
            InputStream in;
            if (requestCode == REQUEST_CAMERA) {
                path = takePhoto.getTakingPicturePath();
                in = new FileInputStream(cameraFile());
            } else {
                if (data == null || data.getData() == null) {
                    return;
                }
                path = takePhoto.getTakingCellPicturePath();
                in = context.getContentResolver().openInputStream(data.getData());
            }
            File target = new File(path);
            target.getParentFile().mkdirs();
            BitmapUtils.copyFile(in, target);
            if (requestCode == REQUEST_CAMERA) {
                cameraFile().delete();
            }
            if (mUpdataUiForPhoto != null) {
                mUpdataUiForPhoto.updataUiForPhotoPath(path);
            }
        } catch (IOException e) {
            Toast.makeText(context, "读取照片失败", Toast.LENGTH_SHORT).show();
        }
    }
}
