/*
 * Shows the signed-in user's avatar and name and lets the user change them. onCreate fills the
 * views from LoginHelper's UserInfo and wires three taps: avatar, nickname and change password. An
 * avatar tap opens a dialog for camera or gallery; each path asks for its runtime permissions
 * first, then starts another activity under a request code. onActivityResult sends the returned
 * picture to UploadImageController. The controller reports back through onBasicClick, which shows
 * the new avatar. A nickname result makes the name reload from LoginHelper.
 */
package com.fennono.ui.profile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennono.R;
import com.fennono.constant.Constants;
import com.fennono.controller.UploadImageController;
import com.fennono.helper.LoginHelper;
import com.fennono.model.UserInfo;
import com.fennono.ui.accounts.ChangeNickNameActivity;
import com.fennono.ui.accounts.ChangePwdActivity;
import com.fennono.ui.base.BaseActivity;
import com.fennono.ui.interfaces.BasicClickListener;
import com.fennono.ui.scan.RefuseActivity;
import com.fennono.util.StringUtils;
import com.fennono.util.ToastUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

/**
 * Function：个人资料
 */
public class UserInfoActivity extends BaseActivity implements BasicClickListener<String> {

    @BindView(R.id.iv_avatar)
    SimpleDraweeView ivAvatar;
    @BindView(R.id.layout_nickname)
    LinearLayout layoutNickname;
    @BindView(R.id.layout_avatar)
    LinearLayout layoutAvatar;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_changePwd)
    TextView tvChangePwd;
    /**
     * Built in onCreate with this activity as both context and BasicClickListener, so finished
     * uploads come back to onBasicClick.
     */
    private UploadImageController uploadImageController;
    /**
     * Chooses request codes: false sends camera results to 5 and gallery results to 4, which
     * upload directly; true would use 1 and 2, which first go through startPhotoZoom.
     */
    private boolean isCut = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        setTitle(R.string.user_info);
        uploadImageController = new UploadImageController(this, this);
        UserInfo userInfo = LoginHelper.getUserInfo();
        // A blank face value leaves the layout's default avatar in place.
        if (!StringUtils.isBlank(userInfo.getFace())) {
            try {
                Uri uri = Uri.parse(userInfo.getFace());
                ivAvatar.setImageURI(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tvNickname.setText(userInfo.getTruename());
        initListener();
    }

    private void initListener() {
        layoutAvatar.setOnClickListener(v -> {
            selectPhoto();
        });
        layoutNickname.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(this, ChangeNickNameActivity.class);
            // The result is checked in onActivityResult against Constants.REQUEST_CODE and
            // RESULT_CODE_NICKNAME_SUCCESS.
            startActivityForResult(intent, Constants.REQUEST_CODE);
        });
        tvChangePwd.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("title", getResources().getString(R.string.change_password));
            intent.setClass(this, ChangePwdActivity.class);
            startActivity(intent);
        });
    }

    private void selectPhoto() {
        final String[] items = {getResources().getString(R.string.take_photo),
                getResources().getString(R.string.from_pictures),};
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.title_select_photo));
        // which is the tapped item's index in items: 0 is the camera and 1 is the gallery.
        dialog.setItems(items, (dialogInterface, which) -> {
            switch (which) {
                case 0:
                    takePhoto();
                    break;
                case 1:
                    openGallery();
                    break;
            }
        });
        dialog.show();
    }

    private void takePhoto() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // From Android 13 (API 33) the storage-write permission is never granted; the camera
        // writes through the content Uri below.
        rxPermissions
                .request(Build.VERSION.SDK_INT >= 33 ? new String[]{Manifest.permission.CAMERA}
                        : new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .subscribe(granted -> {
                    // If camera permission is refused, nothing happens and the dialog choice is
                    // simply dropped.
                    if (granted) {
                        // The capture is only started when external storage is mounted, because
                        // the picture is written to UploadImageController.tempFile.
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The full picture is saved to tempFile. Cases 1 and 5 therefore read
                            // tempFile and never the returned intent. The camera gets a content Uri
                            // for it, since a file Uri given to another app throws from Android 7.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                                    "com.fennono.fileprovider", UploadImageController.tempFile));
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            startActivityForResult(intent, isCut ? 1 : 5);
                        } else {
                            ToastUtils.getInstance().show("没有SD卡");
                        }
                    }
                });
    }

    void openGallery() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // From Android 13 (API 33) reading pictures takes READ_MEDIA_IMAGES; the storage-write
        // permission is never granted there.
        rxPermissions
                .request(Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
                        : Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    // Unlike the camera path, a refusal here opens RefuseActivity and closes this
                    // screen.
                    if (granted) {
                        Intent intent;
                        if (Build.VERSION.SDK_INT < 19) {
                            intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                        } else {
                            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        }
                        startActivityForResult(intent, isCut ? 2 : 4);
                    } else {
                        startActivity(new Intent(this, RefuseActivity.class));
                        finish();
                    }
                });
    }


    @Override
    public void onBasicClick(String data) {
        // data is the image address handed back by UploadImageController, shown as the new avatar.
        Uri uri = Uri.parse(data);
        ivAvatar.setImageURI(uri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picture results count only on RESULT_OK; a cancelled camera or gallery falls through to
        // the nickname check and is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // With the full picture already in tempFile, only the crop size of 150 is
                    // passed.
                    uploadImageController.startPhotoZoom(150);
                    break;
                case 2:
                    if (data != null) {
                        uploadImageController.startPhotoZoom(data.getData(), 150);
                    }
                    break;
                case 3:
                    if (data != null) {
                        // Request code 3 carries the cropped picture, which setPicToView takes
                        // from the returned intent.
                        uploadImageController.setPicToView(data);
                    }
                    break;
                case 4:
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            // The gallery returns only a content Uri, so the controller reads and
                            // uploads the picture from that Uri.
                            uploadImageController.sendPicByUri(selectedImage);
                        }
                    }
                    break;
                case 5:
                    uploadImageController.UploadBitmap(UploadImageController.tempFile);
                    break;
            }
        } else {
            // The nickname screen returns a custom result code, not RESULT_OK, so it is handled in
            // this branch. The name is re-read from LoginHelper instead of from the returned
            // intent.
            if (requestCode == Constants.REQUEST_CODE && resultCode == Constants.RESULT_CODE_NICKNAME_SUCCESS) {
                UserInfo userInfo = LoginHelper.getUserInfo();
                tvNickname.setText(userInfo.getTruename());
            }
        }

    }
}
