package com.belrimex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.belrimex.application.BaseConstants;
import com.belrimex.qiyunbaoshipper.app.ContactUsActivity;
import com.belrimex.qiyunbaoshipper.app.ForgetPwdActivity;
import com.belrimex.qiyunbaoshipper.app.LoginActivity;
import com.belrimex.qiyunbaoshipper.app.MainActivity;
import com.belrimex.qiyunbaoshipper.app.R;
import com.belrimex.qiyunbaoshipper.app.RegistActivity;
import com.belrimex.qiyunbaoshipper.app.StartActivity;
import com.belrimex.qiyunbaoshipper.app.UserAgreementActivity;
import com.belrimex.ui.BAlertDialog;
import com.belrimex.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, log in, register, forgotten password, contact us. */
public class LoginTest extends AppTestBase {

    /**
     * Reads the last URL the screen's WebView was asked to load, without fetching the page.
     */
    private static String loadedUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void startWithoutSavedLoginOpensLogin() {
        start(StartActivity.class);
        waitForStart(LoginActivity.class);
    }

    @Test
    public void startWithSavedLoginOpensMain() {
        loginAs("13800000001", "123456");
        start(StartActivity.class);
        waitForStart(MainActivity.class);
    }

    @Test
    public void newerVersionShowsUpdateDialogAndStays() {
        backend.setUpdateVersion(2);
        start(StartActivity.class);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BAlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(nextStarted());
    }

    @Test
    public void loginSavesTheUser() {
        loginAs("13800000001", "123456");
        // The phone is saved and the password field stays empty, and the LastLogin entry holds the
        // phone but not the password.
        assertEquals("13800000001", PreferencesUtils.getStringPreferences(BaseConstants.AccountManager_Phone, "Phone", ""));
        // the password is kept nowhere on the device
        assertEquals("", PreferencesUtils.getStringPreferences(BaseConstants.AccountManager_Password, "Password", ""));
        String last = PreferencesUtils.getStringPreferences(BaseConstants.AccountManager_NAME, "LastLogin", "");
        assertTrue(last.contains("13800000001") && !last.contains("123456"));
    }

    @Test
    public void wrongPasswordOrEmptyPhoneStays() {
        // A wrong password gives "密码错误"; then an empty phone is refused before any request, and
        // neither attempt opens a screen.
        LoginActivity login = tryLogin("13800000001", "bad");
        waitForToast("密码错误");
        type(login, R.id.et_log_username, "");
        click(login, R.id.btn_login);
        waitForToast("请输入手机号码！");
        assertNull(nextStarted());
    }

    private RegistActivity openRegister(LoginActivity login) {
        click(login, R.id.btn_regist);
        // Registration must be opened for a result with request code 10.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(10, started.requestCode);
        return start(RegistActivity.class, started.intent);
    }

    private void fillRegister(RegistActivity regist, String phone, String code) {
        type(regist, R.id.mobileEt, phone);
        type(regist, R.id.ed_code, code);
        type(regist, R.id.passwordEt, "654321");
        type(regist, R.id.passwordAgainEt, "654321");
        // The agreement box is ticked before submitting; both password fields get the same value.
        click(regist, R.id.id_check);
        click(regist, R.id.registerBtn);
    }

    @Test
    public void registerThenLogIn() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_log_username, "13800000001");
        RegistActivity regist = openRegister(login);
        type(regist, R.id.mobileEt, "13900000009");
        click(regist, R.id.getCodeBtn);
        waitUntil(() -> backend.lastCode("13900000009") != null);
        fillRegister(regist, "13900000009", backend.lastCode("13900000009"));
        waitUntil(regist::isFinishing);
        // A successful registration ends with result code 200; handed back to login, it clears the
        // phone typed before, and the new account can then log in.
        assertEquals(200, shadowOf(regist).getResultCode());
        shadowOf(login).receiveResult(new Intent(login, RegistActivity.class), 200, null);
        assertEquals("", text(login, R.id.et_log_username));
        loginAs("13900000009", "654321");
    }

    @Test
    public void registerRefusesWrongCodeAndKnownPhone() {
        // An already registered phone gets no code; for a new phone, any code other than the
        // issued one is refused: "111111" if the code is "000000", otherwise "000000".
        RegistActivity regist = start(RegistActivity.class);
        type(regist, R.id.mobileEt, "13800000001");
        click(regist, R.id.getCodeBtn);
        waitForToast("该手机号已注册");
        type(regist, R.id.mobileEt, "13900000008");
        click(regist, R.id.getCodeBtn);
        waitUntil(() -> backend.lastCode("13900000008") != null);
        fillRegister(regist, "13900000008", "000000".equals(backend.lastCode("13900000008")) ? "111111" : "000000");
        waitForToast("验证码错误");
        assertTrue(!regist.isFinishing());
    }

    @Test
    public void agreementLinkShowsAgreement() {
        RegistActivity regist = start(RegistActivity.class);
        click(regist, R.id.text_useragree);
        UserAgreementActivity agreement = start(UserAgreementActivity.class, waitForStart(UserAgreementActivity.class));
        assertEquals(BaseConstants.Agreement, loadedUrl(agreement));
        assertTrue(BaseConstants.Agreement.startsWith("http://127.0.0.1:" + backend.port()));
    }

    @Test
    public void forgottenPasswordSetsANewOne() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_login_forget);
        ForgetPwdActivity forget = start(ForgetPwdActivity.class, waitForStart(ForgetPwdActivity.class));
        type(forget, R.id.ed_for_phone, "13800000002");
        click(forget, R.id.btn_for_getyzm);
        waitUntil(() -> backend.lastCode("13800000002") != null);
        type(forget, R.id.ed_for_yzm, backend.lastCode("13800000002"));
        type(forget, R.id.ed_for_newpass, "abcdef");
        type(forget, R.id.ed_for_confirmPWD, "abcdef");
        click(forget, R.id.btn_for_sumbit);
        // Submitting returns to the login screen; the new password then works and the old one
        // "123456" is refused.
        waitForStart(LoginActivity.class);
        loginAs("13800000002", "abcdef");
        tryLogin("13800000002", "123456");
        waitForToast("密码错误");
    }

    @Test
    public void forgottenPasswordRefusesUnknownPhone() {
        ForgetPwdActivity forget = start(ForgetPwdActivity.class);
        type(forget, R.id.ed_for_phone, "13900000007");
        click(forget, R.id.btn_for_getyzm);
        waitForToast("该手机号未注册");
        // An unregistered phone is refused before any code is issued.
        assertNull(backend.lastCode("13900000007"));
    }

    @Test
    public void contactUsShowsTheAnswerPage() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_login_contact);
        ContactUsActivity contact = start(ContactUsActivity.class, waitForStart(ContactUsActivity.class));
        assertEquals(BaseConstants.Answer, loadedUrl(contact));
    }
}
