/*
 * Robolectric tests for the notice list, the message to customer service and the two bill screens,
 * checked both on screen and in the in-memory backend tables. The helpers wait for a ListView to
 * reach a row count and finish layout, read a row's text after scrolling the row into view, slide
 * a row open to reach its delete button, and pick a month from a popup's pickers. Several tests
 * hold the backend's lock so the server cannot answer while a screen is refreshed or left, then
 * check that the list settles to one consistent state.
 */
package com.belrimex;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belrimex.qiyunbaoshipper.app.CustomMsgActivity;
import com.belrimex.qiyunbaoshipper.app.MainActivity;
import com.belrimex.qiyunbaoshipper.app.MyMessageActivity;
import com.belrimex.qiyunbaoshipper.app.R;
import com.belrimex.qiyunbaoshipper.app.ZhangDanActivity;
import com.belrimex.qiyunbaoshipper.app.ZhangDanOrderActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static backend.Backend.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notices (read, list, delete), the message to customer service, the monthly bills. */
public class NoticeBillTest extends AppTestBase {

    /** Logs in, opens the More tab and taps one of its items; returns the screen it opens. */
    private static <T extends Activity> T fromMore(String phone, int item, Class<T> cls) {
        loginAs(phone, "123456");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_more);
        // The item views exist only once the More fragment is shown, so the tap waits for them.
        waitUntil(() -> main.findViewById(item) != null);
        click(main, item);
        // The screen is started from the intent the tap fired, so it gets the same extras.
        return start(cls, waitForStart(cls));
    }

    private static void waitRows(ListView lv, int n) {
        // Besides the adapter count, the wait needs at least one laid-out child unless n is 0, and
        // no pending layout, so row reads right afterwards see current views.
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n && (n == 0 || lv.getChildCount() > 0) && !lv.isLayoutRequested());
    }

    private static String text(ListView lv, int row, int id) {
        // A row outside the visible range is brought in with setSelection; the child index is then
        // the row minus the first visible position, e.g. row 11 with first visible 4 reads child
        // 7.
        if (row < lv.getFirstVisiblePosition() || row > lv.getLastVisiblePosition()) {
            lv.setSelection(row);
            waitUntil(() -> !lv.isLayoutRequested() && row >= lv.getFirstVisiblePosition() && row <= lv.getLastVisiblePosition());
        }
        return ((TextView) lv.getChildAt(row - lv.getFirstVisiblePosition()).findViewById(id)).getText().toString();
    }

    /** Slides the row to the left and confirms in the action sheet. */
    private static void slideAndDelete(View pull, ListView lv, int row) {
        View v = lv.getChildAt(row);
        // Drags horizontally from x 250 to x 50 along the row's vertical middle, e.g. a row with
        // top 0 and height 80 is dragged along y 40.
        drag(pull, 250, v.getTop() + v.getHeight() / 2f, 50, v.getTop() + v.getHeight() / 2f);
        View del = v.findViewById(R.id.del_slide_delete);
        assertEquals(View.VISIBLE, del.getVisibility());
        del.performClick();
        // The delete button opens an action sheet dialog; its delete entry confirms the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_delete).performClick();
    }

    @Test
    public void noticesAreMarkedReadAndListedNewestFirstWithPaging() {
        MyMessageActivity m = fromMore("13800000001", R.id.tv_more_message, MyMessageActivity.class);
        ListView lv = list(m, R.id.lv_myMessage);
        waitRows(lv, 10);
        // Newest first: row 0 holds the latest notice's text and time.
        assertEquals("您的货源即将截止竞价", text(lv, 0, R.id.tv_content));
        assertEquals("2016-05-12 09:12:00", text(lv, 0, R.id.tv_time));
        // Opening the list must mark every notice of user 1 as read on the backend; the wait ends
        // when no unread one remains.
        waitUntil(() -> backend.rows("notices", n -> str(n, "user_id").equals("1") && !str(n, "notice_isread").equals("1")).isEmpty());
        // A pull of -350 loads the second page, and its last row is the oldest notice; the list is
        // then scrolled back to the top, where it can scroll down but not up, before a pull of 350
        // refreshes it to the first 10.
        pull(m.findViewById(R.id.lv_myMessage), -350);
        waitRows(lv, 12);
        assertEquals("您发布的货源已审核通过", text(lv, 11, R.id.tv_content));
        lv.setSelection(0);
        waitUntil(() -> lv.canScrollList(1) && !lv.canScrollList(-1));
        pull(m.findViewById(R.id.lv_myMessage), 350);
        waitRows(lv, 10);
    }

    @Test
    public void slidingARowAndConfirmingDeletesTheNotice() {
        loginAs("13800000002", "123456");
        MyMessageActivity m = start(MyMessageActivity.class);
        View pull = m.findViewById(R.id.lv_myMessage);
        ListView lv = list(m, R.id.lv_myMessage);
        waitRows(lv, 1);
        slideAndDelete(pull, lv, 0);
        waitRows(lv, 0);
        // Deletion only sets a flag: notice 13 stays in the table with notice_isdel set to 1.
        assertEquals("1", str(backend.find("notices", "notice_id", "13"), "notice_isdel"));
        pull(pull, 350);
        waitForToast("无数据");
        assertEquals(0, lv.getAdapter().getCount());
    }

    @Test
    public void deletingAnotherUsersNoticeIsRefused() {
        loginAs("13800000001", "123456");
        MyMessageActivity m = start(MyMessageActivity.class);
        View pull = m.findViewById(R.id.lv_myMessage);
        ListView lv = list(m, R.id.lv_myMessage);
        waitRows(lv, 10);
        // Row 0 shows notice 12; giving it to user 2 before the delete must make the server
        // refuse, so the count stays 10 and the flag stays 0.
        JsonObject n = backend.find("notices", "notice_id", "12");
        n.addProperty("user_id", "2"); // the notice now belongs to someone else
        slideAndDelete(pull, lv, 0);
        waitForToast("通知不存在");
        assertEquals(10, lv.getAdapter().getCount());
        assertEquals("0", str(n, "notice_isdel"));
    }

    @Test
    public void refreshingNoticesLeavesNoRowWithoutItsNotice() {
        loginAs("13800000001", "123456");
        MyMessageActivity m = start(MyMessageActivity.class);
        ListView lv = list(m, R.id.lv_myMessage);
        waitRows(lv, 10);
        synchronized (backend) { // the server answers once the block ends
            // While the lock is held, the refresh cannot finish, and the list must already show no
            // children; after the block it must refill to 10.
            pull(m.findViewById(R.id.lv_myMessage), 350);
            waitUntil(() -> lv.getChildCount() == 0);
        }
        waitRows(lv, 10);
    }

    @Test
    public void messageToCustomerServiceIsSentAndReturned() {
        CustomMsgActivity c = fromMore("13800000001", R.id.tv_more_custommsg, CustomMsgActivity.class);
        click(c, R.id.btn_custommsg_submit);
        waitForToast("请输入留言");
        // The input has spaces around it; both the returned extra and the stored feedback must
        // hold the trimmed text.
        type(c, R.id.et_custommsg_msg, " 请尽快开票 ");
        click(c, R.id.btn_custommsg_submit);
        waitUntil(c::isFinishing);
        // Result code 1 and the msg extra carry the message back to the caller; the first entry of
        // the feedbacks table must record user 1.
        assertEquals(1, shadowOf(c).getResultCode());
        assertEquals("请尽快开票", shadowOf(c).getResultIntent().getStringExtra("msg"));
        JsonObject f = backend.table("feedbacks").get(0).getAsJsonObject();
        assertEquals("1", str(f, "user_id"));
        assertEquals("请尽快开票", str(f, "msg"));
    }

    /** Opens the month picker, picks the month and waits for the list to change. */
    private static void pickMonth(ZhangDanOrderActivity o, ListView bills, int year, int month) {
        // A one-element array lets the anonymous observer set a flag that the wait lambda can
        // read; the observer is registered before the tap so the change cannot be missed.
        boolean[] changed = {false};
        bills.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        click(o, R.id.img_month);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ((NumberPicker) pop.getContentView().findViewById(R.id.picker_year)).setValue(year);
        ((NumberPicker) pop.getContentView().findViewById(R.id.picker_month)).setValue(month);
        pop.getContentView().findViewById(R.id.btn_pop_ok).performClick();
        // The wait watches for a data change instead of a count, so a month with the same number
        // of rows still ends it.
        waitUntil(() -> changed[0]);
    }

    @Test
    public void billsOfACompanyAndOfAMonth() {
        ZhangDanActivity z = fromMore("13800000001", R.id.tv_more_zhangdan, ZhangDanActivity.class);
        ListView companies = list(z, R.id.lv_zhangdan);
        waitRows(companies, 5);
        assertEquals("北京通达物流有限公司", text(companies, 0, R.id.item_company_text));
        // A pull of -350 loads the sixth company; the list is then scrolled back so child 0 is the
        // first company, id 101.
        pull(z.findViewById(R.id.lv_zhangdan), -350);
        waitRows(companies, 6);
        companies.setSelection(0);
        waitUntil(() -> companies.getFirstVisiblePosition() == 0);
        companies.performItemClick(companies.getChildAt(0), 0, 0);
        ZhangDanOrderActivity o = start(ZhangDanOrderActivity.class, waitForStart(ZhangDanOrderActivity.class));
        assertEquals("101", o.getIntent().getStringExtra("company_id"));
        ListView bills = list(o, R.id.lv_zhangdanorder);
        waitRows(bills, 4);
        View month = o.findViewById(R.id.img_month);
        // The month button's right edge must equal its parent's width, so it sits at the far
        // right.
        assertEquals(((View) month.getParent()).getWidth(), month.getRight()); // at the right, clear of the back arrow
        assertEquals("2016-05-20", text(bills, 0, R.id.list_time));
        assertEquals("5吨纸箱发货地址北京市朝阳区物流园1号至目的地址上海市浦东新区码头8号", text(bills, 0, R.id.list_company));
        assertEquals("1854.0元", text(bills, 0, R.id.list_money));
        // Picking April 2016 must replace the four bills with two, newest first.
        pickMonth(o, bills, 2016, 4);
        waitRows(bills, 2);
        assertEquals("2016-04-18", text(bills, 0, R.id.list_time));
        assertEquals("2016-04-06", text(bills, 1, R.id.list_time));
    }

    @Test
    public void companiesStayUsableAfterRefreshAndReturn() {
        loginAs("13800000001", "123456");
        ActivityController<ZhangDanActivity> c = Robolectric.buildActivity(ZhangDanActivity.class).setup();
        View pull = c.get().findViewById(R.id.lv_zhangdan);
        ListView companies = list(c.get(), R.id.lv_zhangdan);
        waitRows(companies, 5);
        pull(pull, -350);
        waitRows(companies, 6);
        // Pausing, stopping and restarting must take the list back to its first page of 5.
        c.pause().stop().restart().resume(); // back from a company's bills: page 1 again
        waitRows(companies, 5);
        assertEquals("北京通达物流有限公司", text(companies, 0, R.id.item_company_text));
        // Moving every customer of user 1 to user 9 makes the next refresh return nothing; the
        // rows already shown must stay and still open company 101.
        backend.rows("customers", x -> str(x, "user_id").equals("1")).forEach(x -> x.addProperty("user_id", "9"));
        pull(pull, 350); // an empty page: the rows shown stay
        waitUntil(AppTestBase::netIdle);
        companies.performItemClick(companies.getChildAt(0), 0, 0);
        assertEquals("101", waitForStart(ZhangDanOrderActivity.class).getStringExtra("company_id"));
        c.pause().stop().restart().resume();
        waitUntil(AppTestBase::netIdle);
        // After another restart and once the network is idle, five rows must still be listed.
        waitRows(companies, 5);
    }

    @Test
    public void billsReloadOnceAfterLeavingDuringRefresh() {
        loginAs("13800000001", "123456");
        ActivityController<ZhangDanOrderActivity> c = Robolectric.buildActivity(ZhangDanOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZhangDanOrderActivity.class).putExtra("company_id", "101")).setup();
        ListView bills = list(c.get(), R.id.lv_zhangdanorder);
        waitRows(bills, 4);
        // The refresh and a full leave-and-return both happen while the server is held; once it
        // answers, the list must end with exactly its 4 bills.
        synchronized (backend) { // leaves and comes back before the refresh answers
            pull(c.get().findViewById(R.id.lv_zhangdanorder), 350);
            c.pause().stop().restart().resume();
        }
        waitUntil(AppTestBase::netIdle);
        waitRows(bills, 4);
    }

    @Test
    public void aMonthWithoutBillsListsNothing() {
        loginAs("13800000001", "123456");
        ZhangDanOrderActivity o = start(ZhangDanOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZhangDanOrderActivity.class).putExtra("company_id", "101"));
        ListView bills = list(o, R.id.lv_zhangdanorder);
        waitRows(bills, 4);
        // March 2016 has no bills for company 101, so the list must empty to 0 rows.
        pickMonth(o, bills, 2016, 3);
        waitRows(bills, 0);
    }
}
