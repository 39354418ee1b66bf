/*
 * Drives the login, register and forgotten-password screens under Robolectric against the test
 * server held in SERVER. It then checks the toasts, activity results, saved preferences and server
 * rows those screens leave behind. tryLogin and getCode are the shared steps: each types into a
 * form, taps, and idles the main looper before the test asserts. Tests that change a seed user put
 * the old value back with setUserField in a finally block. Registration uses newMobile, so each
 * run asks for a time-based number. ProfileTest reuses setUserField the same way.
 */
package com.fennono.accounts;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennono.AppTest;
import com.fennono.R;
import com.fennono.api.AccountService;
import com.fennono.api.MineService;
import com.fennono.helper.LoginHelper;
import com.fennono.network.RetrofitUtils;
import com.fennono.ui.accounts.ChangePwdActivity;
import com.fennono.ui.accounts.LoginActivity;
import com.fennono.ui.accounts.RegisterActivity;
import com.fennono.ui.dialog.ConfirmDialog;
import com.fennono.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4 login (and the session kept across a restart), J5 register, J6 reset password. */
public class AccountsTest extends AppTest {

    /**
     * Casts the view to EditText, so id must name a text field on that screen; setText replaces
     * whatever the field held.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Fills the login form and taps login; answers the latest toast. */
    static String tryLogin(LoginActivity login, String mobile, String password) {
        // Clearing the toasts first means a tap that shows none returns null instead of a message
        // left from an earlier call.
        ShadowToast.reset();
        type(login, R.id.et_mobile, mobile);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        // Idling runs the work the click posted; callers that need a server reply still wait on it
        // with idleUntil or waitForToast.
        shadowOf(login.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginKeepsTheSessionAndTheChoicesAndAnswers203() {
        LoginActivity login = start(LoginActivity.class);
        // Auto-login starts checked, and after login both choices are stored along with the mobile
        // and password.
        assertTrue(((CheckBox) login.findViewById(R.id.cb_auto_login)).isChecked());
        tryLogin(login, MOBILE, PASSWORD);
        idleUntil(login::isFinishing);
        // 203 is the result the login screen gives its caller on success; registration hands back
        // 204 in the same way.
        assertEquals(203, shadowOf(login).getResultCode());
        assertEquals(MOBILE, LoginHelper.getUserInfo().getMobile());
        // The stored info string only has to contain the token, so its other content can change
        // without breaking this check.
        assertTrue(PreferenceUtils.getString("info", "").contains(LoginHelper.getUserInfo().getToken()));
        assertEquals(MOBILE, PreferenceUtils.getString("user_name", ""));
        assertEquals(PASSWORD, PreferenceUtils.getString("user_password", ""));
        assertTrue(PreferenceUtils.getBoolean("auto_login", false));
        assertTrue(PreferenceUtils.getBoolean("remember_password", false));
    }

    @Test
    public void withoutRememberingNeitherThePasswordNorAutoLoginIsSaved() {
        LoginActivity login = start(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.cb_remember_password)).setChecked(false);
        // Unchecking remember-password also unchecks auto-login.
        assertFalse(((CheckBox) login.findViewById(R.id.cb_auto_login)).isChecked());
        tryLogin(login, MOBILE, PASSWORD);
        idleUntil(login::isFinishing);
        // Defaults of "x" and true make these checks fail if the keys were never written; an empty
        // string and false must actually be stored.
        assertEquals("", PreferenceUtils.getString("user_password", "x"));
        assertEquals("", PreferenceUtils.getString("user_name", "x"));
        assertFalse(PreferenceUtils.getBoolean("auto_login", true));
        assertFalse(PreferenceUtils.getBoolean("remember_password", true));
        // The login screen shows the saved choices again.
        LoginActivity again = start(LoginActivity.class);
        assertFalse(((CheckBox) again.findViewById(R.id.cb_auto_login)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.cb_remember_password)).isChecked());
    }

    @Test
    public void theLoginSendsThePasswordInTheBodyNotInTheUrl() {
        // A one-slot array lets the lambda record the request, since a captured local must be
        // effectively final.
        Request[] sent = new Request[1];
        OkHttpClient client = (OkHttpClient) RetrofitUtils.getInstance().callFactory();
        AccountService accounts = RetrofitUtils.getInstance().newBuilder()
                .callFactory(r -> client.newCall(sent[0] = r)).build().create(AccountService.class);
        assertTrue(accounts.onLogin(MOBILE, PASSWORD).toBlocking().value().isSuccessful());
        // The URL doubles as the assertion message, so a failure shows where the password
        // appeared.
        assertFalse(sent[0].url().toString(), sent[0].url().toString().contains(PASSWORD));
    }

    @Test
    public void badFormatsAreRefusedOnScreenWithoutARequest() {
        LoginActivity login = start(LoginActivity.class);
        String badMobile = login.getString(R.string.error_input_mobile);
        String badPassword = login.getString(R.string.error_input_password);
        // Each mobile breaks one rule: empty, first digit 2 instead of 1, ten digits, a letter, a
        // leading space.
        for (String mobile : new String[]{"", "23800000001", "1380000000", "1380000000a", " 1380000000"}) {
            assertEquals(mobile, badMobile, tryLogin(login, mobile, PASSWORD));
        }
        // The password cases are empty, 5 and 17 characters, a space inside, and a tab at the end.
        for (String password : new String[]{"", "12345", "12345678901234567", "123 456", "123456\t"}) {
            assertEquals(password, badPassword, tryLogin(login, MOBILE, password));
        }
        // The refusals must come from the screen alone, with no dialog shown.
        assertNull(ShadowDialog.getLatestDialog());
        // 6 and 16 characters of any kind pass the format check and go to the server.
        tryLogin(login, MOBILE, "a1!b2@");
        waitForToast("密码错误");
        // 19900000000 is not a seed user, so the server answers that it is not registered.
        tryLogin(login, "19900000000", "abcdefghijklmnop");
        waitForToast("该手机号尚未注册");
        // Neither refused login may leave a session or close the screen.
        assertFalse(LoginHelper.isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void theSavedSessionComesBackAfterARestart() {
        String token = login(MOBILE, PASSWORD).getToken();
        // A restart: the static is gone, the application's onCreate reads the preferences again.
        ReflectionHelpers.setStaticField(LoginHelper.class, "mUserInfo", null);
        assertFalse(LoginHelper.isLogin());
        // init rebuilds the user from the preferences written at login, so the same token must
        // come back.
        LoginHelper.init();
        assertEquals(token, LoginHelper.getUserInfo().getToken());
        assertEquals(MOBILE, LoginHelper.getUserInfo().getMobile());
        // The restored token still identifies the user to the server.
        assertTrue(RetrofitUtils.getInstance().create(MineService.class).getUserCenter().toBlocking().first().isSuccessful());

        // logout must also clear the stored session; otherwise the init that follows would restore
        // it.
        LoginHelper.logout();
        LoginHelper.init();
        assertFalse(LoginHelper.isLogin());
    }

    /** Asks for an SMS code for the mobile on a register or password screen; answers the code. */
    static String getCode(Activity a, String mobile) {
        // The mobile is typed first because the code is requested for the number in that field.
        type(a, R.id.et_mobile, mobile);
        click(a, R.id.btn_getcode);
        // The submit button turning enabled is the sign that the code request finished; the
        // password screen reuses the btn_register id, so this also works there.
        idleUntil(() -> a.findViewById(R.id.btn_register).isEnabled());
        // The code comes from the test server, not from the screen.
        return SERVER.smsCode(mobile);
    }

    /** Sets a field of a seed user back on the server after a test changed it. */
    static void setUserField(String mobile, String field, String value) {
        // The function returns null because only its change to the users array matters.
        SERVER.withState(db -> {
            db.getAsJsonArray("users").forEach(u -> {
                if (u.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                    // addProperty overwrites the field if it exists; a mobile with no user row
                    // changes nothing.
                    u.getAsJsonObject().addProperty(field, value);
                }
            });
            return null;
        });
    }

    static String newMobile() {
        // The remainder gives eight digits after 139. For example, nanoTime 123456789012 leaves
        // 56789012 and the mobile 13956789012, eleven digits as the login format wants.
        return "139" + String.format("%08d", System.nanoTime() % 100_000_000);
    }

    @Test
    public void registerWithAnSmsCodeThenTheLoginScreenLogsTheNewUserIn() {
        LoginActivity login = start(LoginActivity.class);
        // The title's right button opens registration for a result, which the login screen
        // receives further down.
        login.findViewById(R.id.all_title_right).performClick();
        ShadowActivity.IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), toRegister.intent.getComponent().getClassName());

        RegisterActivity register = start(RegisterActivity.class, toRegister.intent);
        Button getCode = register.findViewById(R.id.btn_getcode);
        // Register stays disabled until a code has been requested.
        assertFalse(register.findViewById(R.id.btn_register).isEnabled());
        String mobile = newMobile(), code = getCode(register, mobile);
        assertFalse(getCode.isEnabled());
        // After a request the button counts down; idling the main looper for 60 seconds runs the
        // countdown out and restores its label.
        assertTrue(getCode.getText().toString().matches("\\d+秒后重发"));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(getCode.isEnabled());
        assertEquals(register.getString(R.string.get_code), getCode.getText().toString());

        type(register, R.id.et_code, code);
        type(register, R.id.et_password, "pass1234");
        click(register, R.id.btn_register);
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        Button ok = ShadowDialog.getLatestDialog().findViewById(R.id.button_yes);
        assertEquals("马上查看", ok.getText().toString());
        ok.performClick();
        // Tapping the dialog's button sets result 204 and the intent that is passed to the login
        // screen below.
        assertEquals(204, shadowOf(register).getResultCode());
        Intent answer = shadowOf(register).getResultIntent();
        assertEquals("pass1234", SERVER.user(mobile).get("psd").getAsString());

        // Handing that result to the login screen is enough for it to log the new user in and
        // finish.
        shadowOf(login).receiveResult(toRegister.intent, 204, answer);
        idleUntil(login::isFinishing);
        assertEquals(mobile, LoginHelper.getUserInfo().getMobile());
    }

    @Test
    public void registerShowsTheRefusalOfAWrongCodeAndOfATakenMobile() {
        RegisterActivity register = start(RegisterActivity.class);
        // A seven-digit mobile is refused before any code is requested.
        type(register, R.id.et_mobile, "1380000");
        click(register, R.id.btn_getcode);
        assertEquals(register.getString(R.string.error_input_mobile), ShadowToast.getTextOfLatestToast());

        String mobile = newMobile(), code = getCode(register, mobile);
        // Changing only the first digit keeps the length and always differs: "123456" becomes
        // "223456", and "523456" becomes "123456".
        type(register, R.id.et_code, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        type(register, R.id.et_password, "pass1234");
        click(register, R.id.btn_register);
        waitForToast("验证码错误");
        // The correct code issued for the new mobile is now sent with a seed user's mobile, and
        // the server refuses it as already registered.
        type(register, R.id.et_mobile, MOBILE);
        type(register, R.id.et_code, code);
        click(register, R.id.btn_register);
        waitForToast("该手机号已注册");
        // Neither attempt may create the new user.
        assertNull(SERVER.user(mobile));
        assertFalse(register.isFinishing());
    }

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCode() {
        // CampaignTest copies this same seed user and password for its own user, so the finally
        // below must put the password back.
        String mobile = "13800000003", old = "abc12345";
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_forget_password);
        Intent intent = next(login);
        ChangePwdActivity reset = start(ChangePwdActivity.class, intent);
        // Opened from the forgot-password link, the shared password screen carries the
        // find-password title.
        assertEquals("找回密码", ((TextView) reset.findViewById(R.id.all_title_id)).getText().toString());
        try {
            type(reset, R.id.et_code, getCode(reset, mobile));
            type(reset, R.id.et_password, "newpwd99");
            click(reset, R.id.btn_register);
            waitForToast("密码修改成功，请重新登录");
            assertTrue(reset.isFinishing());
            // The new password must not appear in any message logged under HttpRequest.
            assertTrue(ShadowLog.getLogsForTag("HttpRequest").stream().noneMatch(l -> l.msg.contains("newpwd99")));

            // The old password must now fail and the new one must log in, which shows the reset
            // reached the server.
            tryLogin(login, mobile, old);
            waitForToast("密码错误");
            tryLogin(login, mobile, "newpwd99");
            idleUntil(login::isFinishing);
            assertEquals(mobile, LoginHelper.getUserInfo().getMobile());
        } finally {
            setUserField(mobile, "psd", old);
        }
    }
}
