/*
 * The page's callback name travels in the fragment arguments next to which. onCreate asks for
 * permissions and starts the camera or the gallery. onActivityResult dismisses the fragment, then
 * uploads the chosen file and passes the URL on.
 */
package com.fennono.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.fennono.controller.UploadImageController;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;

/**
 * Photo for a web page: takes a photo (which 0) or picks one from the gallery (which 1), uploads
 * it and hands its URL, with the page's callback name, to the listener. It shows no window of
 * its own and removes itself once the picture is chosen or the choice is cancelled.
 */
public class UploadImageFragment extends DialogFragment {

    private OnFragmentInteractionListener mListener;

    /**
     * The values go in arguments rather than fields, so which and callBack survive the fragment
     * being recreated.
     */
    public static UploadImageFragment newInstance(int which, String callBack) {
        UploadImageFragment fragment = new UploadImageFragment();
        Bundle args = new Bundle();
        args.putInt("which", which);
        args.putString("callBack", callBack);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnFragmentInteractionListener(OnFragmentInteractionListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With showsDialog off, the fragment creates no dialog window.
        setShowsDialog(false);
        boolean camera = getArguments().getInt("which") == 0;
        // The camera writes its photo to the shared temp file, so it needs storage access as well
        // as the camera; the gallery needs storage only.
        String[] permissions = camera
                ? new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // RxPermissions emits true only when every requested permission is granted; on refusal the
        // fragment removes itself without starting anything.
        new RxPermissions(getActivity()).request(permissions).subscribe(granted -> {
            if (!granted) {
                dismiss();
            } else if (camera) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(UploadImageController.tempFile));
                // Request code 1 marks the camera and 2 the gallery; onActivityResult treats any
                // code but 1 as the gallery.
                startActivityForResult(intent, 1);
            } else {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        String callBack = getArguments().getString("callBack");
        // Activity, callback name and listener are read before dismiss, so the upload's callback
        // works from these locals rather than from the removed fragment.
        OnFragmentInteractionListener listener = mListener;
        dismiss();
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The camera leaves its photo in tempFile through EXTRA_OUTPUT; the gallery returns a
        // content Uri, which getPath turns into a file path.
        File file = requestCode == 1 ? UploadImageController.tempFile
                : new File(UploadImageController.getPath(activity, data.getData()));
        UploadImageController.upload(activity, file, url -> listener.onFragmentInteraction(callBack, url));
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String callback, String faceUrl);
    }
}
