/*
 * Frames flow from the camera to onPreviewFrame, which stops at the first decoded code. scan sends
 * the text through Retrofit and finishes the activity whatever the answer. The camera lives
 * between surfaceCreated and surfaceDestroyed, which happen only once the permission is granted
 * and the preview view is added.
 */
package com.fennono.ui.scan;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.fennono.R;
import com.fennono.api.HomeService;
import com.fennono.bean.home.ScanResultBean;
import com.fennono.model.ApiModel;
import com.fennono.network.RetrofitUtils;
import com.fennono.ui.base.BaseActivity;
import com.fennono.util.ToastUtils;
import com.fennono.util.UriUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.IOException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 扫一扫: shows the camera preview and decodes each frame until a code is found. The code's text
 * goes to the server, and the link in its answer is opened through UriUtils. Without the camera
 * permission RefuseActivity opens instead.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Held between surfaceCreated and surfaceDestroyed, and null at other times.
     */
    private Camera camera;
    /**
     * Set at the first decoded frame and never cleared, so only one code per screen reaches the
     * server.
     */
    private boolean scanned;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setTitle(R.string.rich_scan);
        new RxPermissions(this).request(Manifest.permission.CAMERA).subscribe(granted -> {
            if (granted) {
                // The preview is added only now, so its surface callbacks come after the grant.
                SurfaceView preview = new SurfaceView(this);
                preview.getHolder().addCallback(this);
                ((FrameLayout) findViewById(R.id.layout_preview)).addView(preview, 0);
            } else {
                startActivity(new Intent(this, RefuseActivity.class));
                finish();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open with no argument opens the first back-facing camera.
            camera = Camera.open();
            // Turns only the on-screen preview for portrait; the bytes handed to onPreviewFrame
            // keep the sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            // The callback runs for every preview frame until it is cleared.
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The callback is cleared before stopping and releasing, so no frame reaches
        // onPreviewFrame on a released camera. Setting camera to null makes a repeated call do
        // nothing.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (scanned) {
            return;
        }
        // Preview frames are NV21, whose first width*height bytes are the luminance plane.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The whole frame is used with no mirroring: for a 640x480 preview the source spans the
        // first 307200 bytes, one per pixel.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // decode throws NotFoundException when this frame holds no code; with default hints it
            // tries every format the reader knows.
            String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // Set before the request, so frames that arrive while it runs are skipped.
            scanned = true;
            scan(text);
        } catch (NotFoundException e) {
            // No code in this frame; the next frame is tried.
        }
    }

    private void scan(String text) {
        RetrofitUtils.getInstance().create(HomeService.class).scanCode(text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiModel<ScanResultBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Since scanned stays true, nothing would retry, so the screen closes.
                        ToastUtils.getInstance().show(R.string.operation_error);
                        finish();
                    }

                    @Override
                    public void onNext(ApiModel<ScanResultBean> response) {
                        if (response.isSuccessful() && response.getResult() != null) {
                            new UriUtils(CaptureActivity.this).openActivity(response.getResult().getUrl());
                        } else {
                            // An unsuccessful answer or empty data shows the server's message
                            // instead.
                            ToastUtils.getInstance().show(response.getErr_msg());
                        }
                        finish();
                    }
                });
    }
}
