/*
 * Robolectric tests for the shipper's demand list on the Need tab and for the two demand detail
 * screens. The tests run on a tall h3000dp configuration, so the lists lay out many rows at once.
 * Small helpers work on a ListView: count returns the adapter's data rows without headers and
 * footers, rows joins the texts of one view across the laid-out rows, and clickInRow and openRow
 * act on a child by layout index. Tests open screens either from the list or directly with an id
 * extra. A detail screen that finishes with result code 2 is handed back to the list through
 * receiveResult, and the list must then reload.
 */
package com.belrimex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.base.NeedInfo;
import com.belrimex.qiyunbaoshipper.app.ChangeDemandActivity;
import com.belrimex.qiyunbaoshipper.app.MainActivity;
import com.belrimex.qiyunbaoshipper.app.NeedDetailActivity;
import com.belrimex.qiyunbaoshipper.app.NeedDetailNoListViewActivity;
import com.belrimex.qiyunbaoshipper.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The need tab, the demand detail with drivers' offers, choosing an offer, cancelling. */
@Config(qualifiers = "h3000dp")
public class NeedTabTest extends AppTestBase {
    /**
     * Set by needTab and read by the tests that start from the Need tab.
     */
    private MainActivity main;

    private void needTab() {
        loginAs("13800000001", "123456");
        main = start(MainActivity.class);
        click(main, R.id.rb_need);
        // This account's default filter lists four demands; waiting for that count makes the later
        // row reads stable.
        waitUntil(() -> count(main, R.id.lv_need_content) == 4);
    }

    /** The texts of view id in each row the list shows (rows laid out after idling). */
    private static String rows(Activity a, int listId, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = list(a, listId);
        StringBuilder sb = new StringBuilder();
        // Only children currently laid out are read, so a long list yields just its visible rows;
        // rows whose view is missing or not VISIBLE are skipped, so an empty result means no shown
        // row has that view.
        for (int i = 0; i < lv.getChildCount(); i++) {
            View v = lv.getChildAt(i).findViewById(id);
            if (v != null && v.getVisibility() == View.VISIBLE) sb.append(((TextView) v).getText()).append(";");
        }
        return sb.toString();
    }

    private static int count(Activity a, int listId) {
        ListView lv = a.findViewById(listId) == null ? null : list(a, listId);
        // Returns -1 while the list or its adapter is absent, so a wait for 0 is not met before
        // loading; headers and footers are subtracted, e.g. an adapter count of 6 with one header
        // and one footer gives 4.
        return lv == null || lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static void clickInRow(Activity a, int listId, int child, int id) {
        // child indexes laid-out views, and these include any header views, so it can differ from
        // the data position.
        list(a, listId).getChildAt(child).findViewById(id).performClick();
    }

    private static void openRow(Activity a, int child) {
        ListView lv = list(a, R.id.lv_need_content);
        // The same index is passed as the clicked view's child index, the position and the id.
        lv.performItemClick(lv.getChildAt(child), child, child);
    }

    /**
     * Opens the detail screen for a demand id directly, without going through the list.
     */
    private static NeedDetailActivity detail(String id) {
        loginAs("13800000001", "123456");
        return start(NeedDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), NeedDetailActivity.class).putExtra("id", id));
    }

    /** Opens the screen cls for demand id; the controller lets a test leave it (back, then destroyed). */
    private static <T extends Activity> ActivityController<T> opened(Class<T> cls, String id) {
        loginAs("13800000001", "123456");
        // setup() runs the screen through create, start and resume, and the returned controller
        // lets the test drive pause, stop and destroy itself.
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("id", id)).setup();
    }

    private static void leave(ActivityController<?> c) {
        // Taps the title bar's back arrow, then ends the lifecycle explicitly; tests then check
        // that the destroyed screen no longer updates or reacts.
        click(c.get(), R.id.titlebar_back);
        c.pause().stop().destroy();
    }

    private static void closedWith2(Activity a) {
        waitUntil(a::isFinishing);
        // The caller reads this code; the tests hand it to the list with receiveResult to make the
        // list reload.
        assertEquals(2, shadowOf(a).getResultCode());
    }

    @Test
    public void demandsByStatusPullAndPage() {
        needTab();
        // The seeded cargo names carry their status and bid type in brackets, so one string checks
        // both the order and the state of every row.
        assertEquals("水泥（已结标，明标）;木材（刚结标，暗标）;化肥（竞价中，明标）;钢卷（竞价中，暗标）;", rows(main, R.id.lv_need_content, R.id.tv_need_name));
        assertEquals("1;2;2;2;", rows(main, R.id.lv_need_content, R.id.tv_need_num));
        // Switching to the failed filter must show the third indicator line and hide the first.
        click(main, R.id.layout_need_fail);
        waitUntil(() -> count(main, R.id.lv_need_content) == 10);
        assertEquals(View.VISIBLE, main.findViewById(R.id.need_line3).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.need_line1).getVisibility());
        // A negative distance loads the next page (10 to 12 rows); a positive one refreshes back
        // to the first page of 10.
        pull(main.findViewById(R.id.lv_need_content), -1000);
        waitUntil(() -> count(main, R.id.lv_need_content) == 12);
        pull(main.findViewById(R.id.lv_need_content), 1000);
        waitUntil(() -> count(main, R.id.lv_need_content) == 10);
        click(main, R.id.layout_need_floater);
        waitUntil(() -> count(main, R.id.lv_need_content) == 1);
        assertEquals("大米（流标）;", rows(main, R.id.lv_need_content, R.id.tv_need_name));
        click(main, R.id.layout_need_ing);
        waitUntil(() -> count(main, R.id.lv_need_content) == 2);
        assertEquals("纸浆（待审核）;玻璃（待审核）;", rows(main, R.id.lv_need_content, R.id.tv_need_name));
        // Only pending demands show a cancel button and no offer count; the passed filter shows no
        // cancel buttons, so the joined string is empty.
        assertEquals("取消需求;取消需求;", rows(main, R.id.lv_need_content, R.id.btn_need_cancel));
        assertEquals("", rows(main, R.id.lv_need_content, R.id.tv_need_num));
        click(main, R.id.layout_need_pass);
        waitUntil(() -> count(main, R.id.lv_need_content) == 4);
        assertEquals("", rows(main, R.id.lv_need_content, R.id.btn_need_cancel));
    }

    @Test
    public void cancelFromListReloadsWithoutIt() {
        needTab();
        click(main, R.id.layout_need_ing);
        waitUntil(() -> count(main, R.id.lv_need_content) == 2);
        // Cancelling the first pending row must reload the list without it; cancelling the last
        // one leaves a count of 0, not -1, together with the no-data toast.
        clickInRow(main, R.id.lv_need_content, 0, R.id.btn_need_cancel);
        waitForToast("取消成功");
        waitUntil(() -> count(main, R.id.lv_need_content) == 1);
        assertEquals("玻璃（待审核）;", rows(main, R.id.lv_need_content, R.id.tv_need_name));
        clickInRow(main, R.id.lv_need_content, 0, R.id.btn_need_cancel);
        waitForToast("无数据");
        assertEquals(0, count(main, R.id.lv_need_content));
    }

    @Test
    public void sealedBidCountsDownThenChoosingMakesAnOrder() {
        needTab();
        // The fourth row is the sealed-bid demand that is still taking offers.
        openRow(main, 3);
        Intent open = waitForStart(NeedDetailActivity.class);
        NeedDetailActivity d = start(NeedDetailActivity.class, open);
        waitUntil(() -> count(d, R.id.lv_needdet_company) == 2);
        assertEquals("北京通达物流有限公司;天津快运有限公司;", rows(d, R.id.lv_needdet_company, R.id.tv_needdet_name));
        assertEquals("钢卷（竞价中，暗标）", text(d, R.id.tv_needdet_cargoname));
        assertEquals("暗标", text(d, R.id.tv_needdet_bidtype));
        assertEquals(3, ((GridView) d.findViewById(R.id.gv_need_pic)).getAdapter().getCount());
        assertEquals(View.VISIBLE, d.findViewById(R.id.include_countdown).getVisibility());
        // The minute field must read 20 to 29, which is two digits starting with 2.
        assertTrue(text(d, R.id.tv_minute).matches("2\\d"));
        // Moving the main looper 30 minutes forward outlasts that remaining time, so the countdown
        // must end, its include must hide and the sealed prices must appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        waitUntil(() -> rows(d, R.id.lv_needdet_company, R.id.tv_needdet_price).equals("3090.0;2884.0;"));
        assertEquals(View.GONE, d.findViewById(R.id.include_countdown).getVisibility());
        // Child 2 is an offer's row because the laid-out children begin with a header; choosing
        // that offer must close the screen with result 2.
        clickInRow(d, R.id.lv_needdet_company, 2, R.id.btn_needdet_submit);
        closedWith2(d);
        // Passing that result to the main screen must reload the list without the chosen demand (4
        // rows to 3), and the new order must appear on the Query tab as order number 1.
        shadowOf(main).receiveResult(open, 2, null);
        waitUntil(() -> count(main, R.id.lv_need_content) == 3);
        click(main, R.id.rb_query);
        waitUntil(() -> rows(main, R.id.lv_query_content, R.id.tv_query_num).contains("订单号:1;"));
    }

    @Test
    public void openBidShowsPhonesWithoutCountdownOrPhotos() {
        NeedDetailActivity d = detail("2");
        waitUntil(() -> count(d, R.id.lv_needdet_company) == 2);
        assertEquals("13900000001;13900000003;", rows(d, R.id.lv_needdet_company, R.id.tv_needdet_phone));
        assertEquals("明标", text(d, R.id.tv_needdet_bidtype));
        assertEquals(View.GONE, d.findViewById(R.id.include_countdown).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.layout_needdet_pic).getVisibility());
    }

    @Test
    public void cancelFromDetailUntilFiveMinutesAfterTheEnd() {
        // Demand 4 hides the title bar's cancel action, while demand 3 still shows it; cancelling
        // demand 3 succeeds and closes with result 2.
        NeedDetailActivity late = detail("4");
        waitUntil(() -> count(late, R.id.lv_needdet_company) == 1);
        assertEquals(View.GONE, late.findViewById(R.id.titlebar_right).getVisibility());
        NeedDetailActivity d = start(NeedDetailActivity.class, new Intent(late, NeedDetailActivity.class).putExtra("id", "3"));
        waitUntil(() -> count(d, R.id.lv_needdet_company) == 2);
        assertEquals(View.VISIBLE, d.findViewById(R.id.titlebar_right).getVisibility());
        click(d, R.id.titlebar_right);
        waitForToast("取消成功");
        closedWith2(d);
    }

    @Test
    public void leavingTheDetailStopsItsCountdown() {
        ActivityController<NeedDetailActivity> c = opened(NeedDetailActivity.class, "1");
        waitUntil(() -> count(c.get(), R.id.lv_needdet_company) == 2);
        leave(c);
        // The minute is read after destroy; moving the clock two minutes forward must leave it
        // unchanged, so a countdown still running after leaving would fail here.
        String minute = text(c.get(), R.id.tv_minute);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(minute, text(c.get(), R.id.tv_minute));
    }

    @Test
    public void cancelOnNoListDetailBeforeItHasLoaded() {
        loginAs("13800000001", "123456");
        NeedDetailNoListViewActivity n;
        // The start and the tap both happen inside the lock, so cancel is sent before the detail
        // data has arrived; the test expects it to succeed anyway.
        synchronized (backend) { // the detail's reply waits until after the tap
            n = start(NeedDetailNoListViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), NeedDetailNoListViewActivity.class).putExtra("id", "5"));
            click(n, R.id.titlebar_right);
        }
        waitForToast("取消成功");
        closedWith2(n);
    }

    @Test
    public void leftNoListDetailIgnoresLaterPushes() {
        ActivityController<NeedDetailNoListViewActivity> c = opened(NeedDetailNoListViewActivity.class, "5");
        waitUntil(() -> text(c.get(), R.id.tv_needdet_cargoname).length() > 0);
        leave(c);
        // A broadcast for demand 5 sent after the screen was destroyed must start no activity, so
        // nextStarted stays null.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.action.neednolist").putExtra("id", "5").putExtra("type", "5"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
    }

    @Test
    public void failedAndFloaterDemandsOpenTheDetailWithTheirActions() {
        needTab();
        click(main, R.id.layout_need_fail);
        waitUntil(() -> count(main, R.id.lv_need_content) == 10);
        openRow(main, 0);
        Intent open = waitForStart(NeedDetailNoListViewActivity.class);
        NeedDetailNoListViewActivity n = start(NeedDetailNoListViewActivity.class, open);
        // Row 0 of the failed list must open the failed demand, and its change button must pass
        // that demand as a serializable NeedInfo with id 21.
        waitUntil(() -> text(n, R.id.tv_needdet_cargoname).equals("废钢 第11批（审核失败）"));
        assertEquals("审核失败", text(n, R.id.tv_needdet_status));
        click(n, R.id.btn_needdet_change);
        Intent change = waitForStart(ChangeDemandActivity.class);
        assertEquals("21", ((NeedInfo) change.getSerializableExtra("NeedInfo")).getDemandId());
        assertEquals("取消发布", text(n, R.id.titlebar_right));
        click(n, R.id.titlebar_right);
        waitForToast("取消成功");
        closedWith2(n);
        shadowOf(main).receiveResult(open, 2, null);
        // After the cancel, the reloaded failed list must start with batch 10, the batch before
        // the cancelled one.
        waitUntil(() -> rows(main, R.id.lv_need_content, R.id.tv_need_name).startsWith("废钢 第10批"));
        click(main, R.id.layout_need_floater);
        waitUntil(() -> count(main, R.id.lv_need_content) == 1);
        openRow(main, 0);
        NeedDetailNoListViewActivity f = start(NeedDetailNoListViewActivity.class, waitForStart(NeedDetailNoListViewActivity.class));
        waitUntil(() -> text(f, R.id.tv_needdet_status).equals("流标"));
        // A floater demand offers republishing instead, which opens ChangeDemandActivity with its
        // status and its photo path list as extras.
        assertEquals("重新发布", text(f, R.id.titlebar_right));
        click(f, R.id.titlebar_right);
        change = waitForStart(ChangeDemandActivity.class);
        assertEquals("流标", change.getStringExtra("status"));
        assertEquals(List.of("/images/route1.png"), change.getStringArrayListExtra("list_photo"));
    }
}
