/*
 * Drives the app's publish, republish and edit screens under Robolectric against the in-process
 * fake server held in backend, then checks both what the screens show and the rows that land in
 * the server's demands table. Shared helpers log in, open the form, pick drop-down rows from popup
 * windows, set times through the date and time picker popup, and submit through the success
 * dialog. failing swaps one server method for an error handler and remembers the original, and
 * deviceImageLoader swaps the image loader singleton. The @After method undoes both, so each test
 * starts with the real handlers and no leftover loader.
 */
package com.belrimex;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TimePicker;

import com.belrimex.application.BaseConstants;
import com.belrimex.base.NeedInfo;
import com.belrimex.qiyunbaoshipper.app.ChangeDemandActivity;
import com.belrimex.qiyunbaoshipper.app.LoginActivity;
import com.belrimex.qiyunbaoshipper.app.MainActivity;
import com.belrimex.qiyunbaoshipper.app.MapPointActivity;
import com.belrimex.qiyunbaoshipper.app.NeedDetailNoListViewActivity;
import com.belrimex.qiyunbaoshipper.app.PerfectDataActivity;
import com.belrimex.qiyunbaoshipper.app.PublishDetailsActivity;
import com.belrimex.qiyunbaoshipper.app.R;
import com.belrimex.ui.BAlertDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a demand, editing or republishing one. */
public class PublishTest extends AppTestBase {

    /** The server's own handlers that a test replaced, and whether it set up its own image loader. */
    private static final Map<String, Backend.Handler> real = new HashMap<>();
    /**
     * Set only by deviceImageLoader and cleared by restore; it tells restore whether the image
     * loader singleton was replaced and must be destroyed.
     */
    private static boolean ownLoader;

    /** From now on the server answers this method with an error and no data. */
    @SuppressWarnings("unchecked")
    private static void failing(String method) throws ReflectiveOperationException {
        // Backend keeps its handlers in a private map, so reflection is the only way to read the
        // handler in place before it is replaced.
        Field handlers = Backend.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        // Keeps the handler registered now under its method name so restore can put it back; the
        // cast from the raw field value is what needs the unchecked suppression.
        real.put(method, ((Map<String, Backend.Handler>) handlers.get(backend)).get(method));
        // The request is ignored and every later call to this method gets status 500 and no data
        // until restore runs.
        backend.on(method, r -> Backend.fail(500, "服务器繁忙"));
    }

    /** Loads images as a device does (network on the main thread throws), from an empty cache. */
    private static void deviceImageLoader() {
        Application app = RuntimeEnvironment.getApplication();
        // Destroying first lets init take this configuration instead of keeping the one the
        // application already set up.
        ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app).diskCache(new UnlimitedDiskCache(new File(app.getCacheDir(), "device"))).imageDownloader(new BaseImageDownloader(app) {
            @Override
            protected InputStream getStreamFromNetwork(String uri, Object extra) throws IOException {
                // Mirrors a device: any image fetch run on the main looper fails here, so a screen
                // that loads on the main thread gets no picture.
                if (Looper.myLooper() == Looper.getMainLooper()) throw new NetworkOnMainThreadException();
                return super.getStreamFromNetwork(uri, extra);
            }
        }).build());
        // Recorded so restore knows this loader belongs to the test.
        ownLoader = true;
    }

    @After
    public void restore() {
        // Reinstalls each saved handler under its method name; this also runs in the middle of a
        // test when called directly.
        real.forEach(backend::on);
        // The map is static, so clearing it keeps one test's saved handlers from being reinstalled
        // after the next one.
        real.clear();
        if (ownLoader) ImageLoader.getInstance().destroy(); // the next test's application sets up its own
        ownLoader = false;
    }

    /** Logs in, opens the need tab and taps its "发布". */
    private static MainActivity tapPublish(String phone) {
        // All seeded accounts used here share this password.
        loginAs(phone, "123456");
        MainActivity main = start(MainActivity.class);
        // The publish button only appears in the title bar once the need tab is selected.
        click(main, R.id.rb_need);
        ArrayList<View> found = new ArrayList<>();
        // Polls until a visible title-bar-right view carrying the text 发布 exists; other views with
        // that text, and hidden ones, are dropped each round.
        waitUntil(() -> {
            main.getWindow().getDecorView().findViewsWithText(found, "发布", View.FIND_VIEWS_WITH_TEXT);
            found.removeIf(v -> v.getId() != R.id.titlebar_right || !v.isShown());
            return !found.isEmpty();
        });
        // Clicking it either starts PublishDetailsActivity or, for an account without authority,
        // shows a toast.
        found.get(0).performClick();
        return main;
    }

    /** The form, once its options and both address histories are in. */
    private static PublishDetailsActivity form(Intent intent) {
        // The drop-downs get their click listeners only after the form has loaded, so picking a
        // row earlier would click nothing.
        PublishDetailsActivity form = start(PublishDetailsActivity.class, intent);
        waitUntil(() -> form.findViewById(R.id.spiner5).hasOnClickListeners() && form.findViewById(R.id.spiner6).hasOnClickListeners());
        return form;
    }

    private static PublishDetailsActivity openForm(String phone) {
        // The MainActivity returned by tapPublish is not needed here; only the Intent it started
        // is.
        tapPublish(phone);
        return form(waitForStart(PublishDetailsActivity.class));
    }

    private static View popup() {
        // Drop-downs and the time picker both show in popup windows, so the latest one is
        // whichever the last click opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps a drop-down and picks row pos. */
    private static void choose(Activity a, int id, int pos) {
        // The click opens the drop-down's popup, whose content is a ListView; the row is then
        // clicked with position and id both equal to pos and no row view.
        click(a, id);
        ((ListView) popup()).performItemClick(null, pos, pos);
    }

    /** Sets the end, pickup and arrival times to now + these minutes with the time picker. */
    private static void times(Activity a, int... minutes) {
        // The order of ids matches the order of minutes, so at least three minute values are
        // required.
        int[] ids = {R.id.tv_details_jiebiao, R.id.tv_details_tihuo, R.id.tv_details_daohuo};
        for (int i = 0; i < 3; i++) {
            click(a, ids[i]);
            // A fresh Calendar each round, so every offset counts from the moment that time is
            // set.
            Calendar c = Calendar.getInstance();
            c.add(Calendar.MINUTE, minutes[i]);
            TimePicker t = popup().findViewById(R.id.picker_time);
            ((DatePicker) popup().findViewById(R.id.picker_date)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
            t.setHour(c.get(Calendar.HOUR_OF_DAY));
            t.setMinute(c.get(Calendar.MINUTE));
            // Pressing OK writes the chosen time into the tapped field.
            popup().findViewById(R.id.btn_pop_ok).performClick();
        }
    }

    /** Fills everything but the addresses, with valid times. */
    private static void fill(Activity a, String name) {
        type(a, R.id.et_pubdata_realname, name);
        type(a, R.id.et_demand_contacts, "13800000001");
        type(a, R.id.et_demand_consignee, "赵六");
        type(a, R.id.et_demand_consignee_tel, "13700000006");
        type(a, R.id.et_demand_weight, "10");
        type(a, R.id.et_demand_cube, "20");
        // End 30, pickup 60 and arrival 120 minutes ahead pass every time rule that
        // missingFieldsAndTimeRulesSendNothing checks: the end is at least 20 minutes ahead,
        // pickup is after the end, and arrival is after pickup.
        times(a, 30, 60, 120);
    }

    private static JsonObject last() {
        // Relies on the server appending new demands, so the last row is the most recent
        // submission.
        return backend.table("demands").get(backend.table("demands").size() - 1).getAsJsonObject();
    }

    /** Submits, then presses the success dialog's button. */
    private static void submitAndConfirm(Activity a) {
        click(a, R.id.btn_publish_details_sumbit);
        // Waits for a dialog that contains the custom dialog button, because other dialogs such as
        // the loading one may be the latest while the request runs.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_custom_dialog) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("您的申请已提交，请耐心等待审核。审核成功我们将以短信形式告知您", text(d.getWindow().getDecorView(), R.id.textView1));
        // Pressing the button lets the form finish with its result, which
        // publishFromHistoryListsTheDemandInProgress checks as result code 2.
        d.findViewById(R.id.btn_custom_dialog).performClick();
    }

    /** Opens a demand's detail as the need tab's row on this tab does, once loaded. */
    private static NeedDetailNoListViewActivity detail(String id, int tab) {
        // The tab id goes in the type extra just as a list row on that tab would send it.
        NeedDetailNoListViewActivity d = start(NeedDetailNoListViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NeedDetailNoListViewActivity.class).putExtra("type", tab).putExtra("id", id));
        // Waits until the demand number equals the requested id and the cargo name is filled, so
        // the server's detail data has arrived.
        waitUntil(() -> id.equals(text(d, R.id.tv_needdet_num)) && !text(d, R.id.tv_needdet_cargoname).isEmpty());
        return d;
    }

    @Test
    public void publishWithoutAuthorityIsRefused() {
        tapPublish("13800000003");
        waitUntil(() -> ShadowToast.showedToast("无法发布需求的权限")); // the need list's "无数据" may come after it
        // Nothing is started: the refusal is only a toast.
        assertNull(nextStarted());
    }

    @Test
    public void publishFromHistoryListsTheDemandInProgress() {
        MainActivity main = tapPublish("13800000001");
        // The Intent is kept so its result can later be handed back to MainActivity as if the form
        // had returned.
        Intent opened = waitForStart(PublishDetailsActivity.class);
        PublishDetailsActivity form = form(opened);
        // The enterprise name comes from the logged-in account and is filled in without any input.
        assertEquals("北京启运贸易有限公司", text(form, R.id.demang_enterprise));
        // Rows 0 and 1 are entries from the sender and receiver address histories.
        choose(form, R.id.spiner5, 0);
        choose(form, R.id.spiner6, 1);
        fill(form, "钢材");
        type(form, R.id.demand_people, "王五");
        type(form, R.id.et_demand_detailaddr, "3号库");
        choose(form, R.id.spiner1, 1);
        choose(form, R.id.spiner2, 0);
        choose(form, R.id.spiner3, 1);
        choose(form, R.id.spiner4, 1);
        // The bid-type popup for spiner4 is still the latest popup, and it offers two rows for
        // this account's company.
        assertEquals(2, ((ListView) popup()).getCount()); // company 1 may use 明标
        click(form, R.id.check_jiekuan);
        submitAndConfirm(form);
        // The form finishes with result code 2 after the success dialog is confirmed.
        assertEquals(2, shadowOf(form).getResultCode());
        // The sender's longitude comes from the history row chosen for spiner5.
        assertEquals("116.40", last().get("addr_log").getAsString());
        ListView list = list(main, R.id.lv_need_content);
        // Handing result code 2 back to MainActivity with the form's Intent makes it reload its
        // list.
        shadowOf(main).receiveResult(opened, 2, null); // the 已通过 list reloads
        waitUntil(() -> list.getAdapter().getCount() > 0);
        // Switches to the in-progress list, where the new demand should appear first.
        click(main, R.id.layout_need_ing);
        waitUntil(() -> list.getAdapter().getCount() > 0 && "钢材".equals(((NeedInfo) list.getAdapter().getItem(0)).getDemandName()));
        list.performItemClick(null, 0, 0);
        // The row click only records a start Intent; the detail activity is then created from that
        // Intent.
        NeedDetailNoListViewActivity d = start(NeedDetailNoListViewActivity.class, waitForStart(NeedDetailNoListViewActivity.class));
        waitUntil(() -> text(d, R.id.tv_needdet_cargoname).equals("钢材"));
        StringBuilder sb = new StringBuilder();
        // The eight detail fields are joined with a space after each, so the expected string ends
        // in a space.
        for (int id : new int[]{R.id.tv_needdet_cargostatus, R.id.tv_needdet_cargoaddr, R.id.tv_needdet_receiveraddr, R.id.tv_needdet_personname,
                R.id.tv_needdet_taxtype, R.id.tv_needdet_accounttype, R.id.tv_needdet_bidtype, R.id.tv_needdet_isplatformpay}) sb.append(text(d, id)).append(' ');
        assertEquals("危险品 北京,朝阳区物流园1号(3号库) 上海,浦东新区码头8号 王五 普通增值税发票 到付 明标 是 ", sb.toString());
    }

    /** Taps the photo button, then camera (button1) or gallery (button2); returns the Intent started for a result. */
    private static Intent addPhoto(Activity a, int button) {
        click(a, R.id.img_pub_add);
        // In the popup, button1 opens the camera and button2 the gallery.
        popup().findViewById(button).performClick();
        // The returned Intent is used to route the result back through receiveResult.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    private static int photos(Activity a) {
        AdapterView<?> grid = a.findViewById(R.id.gv_pub);
        // The grid has no adapter until the first photo is added, which counts as zero.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    /** Writes a small JPEG there. */
    private static File jpeg(File f) throws IOException {
        // Creates the parent directory, which the camera's output path may not have yet.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A blank 40 by 30 bitmap compressed at quality 90 is enough for the form to decode
            // and compress it.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    @Test
    public void photosFromGalleryAndCameraAreUploaded() throws IOException, ReflectiveOperationException {
        // External storage is reported as mounted for the camera and photo code.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PublishDetailsActivity form = openForm("13800000001");
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        Intent pick = addPhoto(form, R.id.button2);
        // The picked Uri points to a file that was never written, so compression fails with a
        // toast and no photo is added.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(files, "gone.jpg"))));
        waitForToast("压缩图片失败，请重新选择图片"); // the picked file is gone
        // From here UploadImage fails, yet the photo is still added to the grid once the loading
        // dialog closes.
        failing("UploadImage");
        shadowOf(form).receiveResult(addPhoto(form, R.id.button2), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(new File(files, "a.jpg")))));
        waitUntil(() -> photos(form) == 1 && !form.getlDialog().isShowing());
        // Puts the real UploadImage handler back so the next photos upload.
        restore();
        AdapterView<?> cells = form.findViewById(R.id.gv_pub);
        // Waits for the grid to lay out its cell so the delete button exists.
        waitUntil(() -> cells.getChildCount() == 1);
        cells.getChildAt(0).findViewById(R.id.img_delete).performClick(); // the one whose upload failed
        shadowOf(form).receiveResult(addPhoto(form, R.id.button2), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(new File(files, "a.jpg")))));
        waitUntil(() -> photos(form) == 1 && !form.getlDialog().isShowing());
        Intent camera = addPhoto(form, R.id.button1);
        // Writes the JPEG to the path the camera Intent asked for in EXTRA_OUTPUT, as a camera app
        // would.
        jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // No data Intent comes back, because the camera writes to the requested Uri instead.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        waitUntil(() -> photos(form) == 2 && !form.getlDialog().isShowing());
        choose(form, R.id.spiner5, 0);
        choose(form, R.id.spiner6, 0);
        fill(form, "木材");
        submitAndConfirm(form);
        JsonArray sent = last().getAsJsonArray("list_photo");
        // Only the two uploads that succeeded are sent; the deleted photo is not.
        assertEquals(2, sent.size());
        AdapterView<?> grid = detail(last().get("demand_id").getAsString(), R.id.layout_need_ing).findViewById(R.id.gv_need_pic);
        // The detail grid puts an empty entry first, so the second uploaded photo is item 2.
        assertEquals(sent.get(1).getAsString(), grid.getAdapter().getItem(2)); // ["", first, second]
    }

    /** Picks a point on the map screen from this icon. */
    private static void mapPoint(Activity form, int icon, String name, String spec) {
        click(form, icon);
        // The Intent is kept because the form's result is delivered by matching it.
        Intent i = waitForStart(MapPointActivity.class);
        MapPointActivity map = start(MapPointActivity.class, i);
        type(map, R.id.et_map_name, name);
        type(map, R.id.et_map_spec, spec);
        click(map, R.id.titlebar_right);
        // The map screen finishes with result code 200 when its title-bar button is pressed.
        assertEquals(200, shadowOf(map).getResultCode());
        // Hands the map screen's result Intent back to the form as its activity result.
        shadowOf(form).receiveResult(i, 200, shadowOf(map).getResultIntent());
    }

    @Test
    public void mapPointsFillTheAddressesAndJoinTheHistory() {
        PublishDetailsActivity form = openForm("13800000002");
        // This account has no stored addresses, so the sender drop-down only shows a toast.
        click(form, R.id.spiner5);
        waitForToast("无历史地址可供选择");
        mapPoint(form, R.id.loc1, "天津", "滨海新区港口路9号");
        mapPoint(form, R.id.loc2, "沈阳", "铁西区北二路6号");
        fill(form, "玉米");
        submitAndConfirm(form);
        // The destination is the map point's name and detail joined by a comma, and its longitude
        // is BaseConstants.lnt.
        assertEquals("沈阳,铁西区北二路6号 " + BaseConstants.lnt, last().get("demand_destination").getAsString() + " " + last().get("destination_log").getAsString());
        // A fresh form built without tapPublish shows the points just used as the first rows of
        // both address histories.
        PublishDetailsActivity again = form(new Intent(RuntimeEnvironment.getApplication(), PublishDetailsActivity.class));
        assertEquals("天津 滨海新区港口路9号 沈阳", text(again, R.id.spiner5, R.id.tv_name) + " "
                + text(again, R.id.spiner5, R.id.tv_loc) + " " + text(again, R.id.spiner6, R.id.tv_name));
    }

    @Test
    public void monthlyPaymentWithoutIdPhotoOpensPerfectData() {
        // Replacing Id_urls with an empty array leaves this account without an ID photo.
        backend.find("users", "user_phone", "13800000002").add("Id_urls", new JsonArray());
        PublishDetailsActivity form = openForm("13800000002");
        click(form, R.id.spiner4);
        // For this account's company the bid-type drop-down offers one row instead of two.
        assertEquals(1, ((ListView) popup()).getCount()); // company 2 may not use 明标
        // Payment row 2 together with no ID photo makes submit open PerfectDataActivity.
        choose(form, R.id.spiner3, 2);
        int before = backend.table("demands").size();
        click(form, R.id.btn_publish_details_sumbit);
        assertEquals(1, waitForStart(PerfectDataActivity.class).getIntExtra("flag", 0));
        // The demands table keeps its size, so nothing reached the server.
        assertEquals(before, backend.table("demands").size());
    }

    @Test
    public void missingFieldsAndTimeRulesSendNothing() {
        PublishDetailsActivity form = openForm("13800000001");
        int before = backend.table("demands").size();
        // On an empty form the first check to fail is the cargo name.
        click(form, R.id.btn_publish_details_sumbit);
        waitForToast("请输入货物名称");
        fill(form, "钢材");
        click(form, R.id.btn_publish_details_sumbit);
        // With all fields but the addresses filled, the sender address check fails next.
        waitForToast("请输入发货地址");
        choose(form, R.id.spiner5, 0);
        choose(form, R.id.spiner6, 0);
        // Each row is end, pickup and arrival minutes from now, plus the toast it must give. For
        // example, 10 minutes is under the 20-minute minimum for the end, 30 puts pickup before an
        // end at 60, and 60 puts arrival before a pickup at 90.
        Object[][] rules = {{-5, 60, 120, "结标时间早于当前时间"}, {10, 60, 120, "结标时间应比当前时间晚20分钟"},
                {60, 30, 120, "提货时间需比结标时间晚"}, {30, 90, 60, "到货时间需比提货时间晚"}};
        for (Object[] r : rules) {
            times(form, (int) r[0], (int) r[1], (int) r[2]);
            click(form, R.id.btn_publish_details_sumbit);
            waitForToast((String) r[3]);
        }
        // None of the refused submits added a demand.
        assertEquals(before, backend.table("demands").size());
    }

    @Test
    public void republishingAFloaterSendsItBackToReview() {
        // Demand 8's owner loses the ID photo so the first submit below is sent to
        // PerfectDataActivity.
        backend.find("users", "user_phone", "13800000001").add("Id_urls", new JsonArray());
        // Gives demand 8 a detail address whose value is checked after republishing.
        backend.find("demands", "demand_id", "8").addProperty("demand_fhaddr", "3号库");
        loginAs("13800000001", "123456");
        NeedDetailNoListViewActivity floater = detail("8", R.id.layout_need_floater);
        // The loader is set up before the change form opens, so the stored photo has to be
        // downloaded off the main thread.
        deviceImageLoader(); // the photo is not in its cache yet
        click(floater, R.id.titlebar_right); // 流标 demand 8, "重新发布"
        ChangeDemandActivity change = start(ChangeDemandActivity.class, waitForStart(ChangeDemandActivity.class));
        // Both addresses come from demand 8 itself, shown by the names in the two drop-downs.
        waitUntil(() -> text(change, R.id.spiner6, R.id.tv_name).equals("上海") && text(change, R.id.spiner5, R.id.tv_name).equals("北京"));
        // The cargo name keeps its 流标 suffix, and the form shows the stored address, bid type and
        // one photo.
        assertEquals("大米（流标） 朝阳区物流园1号 暗标 1", text(change, R.id.et_pubdata_realname) + " " + text(change, R.id.spiner5, R.id.tv_loc)
                + " " + text(change, R.id.spiner4, R.id.tv_issspecoff_shui) + " " + photos(change));
        // Item 0 is non-null once the stored photo has loaded.
        waitUntil(() -> ((AdapterView<?>) change.findViewById(R.id.gv_pub)).getAdapter().getItem(0) != null); // the stored photo shows
        click(change, R.id.btn_publish_details_sumbit);
        // Demand 8's stored end time has already passed, so the unchanged form is refused.
        waitForToast("结标时间早于当前时间");
        times(change, 30, 60, 120);
        type(change, R.id.et_demand_weight, "25");
        choose(change, R.id.spiner3, 0); // 月结 without an ID photo: only PerfectDataActivity opens
        click(change, R.id.btn_publish_details_sumbit);
        assertEquals(1, waitForStart(PerfectDataActivity.class).getIntExtra("flag", 0));
        // Lets about two seconds of real time pass before checking that no update reached the
        // server.
        long end = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > end);
        JsonObject d = backend.find("demands", "demand_id", "8");
        // The demand is still in state 1 after the refused submit.
        assertEquals("1", d.get("demand_state").getAsString());
        choose(change, R.id.spiner3, 1);
        submitAndConfirm(change);
        // After confirming, the change form starts MainActivity with the need tab checked.
        MainActivity main = start(MainActivity.class, waitForStart(MainActivity.class));
        assertTrue(((RadioButton) main.findViewById(R.id.rb_need)).isChecked());
        // The demand is back in state 0 with the new weight and payment type, while the stored
        // photo and detail address are kept.
        assertEquals("0 25 1 [\"/images/route1.png\"] 3号库", d.get("demand_state").getAsString() + " " + d.get("demand_weight").getAsString()
                + " " + d.get("demand_resulttype").getAsString() + " " + d.get("list_photo") + " " + d.get("demand_fhaddr").getAsString());
    }

    @Test
    public void editingWithoutALoginOpensLogin() {
        // No account is logged in here.
        ChangeDemandActivity change = start(ChangeDemandActivity.class);
        waitForStart(LoginActivity.class);
        // The change form finishes itself after starting LoginActivity.
        assertTrue(change.isFinishing());
    }

    @Test
    public void failedAddressHistoryLeavesTheDropDownsEmpty() throws ReflectiveOperationException {
        // The address history request fails from here on.
        failing("GetAddress");
        PublishDetailsActivity form = openForm("13800000001");
        click(form, R.id.spiner5);
        waitForToast("无历史地址可供选择");
        // Presses the title-bar button on demand 8's detail from the floater tab to open the
        // change form.
        click(detail("8", R.id.layout_need_floater), R.id.titlebar_right);
        ChangeDemandActivity change = start(ChangeDemandActivity.class, waitForStart(ChangeDemandActivity.class));
        // The change form still fills both addresses from the demand itself, even though the
        // history request fails.
        waitUntil(() -> text(change, R.id.spiner6, R.id.tv_name).equals("上海") && text(change, R.id.spiner5, R.id.tv_name).equals("北京"));
    }

    /** A device whose camera will not open (no permission). */
    @Implements(Camera.class)
    public static class NoCamera {
        /**
         * Camera.open returning null stands in for a camera that cannot be opened.
         */
        @Implementation
        protected static Camera open() {
            return null;
        }
    }

    /**
     * The shadow replaces Camera only for this test.
     */
    @Test
    @Config(shadows = NoCamera.class)
    public void cameraThatWillNotOpenAsksForPermission() {
        PublishDetailsActivity form = openForm("13800000001");
        click(form, R.id.img_pub_add);
        popup().findViewById(R.id.button1).performClick();
        // Instead of starting a camera, the form shows a BAlertDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted());
    }
}
