/*
 * Robolectric tests that drive the account screens against a local backend: viewing the profile
 * and its photos, uploading a head photo from the camera, editing the contact phone, completing
 * the profile with ID and licence photos, settings, password change and logout. Each test logs in
 * through AppTestBase helpers, starts activities, taps views and waits for toasts, images or an
 * idle network, then checks the login JSON saved in preferences and the backend's records. Native
 * graphics mode makes bitmaps real, so images can be told apart by their decoded widths.
 */
package com.belrimex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrimex.application.BaseConstants;
import com.belrimex.qiyunbaoshipper.app.AboutUsActivity;
import com.belrimex.qiyunbaoshipper.app.ChangePwdActivity;
import com.belrimex.qiyunbaoshipper.app.LoginActivity;
import com.belrimex.qiyunbaoshipper.app.MyInfoActivity;
import com.belrimex.qiyunbaoshipper.app.MyInfoEditActivity;
import com.belrimex.qiyunbaoshipper.app.PerfectDataActivity;
import com.belrimex.qiyunbaoshipper.app.R;
import com.belrimex.qiyunbaoshipper.app.SettingActivity;
import com.belrimex.qiyunbaoshipper.app.StartActivity;
import com.belrimex.qiyunbaoshipper.bean.ApiConfig;
import com.belrimex.qiyunbaoshipper.bean.UserInfo;
import com.belrimex.util.PreferencesUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import static backend.Backend.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My profile and head photo, completing the profile, settings, password change, about, logout. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppTestBase {

    /** A PNG w pixels wide, written where a camera or gallery app leaves it. */
    private static File photo(File file, int w) throws IOException {
        // Creates the parent directories so that paths the app hands to the camera can be written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The height is fixed at 30, so the tests identify which picture an ImageView shows by
            // its width alone.
            Bitmap.createBitmap(w, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static File photo(String name, int w) throws IOException {
        // Puts the file under the app's external files directory, where a file uri can point to it
        // as a gallery result.
        return photo(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name), w);
    }

    /** Width of the bitmap an ImageView shows, -1 if none. */
    private static int width(View v) {
        // -1 covers both no drawable and a drawable that isn't a bitmap.
        return ((ImageView) v).getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().getWidth() : -1;
    }

    private static View popup() {
        // The latest popup is either the photo-source menu or the enlarged photo, depending on the
        // step.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static UserInfo saved() {
        // Parses the saved last login as UserInfo; after logout the stored value is "", and Gson
        // returns null for it.
        return new Gson().fromJson(PreferencesUtils.getStringPreferences(BaseConstants.AccountManager_NAME, "LastLogin", ""), UserInfo.class);
    }

    /** Taps an add button, "从相册选择", and the gallery returns the file; waits for the upload. */
    private static void addFromGallery(PerfectDataActivity per, int add, File f, BooleanSupplier shown) {
        click(per, add);
        // button2 is the gallery choice in the photo-source menu.
        popup().findViewById(R.id.button2).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(per).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returns a file uri, for which getAbsoluteImagePath returns the path directly.
        shadowOf(per).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        waitUntil(shown);
        // Waits for the network to go idle so the next step doesn't race the upload.
        waitUntil(AppTestBase::netIdle);
    }

    @Test
    public void profileShowsUserAndPhotosAndEnlargesTheTappedOne() {
        assertTrue(start(MyInfoActivity.class).isFinishing()); // no saved login: the login screen opens instead
        waitForStart(LoginActivity.class);
        // Adds a third ID photo to the user's backend record before login, so the server returns
        // three.
        backend.find("users", "user_phone", "13800000001").getAsJsonArray("Id_urls").add("/images/receipt.png");
        loginAs("13800000001", "123456");
        MyInfoActivity info = start(MyInfoActivity.class);
        assertEquals("张三", text(info, R.id.tv_info_realname));
        assertEquals("13800000001", text(info, R.id.tv_info_phonenum));
        // three ID photos: the last two show, newest first
        waitUntil(() -> width(info.findViewById(R.id.iv_info_sfz1)) == 1 && width(info.findViewById(R.id.iv_info_sfz2)) == 20
                && width(info.findViewById(R.id.iv_info_qyzz1)) == 16);
        // Only one licence photo exists, so the second licence view stays hidden.
        assertEquals(View.GONE, info.findViewById(R.id.iv_info_qyzz2).getVisibility());
        click(info, R.id.iv_info_sfz2);
        View big = popup();
        waitUntil(() -> width(big) == 20);
        // Closes the enlarged view first, so popup() then returns the one opened by the next tap.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        click(info, R.id.iv_info_sfz1);
        View big1 = popup();
        waitUntil(() -> width(big1) == 1);
    }

    @Test
    public void headPhotoFromCameraIsUploadedSavedAndKept() throws IOException {
        // The camera flow needs mounted external storage for its output file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        loginAs("13800000002", "123456");
        MyInfoActivity info = start(MyInfoActivity.class);
        click(info, R.id.iv_info_head);
        popup().findViewById(R.id.button1).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Writes a 48px photo at the path the app asked the camera to fill.
        photo(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 48);
        // The data intent is null because the photo arrives through EXTRA_OUTPUT.
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitForToast("上传成功");
        assertEquals(48, width(info.findViewById(R.id.iv_info_head)));
        // The upload alone doesn't change the profile; this button submits it.
        click(info, R.id.btn_myinfo);
        waitForToast("成功");
        // Logging in again refreshes the saved JSON from the server.
        loginAs("13800000002", "123456");
        assertTrue(saved().getUser_headurl().startsWith("/upload/"));
        MyInfoActivity again = start(MyInfoActivity.class);
        waitUntil(() -> width(again.findViewById(R.id.iv_info_head)) == 48);
        // Clearing the cache removes the "comp_" files written by compressImg.
        click(start(SettingActivity.class), R.id.cb_set_clean); // the compressed upload goes with the cache
        try (Stream<Path> cache = Files.walk(again.getCacheDir().toPath())) {
            assertTrue(cache.noneMatch(p -> p.getFileName().toString().startsWith("comp_")));
        }
    }

    @Test
    public void contactPhoneEditedThenSubmitted() {
        loginAs("13800000002", "123456");
        MyInfoActivity info = start(MyInfoActivity.class);
        click(info, R.id.et_info_contactphone);
        MyInfoEditActivity edit = start(MyInfoEditActivity.class, waitForStart(MyInfoEditActivity.class));
        type(edit, R.id.edit_contactphone, "13912345678");
        click(edit, R.id.titlebar_right);
        assertTrue(edit.isFinishing());
        // Hands the edit screen's result back to the profile screen by hand, since the test runs
        // both activities itself.
        shadowOf(info).receiveResult(new Intent(info, MyInfoEditActivity.class), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        click(info, R.id.btn_myinfo);
        waitForToast("成功");
        assertEquals("13912345678", text(info, R.id.et_info_contactphone));
        loginAs("13800000002", "123456");
        assertEquals("13912345678", saved().getUser_linkphone());
    }

    @Test
    public void completingTheProfileSendsNameCompanyAndPhotos() throws IOException {
        loginAs("13800000005", "123456");
        PerfectDataActivity per = start(PerfectDataActivity.class);
        // Each empty field is reported in turn; with no photos at all, the licence prompt comes
        // after the name and company prompts.
        click(per, R.id.btn_perdata_sumbit);
        waitForToast("请输入姓名");
        type(per, R.id.et_perdata_realname, "王五");
        click(per, R.id.btn_perdata_sumbit);
        waitForToast("请输入企业名称");
        type(per, R.id.et_perdata_bussinessname, "广州南方贸易有限公司");
        click(per, R.id.btn_perdata_sumbit);
        waitForToast("请添加营业执照照片");
        GridView licences = per.findViewById(R.id.gb_per_qyzz);
        // Two taps on add1 fill the front and back ID frames in turn; two taps on add2 grow the
        // licence grid.
        addFromGallery(per, R.id.iv_perdata_add1, photo("front.png", 90), () -> width(per.findViewById(R.id.frame_img1)) == 90);
        addFromGallery(per, R.id.iv_perdata_add1, photo("back.png", 90), () -> width(per.findViewById(R.id.frame_img2)) == 90);
        addFromGallery(per, R.id.iv_perdata_add2, photo("l1.png", 60), () -> licences.getAdapter() != null && licences.getAdapter().getCount() == 1);
        addFromGallery(per, R.id.iv_perdata_add2, photo("l2.png", 60), () -> licences.getAdapter().getCount() == 2);
        click(per, R.id.btn_perdata_sumbit);
        waitForToast("提交成功，请等待审核");
        // Confirming the success dialog closes the screen.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_custom_dialog).performClick();
        assertTrue(per.isFinishing());
        UserInfo u = saved();
        assertEquals("王五", u.getUser_truename());
        assertEquals(2, u.getId_urls().size());
        assertEquals(2, u.getUrls().size());
        // The server records user_state "2" after submission.
        assertEquals("2", str(backend.find("users", "user_phone", "13800000005"), "user_state"));
        MyInfoActivity info = start(MyInfoActivity.class);
        // The newly uploaded 90px ID and 60px licence photos show on the profile as the latest
        // ones.
        waitUntil(() -> width(info.findViewById(R.id.iv_info_sfz2)) == 90 && width(info.findViewById(R.id.iv_info_qyzz2)) == 60);
    }

    @Test
    public void flagModeLocksNameAndShowsStoredLicences() throws IOException {
        loginAs("13800000006", "123456");
        PerfectDataActivity per = start(PerfectDataActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PerfectDataActivity.class).putExtra("flag", 1));
        assertEquals("周六", text(per, R.id.et_perdata_realname));
        assertFalse(per.findViewById(R.id.et_perdata_realname).isEnabled() || per.findViewById(R.id.et_perdata_bussinessname).isEnabled());
        assertFalse(per.findViewById(R.id.iv_perdata_add2).isClickable());
        GridView grid = per.findViewById(R.id.gb_per_qyzz);
        // The stored licence comes from the server as a 16px image.
        waitUntil(() -> grid.getChildCount() == 1 && width(grid.getChildAt(0).findViewById(R.id.item_gb_ig)) == 16);
        click(per, R.id.btn_perdata_sumbit);
        waitForToast("请添加身份证照片");
        // both sides added, then the front one deleted: the back moves to the front and its own side is empty again
        addFromGallery(per, R.id.iv_perdata_add1, photo("front.png", 90), () -> width(per.findViewById(R.id.frame_img1)) == 90);
        addFromGallery(per, R.id.iv_perdata_add1, photo("back.png", 70), () -> width(per.findViewById(R.id.frame_img2)) == 70);
        // Tapping img1 deletes the front photo.
        click(per, R.id.img1);
        assertEquals(70, width(per.findViewById(R.id.frame_img1)));
        // Clears the earlier toasts so waitForToast matches the new one.
        ShadowToast.reset();
        click(per, R.id.btn_perdata_sumbit);
        waitForToast("请添加身份证照片");
    }

    @Test
    public void settingsShowVersionClearCacheAndOpenAbout() throws IOException {
        loginAs("13800000002", "123456");
        SettingActivity set = start(SettingActivity.class);
        assertEquals("v1.0", text(set, R.id.setting_version));
        File junk = new File(set.getCacheDir(), "junk.tmp");
        assertTrue(junk.createNewFile());
        click(set, R.id.cb_set_clean);
        assertFalse(junk.exists());
        Dialog d = ShadowDialog.getLatestDialog();
        // Reaches the message TextView through the content frame and the first child of its root
        // layout.
        assertEquals("缓存已清除！", ((TextView) ((ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText().toString());
        // The dialog closes itself after about a second; idling 1100ms gets past that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(d.isShowing());
        click(set, R.id.cb_set_about);
        AboutUsActivity about = start(AboutUsActivity.class, waitForStart(AboutUsActivity.class));
        assertEquals(ApiConfig.AboutUsURL, shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
        // The About page URL points at the local backend, which answers it with 200.
        assertTrue(ApiConfig.AboutUsURL.startsWith("http://127.0.0.1:" + backend.port()));
        assertEquals(200, ((HttpURLConnection) new URL(ApiConfig.AboutUsURL).openConnection()).getResponseCode());
    }

    private static void changePwd(ChangePwdActivity pwd, String old, String p1, String p2) {
        type(pwd, R.id.ed_change_oldpwd, old);
        type(pwd, R.id.ed_change_newpwd, p1);
        type(pwd, R.id.ed_change_confirmpwd, p2);
        click(pwd, R.id.btn_change_sumbit);
    }

    @Test
    public void changePasswordChecksOldAndRepeatThenNewOneLogsIn() {
        loginAs("13800000002", "123456");
        SettingActivity set = start(SettingActivity.class);
        click(set, R.id.cb_set_changePwd);
        ChangePwdActivity pwd = start(ChangePwdActivity.class, waitForStart(ChangePwdActivity.class));
        // A wrong old password is tried first, then a mismatched repeat, then a valid change.
        changePwd(pwd, "654321", "abcdef", "abcdef");
        waitForToast("密码与以前的不一样");
        changePwd(pwd, "123456", "abcdef", "abcdeg");
        waitForToast("两次输入的密码不一致");
        changePwd(pwd, "123456", "abcdef", "abcdef");
        // A successful change leads to the login screen.
        waitForStart(LoginActivity.class);
        assertTrue(pwd.isFinishing());
        loginAs("13800000002", "abcdef");
        // The old password no longer works.
        tryLogin("13800000002", "123456");
        waitForToast("密码错误");
    }

    @Test
    public void logoutEndsTokenClosesScreensAndNextStartShowsLogin() {
        loginAs("13800000002", "123456");
        // Kept so it can be restored later as a stale login.
        String old = PreferencesUtils.getStringPreferences(BaseConstants.AccountManager_NAME, "LastLogin", "");
        MyInfoActivity info = start(MyInfoActivity.class);
        SettingActivity set = start(SettingActivity.class);
        click(set, R.id.btn_quit);
        waitForToast("退出成功");
        assertTrue(set.isFinishing() && info.isFinishing());
        assertEquals("", PreferencesUtils.getStringPreferences(BaseConstants.AccountManager_NAME, "LastLogin", ""));
        start(StartActivity.class);
        waitForStart(LoginActivity.class);
        // a stale copy of the login: its token was ended, the server answers 401 and the screen closes
        PreferencesUtils.setStringPreferences(BaseConstants.AccountManager_NAME, "LastLogin", old);
        MyInfoActivity stale = start(MyInfoActivity.class);
        // Submitting with the ended token makes the server answer 401.
        click(stale, R.id.btn_myinfo);
        waitUntil(stale::isFinishing);
        // The 401 also clears the saved login.
        assertEquals("", PreferencesUtils.getStringPreferences(BaseConstants.AccountManager_NAME, "LastLogin", ""));
    }
}
