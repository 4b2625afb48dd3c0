/*
 * Plays JPush broadcasts into the app's receiver and checks three effects: the messages kept in
 * the JpushInfo and Count preferences, the com.android.action.* broadcasts the app sends in turn,
 * and the activities it starts. push builds the broadcast with the message id and an extras JSON
 * and then idles the main looper so the receiver has run before any check. appRunning fakes a
 * running task whose base activity is MainActivity, which decides whether opening a notification
 * starts MainActivity before the target screen. Other tests open detail screens first and then
 * push, to check how a screen that is already open reacts.
 */
package com.belrimex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.application.BaseConstants;
import com.belrimex.qiyunbaoshipper.app.MainActivity;
import com.belrimex.qiyunbaoshipper.app.NeedDetailActivity;
import com.belrimex.qiyunbaoshipper.app.NeedDetailNoListViewActivity;
import com.belrimex.qiyunbaoshipper.app.QueryDetailActivity;
import com.belrimex.qiyunbaoshipper.app.R;
import com.belrimex.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes arrive as the broadcasts the JPush service sends to the app's receiver. */
public class PushTest extends AppTestBase {
    /**
     * Used as the broadcast category and package, and as the package of the faked running task.
     */
    private static final String PKG = "com.belrimex.qiyunbaoshipper.app";

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The push service's broadcast for message msgId with the given extras JSON fields. */
    private static void push(String action, String msgId, String notice, String demandId, String demandType) {
        // The category and package aim the broadcast at this app's receiver only.
        Intent i = new Intent(action).addCategory(PKG).setPackage(PKG);
        i.putExtra(JPushInterface.EXTRA_MSG_ID, msgId);
        // A fixed notification id; the tests do not depend on its value.
        i.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7001);
        // The extras string is built by hand, so notice, demandId and demandType go in unescaped.
        i.putExtra(JPushInterface.EXTRA_EXTRA, "{\"notice_type\":\"" + notice + "\",\"demand_id\":\"" + demandId
                + "\",\"demand_type\":\"" + demandType + "\"}");
        app().sendBroadcast(i);
        // Idling runs the receiver and anything it posts before push returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String stored() {
        // An empty string comes back when nothing has been stored.
        return PreferencesUtils.getStringPreferences(BaseConstants.AccountManager_NAME, "JpushInfo", "");
    }

    /** The in-app broadcasts (actions com.android.action.*) sent since the last call, as "action id type". */
    private static List<String> inApp() {
        List<String> out = new ArrayList<>();
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            // Other recorded broadcasts, including the pushes themselves, are ignored.
            if (i.getAction().startsWith("com.android.action.")) {
                // substring(19) drops the 19-character prefix com.android.action., so
                // com.android.action.needlist with id 101 and type 2 reads needlist 101 2.
                out.add(i.getAction().substring(19) + " " + i.getStringExtra("id") + " " + i.getStringExtra("type"));
            }
        }
        // Clearing the list makes the next call report only broadcasts sent after this one.
        shadowOf(app()).clearBroadcastIntents();
        return out;
    }

    private static void appRunning() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(PKG, MainActivity.class.getName());
        // The single task has MainActivity as its base activity, so the app is seen as running.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void receivedPushIsStoredAndRebroadcast() {
        // Each row pairs a notice type with the in-app action it should rebroadcast; notice 0 has
        // none.
        String[][] cases = {{"2", "needlist"}, {"3", "query"}, {"5", "neednolist"}, {"6", "neednolist"},
                {"7", "fivetimecount"}, {"0", null}};
        for (String[] c : cases) {
            push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "m" + c[0], c[0], "101", "");
            // The stored value maps the message id to the extras JSON kept as a string, so its
            // inner quotes appear escaped.
            assertTrue(stored().contains("\"m" + c[0] + "\":\"{\\\"notice_type\\\":\\\"" + c[0]));
            assertEquals(c[1] == null ? List.of() : List.of(c[1] + " 101 " + c[0]), inApp());
        }
        // Notice 3 with demand type 2-1 is stored but not rebroadcast.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "m9", "3", "101", "2-1");
        assertTrue(stored().contains("\"m9\""));
        assertEquals(List.of(), inApp());
        // The Count preference begins with an entry for demand 101 that carries a time.
        assertTrue(PreferencesUtils.getStringPreferences(BaseConstants.AccountManager_NAME, "Count", "")
                .startsWith("[{\"demand_id\":\"101\",\"time\":"));
    }

    /** Opens the notification of a push (notice, demandType) and returns the started intents. */
    private static List<Intent> open(String notice, String demandType) {
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "m1", notice, "101", demandType);
        // Opening uses the same message id as the receive, so the stored entry can be found and
        // removed.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "m1", notice, "101", demandType);
        assertFalse(stored().contains("m1"));
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = nextStarted()) != null; ) {
            // Inserting each at the front reverses the order that nextStarted hands the Intents
            // out.
            started.add(0, i);
        }
        return started;
    }

    private static String describe(List<Intent> started) {
        StringBuilder sb = new StringBuilder();
        for (Intent i : started) {
            // The short class name loses its leading dot, and an int action extra is shown in
            // place of the id when present; for example NeedDetailActivity 101 审核通过;.
            sb.append(i.getComponent().getShortClassName().replace(".", "")).append(" ")
                    .append(i.getExtras().keySet().contains("action") ? i.getIntExtra("action", 0) : i.getStringExtra("id"))
                    .append(i.hasExtra("status") ? " " + i.getStringExtra("status") : "")
                    .append(i.getIntExtra("type", 0) == R.id.layout_need_fail ? " fail" : "").append(";");
        }
        return sb.toString();
    }

    @Test
    public void openedNotificationStartsItsScreen() {
        // With the app running, opening a notification starts only the target screen.
        appRunning();
        String[][] cases = {
                {"1", "", "NeedDetailActivity 101 审核通过;"},
                {"5", "", "NeedDetailActivity 101 审核通过;"},
                {"2", "", "MainActivity 20;"},
                {"8", "", "MainActivity 20;"},
                {"3", "", "QueryDetailActivity 101;"},
                {"9", "", "NeedDetailNoListViewActivity 101 流标;"},
                {"6", "", "NeedDetailNoListViewActivity 101 fail;"},
                {"7", "", "NeedDetailActivity 101;"},
                {"0", "", ""},
                {"3", "2-1", "QueryDetailActivity 101;"}};
        for (String[] c : cases) {
            // The message names the notice and demand type so a failing case can be found.
            assertEquals(c[0] + "/" + c[1], c[2], describe(open(c[0], c[1])));
        }
        // A notification opened without extras leaves nothing started.
        app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(PKG).setPackage(PKG)
                .putExtra(JPushInterface.EXTRA_MSG_ID, "m0")); // a notification without extras
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, nextStarted());
    }

    @Test
    public void openedNotificationWhenAppNotRunningStartsMainFirst() {
        // When the app is not running MainActivity comes first, with action 10 before a detail and
        // 20 before the query screen.
        assertEquals("MainActivity 10;NeedDetailNoListViewActivity 101 fail;", describe(open("6", "")));
        assertEquals("MainActivity 20;QueryDetailActivity 101;", describe(open("3", "1-1")));
        assertEquals("MainActivity 20;", describe(open("2", "")));
    }

    private static <T extends Activity> T detail(Class<T> cls, String id, int type) {
        Intent i = new Intent(app(), cls).putExtra("id", id);
        // Type 0 means no type extra is sent.
        return start(cls, type == 0 ? i : i.putExtra("type", type));
    }

    /** True when the detail's offer list shows rows with the "选择" button (the choosing list). */
    private static boolean choosing(Activity a) {
        ListView lv = list(a, R.id.lv_needdet_company);
        // Row 1 is built fresh with no convert view, so it needs at least two rows and shows
        // whether rows have the choose button.
        return lv.getAdapter() != null && lv.getAdapter().getCount() > 1
                && lv.getAdapter().getView(1, null, lv).findViewById(R.id.btn_needdet_submit) != null;
    }

    @Test
    public void needDetailGoesToQueryTabOnNeedlist2() {
        loginAs("13800000001", "123456");
        NeedDetailActivity a = detail(NeedDetailActivity.class, "1", 0);
        waitUntil(() -> list(a, R.id.lv_needdet_company).getAdapter() != null);
        // Notice 2 for the open demand makes the detail start MainActivity with action 20, show a
        // toast and finish.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "m2", "2", "1", "");
        assertEquals(20, waitForStart(MainActivity.class).getIntExtra("action", 0));
        assertEquals("已为你选择了最低价格，现进入到货物跟踪列表", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void needDetailShowsChoosingListOn8() {
        loginAs("13800000001", "123456");
        // An end time three minutes ahead is enough to show the choosing list.
        backend.find("demands", "demand_id", "2").addProperty("demand_endtime",
                LocalDateTime.now().plusMinutes(3).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        NeedDetailActivity a = detail(NeedDetailActivity.class, "2", 0);
        waitUntil(() -> choosing(a));
        // The detail itself sends needlist with demand 2 and type 8.
        assertTrue(inApp().contains("needlist 2 8"));
    }

    @Test
    public void fiveMinuteChoiceOnOpenDetail() {
        loginAs("13800000001", "123456");
        NeedDetailActivity a = detail(NeedDetailActivity.class, "3", 0);
        waitUntil(() -> list(a, R.id.lv_needdet_company).getAdapter() != null);
        View countdown = a.findViewById(R.id.include_countdown);
        // Before the push the countdown is hidden and there is no choosing list.
        assertEquals(View.GONE, countdown.getVisibility());
        assertFalse(choosing(a));
        pull(a.findViewById(R.id.lv_needdet_company), 1000);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "m7", "7", "3", "");
        // Notice 7 stores demand 3 in the Count preference.
        assertTrue(PreferencesUtils.getStringPreferences(BaseConstants.AccountManager_NAME, "Count", "").contains("\"3\""));
        assertEquals(View.VISIBLE, countdown.getVisibility());
        waitUntil(() -> choosing(a));
        // The minute display reads 4 or 5 depending on how much time has passed since the push.
        assertTrue(((TextView) a.findViewById(R.id.tv_minute)).getText().toString().matches("[45]"));
        // Advancing five minutes of looper time ends the countdown, and the choosing list stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(View.GONE, countdown.getVisibility());
        waitUntil(() -> choosing(a));
    }

    @Test
    public void fiveMinuteChoiceReplacesTheBiddingCountdown() {
        loginAs("13800000001", "123456");
        // Bidding ends two minutes from now, inside the five-minute window started by the push.
        backend.find("demands", "demand_id", "3").addProperty("demand_endtime",
                LocalDateTime.now().plusMinutes(2).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        NeedDetailActivity a = detail(NeedDetailActivity.class, "3", 0);
        waitUntil(() -> list(a, R.id.lv_needdet_company).getAdapter() != null);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "m7", "7", "3", "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        // Three minutes later bidding has ended, yet the five-minute countdown is still shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.include_countdown).getVisibility());
    }

    @Test
    public void detailOpenedInsideTheFiveMinutesShowsCountdownAndChoosingList() {
        loginAs("13800000001", "123456");
        appRunning();
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "m3", "7", "3", "");
        // With the app running the detail starts directly and finds the window in the Count
        // preference.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "m3", "7", "3", "");
        NeedDetailActivity a = start(NeedDetailActivity.class, waitForStart(NeedDetailActivity.class));
        waitUntil(() -> choosing(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.include_countdown).getVisibility());
    }

    @Test
    public void noListViewOpensNeedDetailOn5AndShowsChangeOn6() {
        loginAs("13800000001", "123456");
        NeedDetailNoListViewActivity a = detail(NeedDetailNoListViewActivity.class, "5", R.id.layout_need_ing);
        TextView status = a.findViewById(R.id.tv_needdet_status);
        waitUntil(() -> status.getText().length() > 0);
        // Changing the server state before the push lets the reload show the failed status.
        backend.find("demands", "demand_id", "5").addProperty("demand_state", "2");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "m6", "6", "5", "");
        // The change button is shown as soon as notice 6 is received, before the reload finishes.
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_needdet_change).getVisibility());
        waitUntil(() -> status.getText().toString().equals("审核失败"));
        // Notice 5 for the same demand replaces this screen with NeedDetailActivity.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "m5", "5", "5", "");
        assertEquals("5", waitForStart(NeedDetailActivity.class).getStringExtra("id"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void queryDetailReloadsOnQuery3() {
        loginAs("13800000001", "123456");
        QueryDetailActivity a = detail(QueryDetailActivity.class, "32", 0);
        TextView status = a.findViewById(R.id.tv_needdet_status);
        waitUntil(() -> status.getText().toString().equals("提货中"));
        // The push carries no demand type; the new status comes from the server's changed type
        // when notice 3 makes the screen reload.
        backend.find("demands", "demand_id", "32").addProperty("demand_type", "2-1");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "m3", "3", "32", "");
        waitUntil(() -> status.getText().toString().equals("待出发"));
    }
}
