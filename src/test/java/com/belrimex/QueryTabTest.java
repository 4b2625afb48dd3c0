/*
 * Drives the shipper app's query tab and its order screens under Robolectric against the local
 * backend server held in backend, logging in first in every test. Helpers open the tab or a detail
 * screen, read a ListView's laid-out rows as one ;-joined string, and check that tapping a phone
 * number starts a dial intent. Each test waits on the main looper until the backend's replies show
 * up in the views. Several tests hold the backend's monitor so that its replies stall while the
 * screen is paused, resumed or refreshed, which exposes what the screen shows in between.
 */
package com.belrimex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.qiyunbaoshipper.app.FollowCargoActivity;
import com.belrimex.qiyunbaoshipper.app.MainActivity;
import com.belrimex.qiyunbaoshipper.app.OrderDetailActivity;
import com.belrimex.qiyunbaoshipper.app.QueryDetailActivity;
import com.belrimex.qiyunbaoshipper.app.R;
import com.belrimex.qiyunbaoshipper.bean.LocalData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import backend.Backend;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The query tab (orders by stage), the order detail, cancelling within the window, following the cargo. */
@Config(qualifiers = "h3000dp")
public class QueryTabTest extends AppTestBase {

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Column id of each row the list shows, joined with ";". */
    private static String rows(ListView lv, int id) {
        // Runs pending main-looper work first so that the adapter's latest data has been laid out.
        // Only laid-out children are read, not the adapter's whole count, so the tall h3000dp
        // screen lets every row count. Each value is followed by ";", so rows 31 and 32 give
        // "订单号:31;订单号:32;".
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getChildCount(); i++) sb.append(text(lv.getChildAt(i), id)).append(";");
        return sb.toString();
    }

    /**
     * Logs in with the given phone and builds MainActivity through setup(), which creates, starts
     * and resumes it. It then switches to the query tab and returns once the list view exists. The
     * controller is returned so that tests can pause and resume the activity.
     */
    private static ActivityController<MainActivity> queryTab(String phone) {
        loginAs(phone, "123456");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        click(c.get(), R.id.rb_query);
        waitUntil(() -> c.get().findViewById(R.id.lv_query_content) != null);
        return c;
    }

    /**
     * Opens the order detail screen for one order id, passed as the string extra "id". That is the
     * same extra the list sets when a row is tapped, as checked at the end of
     * ordersByStageSwitchingAndPaging.
     */
    private static QueryDetailActivity detail(String id) {
        return start(QueryDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), QueryDetailActivity.class).putExtra("id", id));
    }

    /**
     * Tapping the number must start a dial intent, not a call, whose data is tel: plus the number.
     * The helper takes the next started intent, so each check must follow its own tap in order.
     */
    private static void assertDials(Activity a, int id, String phone) {
        click(a, id);
        Intent i = nextStarted();
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        assertEquals("tel:" + phone, i.getDataString());
    }

    @Test
    public void ordersByStageSwitchingAndPaging() {
        ActivityController<MainActivity> c = queryTab("13800000001");
        MainActivity main = c.get();
        ListView lv = list(main, R.id.lv_query_content);
        // The first stage lists orders 31 (待提货) and 32 (提货中) of user 13800000001, in that order;
        // the weight, volume, addresses and price of the first row follow.
        waitUntil(() -> rows(lv, R.id.tv_query_num).equals("订单号:31;订单号:32;"));
        View row = lv.getChildAt(0);
        assertEquals("待提货", text(row, R.id.tv_query_status));
        assertEquals("25", text(row, R.id.tv_perfect_weight));
        assertEquals("35", text(row, R.id.tv_perfect_cube));
        assertEquals("北京,朝阳区物流园1号", text(row, R.id.tv_perfect_addr));
        assertEquals("上海,浦东新区码头8号", text(row, R.id.tv_perfect_dest));
        assertEquals("3296.0", text(row, R.id.tv_perfect_price));
        assertEquals("提货中", text(lv.getChildAt(1), R.id.tv_query_status));

        // Switching to the second stage reloads the list and moves the underline and the blue text
        // colour from the first stage label to the second.
        click(main, R.id.layout_query_ing);
        waitUntil(() -> rows(lv, R.id.tv_query_status).equals("待出发;在途中;待收货;"));
        assertEquals(View.VISIBLE, visibility(main, R.id.query_line2));
        assertEquals(View.GONE, visibility(main, R.id.query_line1));
        assertEquals(main.getResources().getColor(R.color.blue), ((TextView) main.findViewById(R.id.query_text2)).getCurrentTextColor());

        click(main, R.id.layout_query_complete);
        // The completed stage opens with one page of 10 rows. Pulling up (a negative offset)
        // appends the next page, here the one remaining order, 37, for 11 rows.
        waitUntil(() -> lv.getCount() == 10 && rows(lv, R.id.tv_query_num).startsWith("订单号:36;订单号:46;"));
        View pullView = main.findViewById(R.id.lv_query_content);
        pull(pullView, -300);
        waitUntil(() -> lv.getCount() == 11 && rows(lv, R.id.tv_query_num).endsWith("订单号:37;"));
        c.pause().resume(); // back from a detail: the tab reloads from the first page
        waitUntil(() -> lv.getCount() == 10 && rows(lv, R.id.tv_query_num).startsWith("订单号:36;"));
        pull(pullView, -300);
        waitUntil(() -> lv.getCount() == 11);
        // After the reload, a pull down (a positive offset) refreshes back to the first page, so
        // 11 rows drop to 10.
        pull(pullView, 300);
        waitUntil(() -> lv.getCount() == 10);

        // Tapping the first row must start the detail screen with that row's order id as its
        // extra.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertEquals("36", waitForStart(QueryDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void backToTheTabLeavesNoRowWithoutItsOrder() {
        ActivityController<MainActivity> c = queryTab("13800000001");
        ListView lv = list(c.get(), R.id.lv_query_content);
        waitUntil(() -> rows(lv, R.id.tv_query_num).equals("订单号:31;订单号:32;"));
        // Backend answers every LW.ashx request inside synchronized(this), so holding its monitor
        // here stalls all replies until the block exits. The resume's reload therefore stays
        // unanswered while the emptied list is checked.
        synchronized (backend) { // back from a detail; the reload answers once the block ends
            c.pause().resume();
            waitUntil(() -> lv.getChildCount() == 0); // no row is left to tap whose order is gone
        }
        // Once the lock is released, the stalled reply fills the list with the same two orders
        // again.
        waitUntil(() -> rows(lv, R.id.tv_query_num).equals("订单号:31;订单号:32;"));
    }

    @Test
    public void routeCommentsReloadOnceAfterLeavingDuringRefresh() {
        loginAs("13800000001", "123456");
        // The route list on the home tab, the tab shown first, is the way into an order's detail
        // screen with its comments.
        ListView routes = list(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.lv_home_perfect);
        waitUntil(() -> routes.getChildCount() > 0);
        routes.performItemClick(routes.getChildAt(0), 0, 0);
        // The detail screen is built from the intent that the tap started, so that its controller
        // can drive the lifecycle.
        ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class,
                waitForStart(OrderDetailActivity.class)).setup();
        ListView msgs = list(c.get(), R.id.lv_orddetail_msg);
        // ListView.getCount includes any header views, so 1 + 5 is the full count after the first
        // load; the same number is expected at the end.
        waitUntil(() -> msgs.getAdapter() != null && msgs.getCount() == 1 + 5);
        // With replies stalled, the pull down starts a refresh, and the resume after restart can
        // start another load; both are answered only after the block.
        synchronized (backend) { // leaves and comes back before the refresh answers
            pull(c.get().findViewById(R.id.lv_orddetail_msg), 400);
            c.pause().stop().restart().resume();
        }
        // netIdle waits until the app has no request left, and the looper then runs the reply
        // handling. A count above 1 + 5 would mean that both loads appended their rows.
        waitUntil(AppTestBase::netIdle);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1 + 5, msgs.getCount());
    }

    @Test
    public void stageWithoutOrdersSaysNoData() {
        // User 13800000002 has no order in the first stage, which the tab reports with a toast
        // instead of rows.
        queryTab("13800000002");
        waitForToast("无数据");
    }

    @Test
    public void completedOrderShowsWinnerDriverConsigneeReceiptAndDials() {
        loginAs("13800000001", "123456");
        QueryDetailActivity d = detail("36");
        waitUntil(() -> text(d, R.id.tv_query_getname).equals("郑师傅") && text(d, R.id.tv_query_receivername).equals("赵六"));
        assertEquals("36", text(d, R.id.tv_needdet_num));
        assertEquals("建材（已完成）", text(d, R.id.tv_needdet_cargoname));
        assertEquals("其它", text(d, R.id.tv_needdet_cargostatus));
        assertEquals("已完成", text(d, R.id.tv_needdet_status));
        assertEquals("是", text(d, R.id.tv_needdet_isplatformpay));
        assertEquals("回单需签字", text(d, R.id.tv_needdet_remark));
        assertEquals("王经理", text(d, R.id.tv_query_name));
        assertEquals("4944.0", text(d, R.id.tv_query_price));
        assertEquals("京D45678", text(d, R.id.tv_query_platenum));
        assertEquals("310101199001011234", text(d, R.id.tv_query_id));
        // Data times may be given relative to load time (Backend.relativeTimes turns now-N into a
        // timestamp), so only the yyyy-MM-dd HH:mm:ss shape is checked.
        assertTrue(text(d, R.id.tv_query_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Both picture grids hold three items; the second item of the receipt grid is the receipt
        // image path as it is stored.
        assertEquals(3, ((GridView) d.findViewById(R.id.gv_need_pic)).getAdapter().getCount());
        assertEquals(3, ((GridView) d.findViewById(R.id.gv_query_pic)).getAdapter().getCount());
        assertEquals("/images/receipt.png", ((GridView) d.findViewById(R.id.gv_query_pic)).getAdapter().getItem(1));
        assertEquals("货物跟踪", text(d, R.id.titlebar_right));
        // The three numbers belong to the bidder, the driver and the consignee, each dialled in
        // turn.
        assertDials(d, R.id.tv_query_phone, "13900000001");
        assertDials(d, R.id.tv_query_getphone, "13600000004");
        assertDials(d, R.id.tv_query_receiverphone, "13700000006");
    }

    @Test
    public void pickupPersonNoDriverYetAndDriverInTransit() {
        loginAs("13800000001", "123456");
        QueryDetailActivity d = detail("32"); // 提货中: the pickup person; window long closed
        waitUntil(() -> text(d, R.id.tv_query_getname).equals("孙七"));
        assertEquals("提货人信息", text(d, R.id.tv_query_title));
        assertEquals("提货中", text(d, R.id.tv_needdet_status));
        // At this stage the consignee block stays hidden, and with the cancel window closed and no
        // tracking yet, the title-bar action is gone.
        assertEquals(View.GONE, visibility(d, R.id.layout_query_receiverinfo));
        assertEquals(View.GONE, visibility(d, R.id.titlebar_right));
        assertDials(d, R.id.tv_query_getphone, "13600000001");

        QueryDetailActivity d2 = detail("33"); // 待出发: no driver yet
        waitUntil(() -> text(d2, R.id.tv_needdet_status).equals("待出发"));
        // Without a driver, the driver block is replaced by the no-driver notice under the heading
        // 司机信息.
        assertEquals(View.GONE, visibility(d2, R.id.layout_query_info));
        assertEquals(View.VISIBLE, visibility(d2, R.id.tv_query_nodriver));
        assertEquals("司机信息", text(d2, R.id.tv_detail_canhide2));

        QueryDetailActivity d3 = detail("35"); // 待收货: the driver, and tracking
        waitUntil(() -> text(d3, R.id.tv_query_getname).equals("吴师傅"));
        assertEquals("津C34567", text(d3, R.id.tv_query_platenum));
        assertEquals(View.GONE, visibility(d3, R.id.layout_query_receiverinfo));
        assertEquals("货物跟踪", text(d3, R.id.titlebar_right));
    }

    @Test
    public void orderChosenOnNeedTabCancelsWithinWindow() throws Exception {
        loginAs("13800000001", "123456");
        // Posts the award of bid 5 on demand 3 straight to the backend, as the need tab would,
        // using the token that login stored. setDoOutput(true) makes this a POST.
        HttpURLConnection h = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + "/API6/LW.ashx").openConnection();
        h.setDoOutput(true);
        h.getOutputStream().write(("methodname=ChooseCompetition&phone=13800000001&com_id=5&demand_id=3&token="
                + LocalData.getInstance().getUserInfo().getUser_token()).getBytes(UTF_8));
        // The raw JSON reply must carry rescode 200 before the screen is checked.
        assertTrue(new String(h.getInputStream().readAllBytes(), UTF_8).contains("\"rescode\":200"));

        MainActivity main = queryTab("13800000001").get();
        ListView lv = list(main, R.id.lv_query_content);
        // The newly awarded order 3 now heads the first stage.
        waitUntil(() -> rows(lv, R.id.tv_query_num).startsWith("订单号:3;"));
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        QueryDetailActivity d = start(QueryDetailActivity.class, waitForStart(QueryDetailActivity.class));
        // Within the cancel window the title-bar action reads 取消发布, and the bidder is shown while
        // no driver is assigned yet.
        waitUntil(() -> text(d, R.id.titlebar_right).equals("取消发布") && visibility(d, R.id.titlebar_right) == View.VISIBLE);
        assertEquals("刘师傅", text(d, R.id.tv_query_name));
        assertEquals("1854.0", text(d, R.id.tv_query_price));
        assertEquals(View.VISIBLE, visibility(d, R.id.tv_query_nodriver));
        click(d, R.id.titlebar_right);
        // The confirmation comes up as a popup window, and its sure button sends the cancellation.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.pop_sure).performClick();
        waitForToast("取消成功");
        assertTrue(d.isFinishing());
        // The cancel closes the screen and leaves the demand's state at -1 in the backend store.
        assertEquals("-1", backend.find("demands", "demand_id", "3").get("demand_state").getAsString());
    }

    @Test
    public void cancelActionGoneWhenWindowEnds() {
        loginAs("13800000001", "123456");
        backend.find("demands", "demand_id", "34").addProperty("awaki", Backend.now()); // in transit, window open
        QueryDetailActivity d = detail("31"); // awarded 5 minutes ago, 30-minute window
        QueryDetailActivity t = detail("34");
        waitUntil(() -> visibility(d, R.id.titlebar_right) == View.VISIBLE && text(d, R.id.titlebar_right).equals("取消发布")
                && text(t, R.id.tv_needdet_status).equals("在途中"));
        // Advances the paused main looper's clock by 31 minutes and runs whatever was posted for
        // that span, which is past the 25 minutes left in order 31's window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertEquals(View.GONE, visibility(d, R.id.titlebar_right));
        // Order 34 is in transit, so its action stays as tracking even though its awaki time was
        // just set to now.
        assertEquals("货物跟踪", text(t, R.id.titlebar_right));
        assertEquals(View.VISIBLE, visibility(t, R.id.titlebar_right));
    }

    @Test
    public void followCargoNewestFirstPullUpLoadsOlder() {
        loginAs("13800000001", "123456");
        QueryDetailActivity d = detail("34");
        waitUntil(() -> text(d, R.id.tv_query_getname).equals("周师傅"));
        click(d, R.id.titlebar_right);
        // The tracking action opens the cargo-following screen for the same order id.
        Intent i = waitForStart(FollowCargoActivity.class);
        assertEquals("34", i.getStringExtra("id"));
        FollowCargoActivity f = start(FollowCargoActivity.class, i);
        ListView lv = list(f, R.id.lv_follow_loc);
        // The first page holds five positions, newest first.
        waitUntil(() -> lv.getChildCount() == 5);
        assertTrue(rows(lv, R.id.tv_follow_addr).startsWith("江西省九江市 途经;安徽省合肥市 途经;"));
        assertTrue(text(lv.getChildAt(0), R.id.tv_follow_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        pull(f.findViewById(R.id.lv_follow_loc), -300);
        // Pulling up adds the two oldest positions, ending with the departure record; pulling down
        // then reloads the first page of five.
        waitUntil(() -> lv.getChildCount() == 7);
        assertTrue(rows(lv, R.id.tv_follow_addr).endsWith("河北省廊坊市 途经;北京市朝阳区物流园 已装车发车;"));
        pull(f.findViewById(R.id.lv_follow_loc), 300);
        waitUntil(() -> lv.getChildCount() == 5);
    }
}
