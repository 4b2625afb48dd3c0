package com.belrimex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.application.BaseConstants;
import com.belrimex.base.HaulWayInfo;
import com.belrimex.qiyunbaoshipper.app.CityActivity;
import com.belrimex.qiyunbaoshipper.app.MainActivity;
import com.belrimex.qiyunbaoshipper.app.MsgActivity;
import com.belrimex.qiyunbaoshipper.app.OrderDetailActivity;
import com.belrimex.qiyunbaoshipper.app.R;
import com.belrimex.qiyunbaoshipper.bean.LocalData;
import com.belrimex.qiyunbaoshipper.bean.MsgInfo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTabTest extends AppTestBase {

    /**
     * Kept so a test can pause and resume the main screen, which makes it reload the user; set
     * anew by each homeList call.
     */
    private ActivityController<MainActivity> mainCtl;
    private MainActivity main;

    /**
     * Logs in first so the home list loads under that user's membership; both users share the
     * password "123456".
     */
    private ListView homeList(String phone) {
        loginAs(phone, "123456");
        mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainCtl.get();
        return list(main, R.id.lv_home_perfect);
    }

    private static JsonObject route(String id) {
        return backend.find("haulways", "haulway_id", id);
    }

    @Test
    public void announcementAndRoutesWithPaging() {
        ListView lv = homeList("13800000002");
        // Waits for the first page of 10 routes and a laid-out first row together with the
        // announcement, since each comes from its own request.
        waitUntil(() -> lv.getCount() == 10 && lv.getChildCount() > 0
                && text(main.getWindow().getDecorView(), R.id.tv_home_ann).startsWith("运宝货主上线啦！"));
        assertTrue(main.findViewById(R.id.tv_home_ann).isSelected()); // the marquee runs
        View row = lv.getChildAt(0);
        assertEquals("北京通达物流有限公司", text(row, R.id.tv_perfect_name));
        assertEquals("北京——上海", text(row, R.id.tv_perfect_path));
        assertEquals("15吨", text(row, R.id.tv_perfect_weight));
        assertEquals("40方", text(row, R.id.tv_perfect_cube));
        assertEquals("浏览(10)", text(row, R.id.tv_perfect_browse));
        assertEquals("电话次数(1)", text(row, R.id.tv_perfect_phone));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_home_phone).getVisibility());
        android.widget.ImageView pic = row.findViewById(R.id.iv_perfect_pic);
        // The row shows the mrtold drawable until the route picture arrives; waiting for it to
        // change shows the picture was loaded.
        waitUntil(() -> shadowOf(pic.getDrawable()).getCreatedFromResId() != R.drawable.mrtold);
        // Builds the view for position 2 without scrolling, to show that only some rows get the
        // visible iv mark.
        assertEquals(View.GONE, lv.getAdapter().getView(2, null, lv).findViewById(R.id.iv).getVisibility());
        View pullView = main.findViewById(R.id.lv_home_perfect);
        // pull with -400 scrolls to the last row and drags up from y 450 to 50, which asks for the
        // next page (10 to 12 rows); pull with 400 drags down from y 50 to 450 at the top, which
        // reloads only the first page.
        pull(pullView, -400);
        waitUntil(() -> lv.getCount() == 12);
        pull(pullView, 400);
        waitUntil(() -> lv.getCount() == 10);
    }

    @Test
    public void cityPickFiltersRoutes() {
        ListView lv = homeList("13800000001");
        waitUntil(() -> lv.getCount() == 10);
        click(main, R.id.layout_home_end);
        Intent req = waitForStart(CityActivity.class);
        CityActivity city = start(CityActivity.class, req);
        ExpandableListView az = (ExpandableListView) city.findViewById(R.id.elist);
        waitUntil(() -> az.getExpandableListAdapter() != null && az.getChildCount() > 0);
        assertEquals("B", az.getExpandableListAdapter().getGroup(0));
        View bar = city.findViewById(R.id.assort);
        long t = SystemClock.uptimeMillis();
        // The touch lands at 19.5/27 of the bar's height, e.g. y 390 on a 540-pixel bar; the DOWN
        // and UP pair is a tap there.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 19.5f / 27, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, bar.getHeight() * 19.5f / 27, 0));
        waitUntil(() -> az.getFirstVisiblePosition() > 0 && az.getLastVisiblePosition() >= 15); // group T: 天津
        type(city, R.id.et_city_name, "天");
        ListView found = (ListView) city.findViewById(R.id.lv_city_search);
        assertEquals(1, found.getAdapter().getCount());
        // Picking the only match ends the picker with result code 40, and receiveResult hands that
        // result to the main screen as the answer to req.
        found.performItemClick(null, 0, 0);
        assertEquals(40, shadowOf(city).getResultCode());
        shadowOf(main).receiveResult(req, 40, shadowOf(city).getResultIntent());
        assertEquals("天津", text(main.getWindow().getDecorView(), R.id.tv_home_end));
        click(main, R.id.layout_home_search);
        // No route ends in the picked city, so the search gives an empty list and a "无数据" toast.
        waitUntil(() -> ShadowToast.showedToast("无数据") && lv.getCount() == 0);
        city = start(CityActivity.class, req);
        ExpandableListView az2 = (ExpandableListView) city.findViewById(R.id.elist);
        waitUntil(() -> az2.getExpandableListAdapter() != null && az2.getCount() > 1);
        // With group B expanded, flat position 1 is its first child.
        az2.performItemClick(null, 1, 0); // group B, child 北京
        shadowOf(main).receiveResult(req, 40, shadowOf(city).getResultIntent());
        click(main, R.id.layout_home_search);
        // With 北京 as the end city, two routes remain, and the second row's path confirms the
        // filter.
        waitUntil(() -> lv.getCount() == 2 && text(lv.getChildAt(1), R.id.tv_perfect_path).equals("广州——北京"));
        city = start(CityActivity.class, req);
        // Clearing the pick returns result code 100, and the main screen goes back to the
        // unfiltered list of 10.
        click(city, R.id.btn_city_clear);
        assertEquals(100, shadowOf(city).getResultCode());
        shadowOf(main).receiveResult(req, 100, shadowOf(city).getResultIntent());
        waitUntil(() -> lv.getCount() == 10);
    }

    @Test
    public void startCityPickFiltersRoutes() {
        ListView lv = homeList("13800000001");
        waitUntil(() -> lv.getCount() == 10);
        click(main, R.id.layout_home_start);
        Intent req = waitForStart(CityActivity.class);
        CityActivity city = start(CityActivity.class, req);
        waitUntil(() -> ((ExpandableListView) city.findViewById(R.id.elist)).getExpandableListAdapter() != null);
        // Filters the picker by "广" and takes the first match as the start city; only two routes
        // start there.
        type(city, R.id.et_city_name, "广");
        ((ListView) city.findViewById(R.id.lv_city_search)).performItemClick(null, 0, 0);
        shadowOf(main).receiveResult(req, 40, shadowOf(city).getResultIntent());
        assertEquals("广州", text(main, R.id.tv_home_start));
        click(main, R.id.layout_home_search);
        waitUntil(() -> lv.getCount() == 2 && text(lv.getChildAt(0), R.id.tv_perfect_path).equals("广州——北京"));
    }

    /** Runs r with the server out of reach, as with no network. */
    private static void offline(Runnable r) {
        // The old address is restored in finally, so a failing assertion inside r cannot leave
        // later tests pointed at a dead port.
        String server = BaseConstants.JIEKOU;
        BaseConstants.JIEKOU = "http://127.0.0.1:1/API6/LW.ashx";
        try {
            r.run();
        } finally {
            BaseConstants.JIEKOU = server;
        }
    }

    @Test
    public void failedRefreshKeepsRowsOpenable() {
        // A failed pull-to-refresh must keep the loaded rows: after the toast, tapping row 1 still
        // opens the detail of route "2".
        ListView lv = homeList("13800000002");
        waitUntil(() -> lv.getCount() == 10 && lv.getChildCount() > 0);
        offline(() -> {
            pull(main.findViewById(R.id.lv_home_perfect), 400);
            waitForToast("无可用网络连接，请设置好网络后刷新！");
        });
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        assertEquals("2", ((HaulWayInfo) waitForStart(OrderDetailActivity.class).getSerializableExtra("data")).getHaulwayId());
    }

    @Test
    public void failedSearchEmptiesTheList() {
        ListView lv = homeList("13800000002");
        waitUntil(() -> lv.getCount() == 10 && lv.getChildCount() > 0);
        // The row's centre is measured before the failed search, because the list is empty
        // afterwards and the row no longer exists.
        View row = lv.getChildAt(0);
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        offline(() -> {
            click(main, R.id.layout_home_search);
            waitForToast("无可用网络连接，请设置好网络后刷新！");
        });
        // A tap at that spot must open nothing; the one-second idle gives any posted click time to
        // run before nextStarted is checked.
        drag(lv, x, y, x, y); // a tap where the first row was
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, lv.getCount());
        assertEquals(null, nextStarted());
    }

    /**
     * Native graphics measure the text for real, so the line counts below show whether the texts
     * beside the call icon wrap.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void vipSeesDetailCommentsAndCalls() {
        ListView lv = homeList("13800000001");
        waitUntil(() -> lv.getCount() == 10 && lv.getChildCount() > 0);
        for (int id : new int[]{R.id.iv, R.id.tv_perfect_cube}) { // beside the call icon on a 320dp screen
            assertEquals(1, ((TextView) lv.getChildAt(0).findViewById(id)).getLineCount());
        }
        // The call icon shows only for a member; tapping it starts a direct call to the route's
        // phone and raises the route's call count from 1 to 2 with one logged call.
        lv.getChildAt(0).findViewById(R.id.iv_home_phone).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
        waitUntil(() -> route("1").get("haulway_tel_total").getAsString().equals("2") && backend.table("calls").size() == 1);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        ActivityController<OrderDetailActivity> ctl = Robolectric.buildActivity(OrderDetailActivity.class,
                waitForStart(OrderDetailActivity.class)).setup();
        OrderDetailActivity detail = ctl.get();
        // Opening the detail counts a view, so the route's browse total goes from 10 to 11.
        waitUntil(() -> route("1").get("haulway_browse_total").getAsString().equals("11"));
        ListView msgs = list(detail, R.id.lv_orddetail_msg);
        // The list holds one more item than the comments: a non-member sees 1 with none, here 1 +
        // 5, and 1 + 6 after pulling up for the next page.
        waitUntil(() -> msgs.getAdapter() != null && msgs.getCount() == 1 + 5);
        assertEquals("13900000001", text(detail.getWindow().getDecorView(), R.id.tv_orddetail_contactPhone));
        assertEquals("(1次)", text(detail.getWindow().getDecorView(), R.id.tv_orderdet_time));
        pull(detail.findViewById(R.id.lv_orddetail_msg), -400);
        waitUntil(() -> msgs.getCount() == 1 + 6);
        click(detail, R.id.iv_orderdet_pic1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(detail, R.id.layout_orderdet_contact);
        assertEquals("tel:13900000001", nextStarted().getDataString());
        // Calling from the detail screen raises the count again, to 3, and logs a second call.
        waitUntil(() -> route("1").get("haulway_tel_total").getAsString().equals("3") && backend.table("calls").size() == 2);
        click(detail, R.id.btn_orddetail_msg);
        Intent req = waitForStart(MsgActivity.class);
        // The detail screen is paused and stopped before the message screen starts and restarted
        // after it finishes, so its reload on return runs in the same order as on a device.
        ctl.pause().stop();
        MsgActivity msg = start(MsgActivity.class, req);
        type(msg, R.id.et_msg_content, "新留言");
        click(msg, R.id.btn_msg_submit);
        waitUntil(msg::isFinishing);
        ctl.restart();
        shadowOf(detail).receiveResult(req, Activity.RESULT_CANCELED, null);
        ctl.resume();
        long settle = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > settle);
        // After the round trip the list is back to 1 + 5 with the new message at position 1, so
        // the detail screen reloaded the first page instead of keeping the 1 + 6 rows it had.
        assertEquals(1 + 5, msgs.getCount());
        assertEquals("新留言", ((MsgInfo) msgs.getItemAtPosition(1)).getMsg_content());
        backend.find("users", "user_phone", "13800000001").addProperty("user_vip", "0"); // membership ends
        mainCtl.pause().resume();
        waitUntil(() -> "0".equals(LocalData.getInstance().getUserInfo().getUser_vip()));
        // After a refresh, with no request left and the looper drained, the first row must have
        // lost its call icon.
        pull(main.findViewById(R.id.lv_home_perfect), 400);
        waitUntil(AppTestBase::netIdle);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.iv_home_phone).getVisibility());
    }

    @Test
    public void nonVipSeesMaskedPhoneAndCallsService() {
        ListView lv = homeList("13800000002");
        waitUntil(() -> lv.getCount() == 10 && lv.getChildCount() > 0);
        // Route "2" seen by a non-member shows a masked phone, a service contact and no message
        // button; the call goes to the service number yet still counts on the route, raising its
        // call total to 3.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        ActivityController<OrderDetailActivity> ctl = Robolectric.buildActivity(OrderDetailActivity.class,
                waitForStart(OrderDetailActivity.class)).setup();
        OrderDetailActivity detail = ctl.get();
        assertEquals("**********(成为会员可查看)", text(detail.getWindow().getDecorView(), R.id.tv_orddetail_contactPhone));
        assertEquals("联系客服", text(detail.getWindow().getDecorView(), R.id.orderdet_textview3));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_orddetail_msg).getVisibility());
        click(detail, R.id.layout_orderdet_contact);
        assertEquals("tel:10000000000", nextStarted().getDataString());
        waitUntil(() -> route("2").get("haulway_tel_total").getAsString().equals("3"));
        // The stop and resume of coming back from the dialer must not load comments, so the list
        // keeps only its single item.
        ctl.pause().stop().restart().resume(); // back from the dialer: still no comments
        waitUntil(AppTestBase::netIdle);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list(detail, R.id.lv_orddetail_msg).getCount());
    }
}
