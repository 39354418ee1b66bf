/*
 * Tests scanning and sharing. The scan test feeds a generated QR frame to the capture screen's
 * camera preview callback. It then checks the queue number the server gave, the result screen, and
 * that one QrcodeEvent reached this test, which is registered on the default EventBus only around
 * the scan. The share tests build a Share intent and check the app grid, toast, result code and
 * closing, both with and without share apps installed.
 */
package com.fennono.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.fennono.R;
import com.fennono.event.QrcodeEvent;
import com.fennono.model.Share;
import com.fennono.ui.MainActivity;
import com.fennono.ui.ShareActivity;
import com.fennono.ui.payment.ScanCodeResultActivity;
import com.fennono.ui.scan.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17 scan a code, J18 share. */
public class ScanShareTest extends HomeBase {
    /**
     * Counts QrcodeEvents received while this test is registered.
     */
    private int events;

    @Subscribe
    public void onQrcode(QrcodeEvent event) {
        events++;
    }

    /** A camera preview frame (NV21): the QR code of the text, in grey levels, then neutral colour. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // Encodes at the preview size, so each pixel maps to one bit of the matrix.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 holds width × height luma bytes, then width × height / 2 chroma bytes; 640 × 480
        // gives 460800. Filling with 128 leaves the chroma without colour.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int i = 0; i < width * height; i++) {
            // Pixel i lies at column i % width and row i / width. Set bits get luma 16 and clear
            // ones 235, the dark and light ends of video range.
            nv21[i] = (byte) (code.get(i % width, i / width) ? 16 : 235);
        }
        return nv21;
    }

    @Test
    public void aQueueCodeInThePreviewTakesANumberAndShowsTheResult() throws Exception {
        String mobile = newUser();
        login(mobile, "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = start(MainActivity.class);
        CaptureActivity capture = start(CaptureActivity.class, click(main.findViewById(R.id.tv_scan), CaptureActivity.class));
        SurfaceView preview = (SurfaceView) ((ViewGroup) capture.findViewById(R.id.layout_preview)).getChildAt(0);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            // Robolectric makes no surface: the test brings it up.
            callback.surfaceCreated(holder);
        }
        // The preview size is read from the screen's own camera, so the frame has the size the
        // callback gets.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();

        // Unregistering in finally means a failed wait leaves no subscriber behind for later
        // tests.
        EventBus.getDefault().register(this);
        try {
            shadowOf(camera).invokePreviewCallback(frame("FN-QUEUE-1", size.width, size.height));
            // The capture screen finishes once a code has been handled.
            idleUntil(() -> capture.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
        Intent result = opened(ScanCodeResultActivity.class);
        // The expected number comes from the appointment row the scan created for this user.
        String number = SERVER.rows("appoints", mobile).get(0).get("sort_num").getAsString();
        assertEquals("取号成功，您的号码是" + number, result.getStringExtra("msg"));
        assertEquals(200, result.getIntExtra("code", 0));
        assertEquals(1, events);
        ScanCodeResultActivity page = start(ScanCodeResultActivity.class, result);
        assertEquals(result.getStringExtra("msg"), ((TextView) page.findViewById(R.id.tv_msg)).getText().toString());
    }

    private static Intent share() {
        Share share = new Share();
        share.setUrl("https://m.app.example/invite.html");
        share.setTitle("分享有礼");
        share.setText("一起变美");
        share.setImgUrl(SERVER.base + "img/share.png");
        return new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("Share", share);
    }

    @Test
    public void theInstalledShareAppsAreListedAndASharedLinkReturns300() {
        // With these two packages installed, the grid lists four items.
        for (String app : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        ShareActivity page = start(ShareActivity.class, share());
        GridView grid = page.findViewById(R.id.gridView);
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        assertEquals(page.getString(R.string.share_succeed), ShadowToast.getTextOfLatestToast());
        // Sharing a link sets result code 300 and closes the screen.
        assertEquals(300, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutShareAppsItSaysSoAndCloses() {
        // With no share app installed, the screen shows a toast and closes at once.
        ShareActivity page = start(ShareActivity.class, share());
        assertEquals(page.getString(R.string.not_share_app), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
