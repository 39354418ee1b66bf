/*
 * Turns a picture into the user's new avatar in three stages. An optional system crop returns a
 * bitmap, which is written to tempFile. That file, or a picked file resolved by getPath, is posted
 * to API.UPLOAD_IMG, and the returned URL is sent with the user's uid to API.UPDATE_FACE. The
 * stored UserInfo is updated and the listener called only when that second request succeeds; any
 * failure shows a toast instead. The activity must route its crop result, request code 3, to
 * setPicToView.
 */
package com.fennono.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.fennono.R;
import com.fennono.helper.LoginHelper;
import com.fennono.http.API;
import com.fennono.http.HttpRequest;
import com.fennono.http.ResponseListener;
import com.fennono.model.RequestResult;
import com.fennono.model.UserInfo;
import com.fennono.ui.interfaces.BasicClickListener;
import com.fennono.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Avatar upload: crops or takes the picture the activity got back, uploads it, makes it the
 * user's face and hands its URL to the listener.
 */
public class UploadImageController {

    /**
     * Where the camera writes its picture and where a cropped picture is saved.
     */
    public static File tempFile = new File(Environment.getExternalStorageDirectory(), "face_temp.jpg");

    private Activity activity;
    private BasicClickListener<String> listener;

    public UploadImageController(Activity activity, BasicClickListener<String> listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Crops whatever picture is already in tempFile, for example one the camera just wrote there.
     */
    public void startPhotoZoom(int size) {
        startPhotoZoom(Uri.fromFile(tempFile), size);
    }

    /**
     * Square crop of size x size pixels; the result comes back to the activity with request code 3.
     */
    public void startPhotoZoom(Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // These extras ask the crop activity for a 1:1 box scaled to size by size; for size 300
        // the result is a 300x300 bitmap.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // return-data true makes the cropped bitmap come back inside the result Intent under
        // "data", which is where setPicToView reads it.
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, 3);
    }

    /**
     * Expects the Intent of the crop result. With no bitmap there is nothing to upload, so it
     * returns without a message.
     */
    public void setPicToView(Intent data) {
        Bitmap photo = data.getParcelableExtra("data");
        if (photo == null) {
            return;
        }
        // Overwrites tempFile with the crop as a JPEG at quality 90. Try-with-resources closes the
        // stream before the upload reads the file.
        try (FileOutputStream out = new FileOutputStream(tempFile)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write stops here, so the upload never starts.
            return;
        }
        UploadBitmap(tempFile);
    }

    public void sendPicByUri(Uri uri) {
        // getPath turns a content Uri into a file path, because the upload reads the picture from
        // the file system.
        UploadBitmap(new File(getPath(activity, uri)));
    }

    /**
     * Runs two chained requests: upload returns the image URL, then UPDATE_FACE records it as the
     * user's face.
     */
    public void UploadBitmap(File file) {
        upload(activity, file, url -> {
            // Read inside the callback, so it takes the session that is current when the upload
            // finishes. The same object is changed and saved back after success.
            UserInfo userInfo = LoginHelper.getUserInfo();
            Map<String, Object> params = new HashMap<>();
            params.put("uid", userInfo.getUid());
            params.put("face", url);
            HttpRequest.getInstance(activity).post(API.UPDATE_FACE, params, new ResponseListener() {
                @Override
                public void onSuccess(RequestResult result) {
                    if (result.isSuccess()) {
                        // The local session changes only after the server accepts the new face, so
                        // a rejected update keeps the old avatar.
                        userInfo.setFace(url);
                        LoginHelper.setUserInfo(userInfo);
                        // The listener gets the URL only when both requests succeed.
                        listener.onBasicClick(url);
                    } else {
                        ToastUtils.getInstance().show(result.getMsg());
                    }
                }

                @Override
                public void onFailure(int errorEvent, Throwable e) {
                    ToastUtils.getInstance().show(R.string.operation_error);
                }
            });
        });
    }

    /**
     * File path of a picked image: the MediaStore path of a content Uri, else the Uri's own path.
     */
    public static String getPath(Context context, Uri uri) {
        // Asks the content resolver for the DATA column. When the query gives a null cursor or no
        // row, the Uri's own path is kept.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        String path = uri.getPath();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            // Closed whether or not a row was found.
            cursor.close();
        }
        return path;
    }

    /**
     * Uploads one image; the answer's data is the image URL, which goes to callback.
     */
    public static void upload(Context context, File file, BasicClickListener<String> callback) {
        // Sends a one-element path list, so PostUploadRequest puts the file in the part named
        // file0.
        HttpRequest.getInstance(context).postUpload(API.UPLOAD_IMG, Collections.singletonList(file.getPath()), new ResponseListener() {
            @Override
            public void onSuccess(RequestResult result) {
                if (result.isSuccess()) {
                    // The result's string form is taken as the image URL.
                    callback.onBasicClick(result.getResult().toString());
                } else {
                    ToastUtils.getInstance().show(result.getMsg());
                }
            }

            @Override
            public void onFailure(int errorEvent, Throwable e) {
                // A network error shows a generic message, and the callback is not called.
                ToastUtils.getInstance().show(R.string.operation_error);
            }
        });
    }
}
