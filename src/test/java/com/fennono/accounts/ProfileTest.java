/*
 * Checks the profile screen against the test server: changing the nickname through
 * ChangeNickNameActivity, refusing bad nicknames on screen, and picking an avatar from the camera
 * or the gallery. Each test logs in a seed user first. Tests that change its truename or face
 * restore the old value in a finally block with AccountsTest.setUserField. choose taps the avatar
 * and an item of the dialog it opens, and returns the activity started for a result, so the test
 * can answer it with receiveResult.
 */
package com.fennono.accounts;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennono.AppTest;
import com.fennono.R;
import com.fennono.controller.UploadImageController;
import com.fennono.helper.LoginHelper;
import com.fennono.ui.accounts.ChangeNickNameActivity;
import com.fennono.ui.accounts.ChangePwdActivity;
import com.fennono.ui.profile.UserInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 change nickname, J8 profile and avatar. */
public class ProfileTest extends AppTest {

    @Test
    public void aNewNicknameIsSavedAndTheProfileShowsIt() {
        String old = login(MOBILE, PASSWORD).getTruename();
        UserInfoActivity profile = start(UserInfoActivity.class);
        assertEquals(old, text(profile, R.id.tv_nickname));
        // The change-password row opens the shared password screen with the change title, unlike
        // the forgot-password path in AccountsTest.
        profile.findViewById(R.id.tv_changePwd).performClick();
        Intent toPassword = next(profile);
        assertEquals(ChangePwdActivity.class.getName(), toPassword.getComponent().getClassName());
        assertEquals("修改密码", toPassword.getStringExtra("title"));

        profile.findViewById(R.id.layout_nickname).performClick();
        ShadowActivity.IntentForResult toChange = shadowOf(profile).getNextStartedActivityForResult();
        // Request code 100 lets the profile screen match the nickname result it receives below.
        assertEquals(100, toChange.requestCode);
        ChangeNickNameActivity change = start(ChangeNickNameActivity.class, toChange.intent);
        assertEquals(old, text(change, R.id.et_nickname));
        // This name has 21 characters, inside the accepted length; the refusal test uses 1 and 31
        // characters.
        String name = "这是一个超过十六个字但不超过三十个字的昵称";
        try {
            ((EditText) change.findViewById(R.id.et_nickname)).setText(name);
            change.findViewById(R.id.all_title_right).performClick();
            idleUntil(change::isFinishing);
            assertEquals(change.getString(R.string.change_succeed), ShadowToast.getTextOfLatestToast());
            // 205 is the result the nickname screen returns after a successful save.
            assertEquals(205, shadowOf(change).getResultCode());
            assertEquals(name, SERVER.user(MOBILE).get("truename").getAsString());

            // A result with no data is enough for the profile to show the new name.
            shadowOf(profile).receiveResult(toChange.intent, 205, null);
            assertEquals(name, text(profile, R.id.tv_nickname));
        } finally {
            AccountsTest.setUserField(MOBILE, "truename", old);
        }
    }

    @Test
    public void anEmptyOrWrongLengthNicknameIsRefusedOnScreen() {
        login(MOBILE, PASSWORD);
        ChangeNickNameActivity change = start(ChangeNickNameActivity.class);
        // Each row pairs a nickname with the name of the string resource its toast must show;
        // three spaces count as empty.
        String[][] cases = {{"", "nickname_input_empty"}, {"   ", "nickname_input_empty"}, {"芳", "input_nickname_error"},
                {new String(new char[31]).replace('\0', '字'), "input_nickname_error"}};
        for (String[] c : cases) {
            ((EditText) change.findViewById(R.id.et_nickname)).setText(c[0]);
            change.findViewById(R.id.all_title_right).performClick();
            // getIdentifier turns the resource name into its id, so the table can hold names
            // instead of ids.
            int id = change.getResources().getIdentifier(c[1], "string", change.getPackageName());
            assertEquals(c[0], change.getString(id), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(change.isFinishing());
        // None of the refused names may reach the server.
        assertEquals(LoginHelper.getUserInfo().getTruename(), SERVER.user(MOBILE).get("truename").getAsString());
    }

    /** Taps the avatar and picks the camera (0) or the gallery (1); answers the screen asked for. */
    private static ShadowActivity.IntentForResult choose(UserInfoActivity profile, int which) {
        profile.findViewById(R.id.layout_avatar).performClick();
        // The list item is clicked with no view, at position and id both equal to which, and the
        // looper is idled so the screen can start its next activity.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, which, which);
        shadowOf(profile.getMainLooper()).idle();
        return shadowOf(profile).getNextStartedActivityForResult();
    }

    @Test
    public void aPhotoOpensTheCameraWithAUriItMayWrite() {
        login(MOBILE, PASSWORD);
        // On Android 13 and later the storage-write permission is never granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Mounted storage whose directory is the folder of UploadImageController.tempFile gives
        // the camera path a place to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(UploadImageController.tempFile.getParentFile().toPath());
        ShadowActivity.IntentForResult shot = choose(start(UserInfoActivity.class), 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The output must be a content URI, not a file URI.
        assertEquals("content", ((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
    }

    @Test
    public void aPhotoFromTheGalleryBecomesTheAvatar() throws Exception {
        login(MOBILE, PASSWORD);
        String old = SERVER.user(MOBILE).get("face").getAsString();
        // The gallery path is tested with only the image-read permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        UserInfoActivity profile = start(UserInfoActivity.class);
        ShadowActivity.IntentForResult pick = choose(profile, 1);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        File photo = new File(profile.getCacheDir(), "me.jpg");
        // The server must store these exact bytes as the new face file.
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 1, 2, 3, 4, 5};
        Files.write(photo.toPath(), bytes);
        try {
            // Answering the pick with the file's URI must lead to an upload; the test then waits
            // until the user's face differs from the old one.
            shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            idleUntil(() -> !old.equals(LoginHelper.getUserInfo().getFace()));
            String face = LoginHelper.getUserInfo().getFace();
            assertEquals(face, SERVER.user(MOBILE).get("face").getAsString());
            assertArrayEquals(bytes, SERVER.file(face));
            SimpleDraweeView avatar = profile.findViewById(R.id.iv_avatar);
            // The controller's text is expected to name the new face, which shows the view now
            // loads it.
            assertTrue(avatar.getController().toString(), avatar.getController().toString().contains(face));
        } finally {
            AccountsTest.setUserField(MOBILE, "face", old);
        }
    }
}
