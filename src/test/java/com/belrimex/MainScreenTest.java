/*
 * Robolectric tests of the main screen. Each test logs in through the base helpers as one of
 * several seeded phone numbers, starts MainActivity, and then waits on its fragments, toasts,
 * started intents or the static coordinates in BaseConstants. The private visibility check reads
 * the activity's own fragments list, so every tab assertion relies on that list holding the tab
 * fragments. Global state is changed before the activity starts, so the start sees it: the backend
 * users table, the BaseConstants coordinates or the amap.error system property.
 */
package com.belrimex;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.belrimex.application.BaseConstants;
import com.belrimex.qiyunbaoshipper.app.CustomMsgActivity;
import com.belrimex.qiyunbaoshipper.app.LoginActivity;
import com.belrimex.qiyunbaoshipper.app.MainActivity;
import com.belrimex.qiyunbaoshipper.app.MyInfoActivity;
import com.belrimex.qiyunbaoshipper.app.MyMessageActivity;
import com.belrimex.qiyunbaoshipper.app.OrderDetailActivity;
import com.belrimex.qiyunbaoshipper.app.PerfectDataActivity;
import com.belrimex.qiyunbaoshipper.app.R;
import com.belrimex.qiyunbaoshipper.app.SettingActivity;
import com.belrimex.qiyunbaoshipper.app.ZhangDanActivity;
import com.belrimex.qiyunbaoshipper.fragment.HomeFragment;
import com.belrimex.qiyunbaoshipper.fragment.MoreFragment;
import com.belrimex.qiyunbaoshipper.fragment.NeedFragment;
import com.belrimex.qiyunbaoshipper.fragment.QueryFragment;
import com.belrimex.qiyunbaoshipper.bean.LocalData;
import com.belrimex.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends AppTestBase {

    /**
     * True only when a fragment of the given type is in the activity's fragments list and is
     * currently visible; a hidden fragment of that type gives false.
     */
    private static boolean shown(MainActivity main, Class<?> cls) {
        return main.fragments.stream().anyMatch(f -> cls.isInstance(f) && f.isVisible());
    }

    @Test
    public void tabsSwitchAndMoreOpensItsScreens() {
        loginAs("13800000002", "123456");
        // Marks the seeded user as VIP on the backend before the screen starts, so the wait below
        // can see the flag reach LocalData's user info.
        backend.find("users", "user_phone", "13800000002").addProperty("user_vip", "1");
        // Zeroing the latitude first makes the wait prove that a fresh fix was stored: it passes
        // only once lat is 31.2304 and lnt is 121.4737.
        BaseConstants.lat = 0;
        MainActivity main = start(MainActivity.class);
        waitUntil(() -> shown(main, HomeFragment.class) && BaseConstants.lat == 31.2304 && BaseConstants.lnt == 121.4737
                && "1".equals(LocalData.getInstance().getUserInfo().getUser_vip()));
        // tabs[i] and frags[i] are paired by index; each click must show its fragment and hide the
        // home one.
        int[] tabs = {R.id.rb_need, R.id.rb_query, R.id.rb_more};
        Class<?>[] frags = {NeedFragment.class, QueryFragment.class, MoreFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            Class<?> f = frags[i];
            waitUntil(() -> shown(main, f) && !shown(main, HomeFragment.class));
        }
        // entries[i] and pages[i] are paired by index; the More fragment stays shown after the
        // loop above, so each entry is tapped there and the next started intent must name the
        // matching activity class.
        int[] entries = {R.id.tv_more_myinfo, R.id.tv_more_message, R.id.tv_more_zhangdan, R.id.tv_more_setting,
                R.id.tv_more_custommsg};
        Class<?>[] pages = {MyInfoActivity.class, MyMessageActivity.class, ZhangDanActivity.class, SettingActivity.class,
                CustomMsgActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            assertEquals(pages[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void failedFixKeepsTheLastPosition() {
        loginAs("13800000001", "123456");
        BaseConstants.lat = 39.9;
        BaseConstants.lnt = 116.4;
        System.setProperty("amap.error", "12"); // no location permission
        // The property is cleared in finally, so a failed wait does not carry the location error
        // into later tests.
        try {
            MainActivity main = start(MainActivity.class);
            waitUntil(() -> shown(main, HomeFragment.class));
        } finally {
            System.clearProperty("amap.error");
        }
        // A delta of 0 demands the exact earlier coordinates: the failed fix must neither
        // overwrite nor zero them.
        assertEquals(39.9, BaseConstants.lat, 0);
        assertEquals(116.4, BaseConstants.lnt, 0);
    }

    @Test
    public void accountStatesOnTheNeedTab() {
        // phones[i] and toasts[i] pair each account with the toast that tapping the Need tab must
        // show for it.
        String[] phones = {"13800000003", "13800000004"};
        String[] toasts = {"资料审核中，无法发布需求", "资料审核失败，无法发布需求"};
        for (int i = 0; i < phones.length; i++) {
            loginAs(phones[i], "123456");
            MainActivity main = start(MainActivity.class);
            click(main, R.id.rb_need);
            String toast = toasts[i];
            waitUntil(() -> ShadowToast.showedToast(toast));
        }
        // A third account tapping Query must instead open PerfectDataActivity and leave the Home
        // radio button checked.
        loginAs("13800000005", "123456");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.rb_query);
        waitForStart(PerfectDataActivity.class);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
    }

    @Test
    public void loginElsewhereReturnsToLogin() {
        loginAs("13800000001", "123456");
        MainActivity main = start(MainActivity.class);
        ListView lv = list(main, R.id.lv_home_perfect);
        waitUntil(() -> lv.getChildCount() > 0);
        // Taps the first home row; the intent it fires is kept and used below to start the detail
        // screen.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent route = waitForStart(OrderDetailActivity.class);
        // Replacing the stored token on the backend makes the detail's request carry a stale
        // token; the test expects this to end at LoginActivity with both screens finishing and
        // LastLogin reading as an empty string.
        backend.find("users", "user_phone", "13800000001").addProperty("user_token", "elsewhere");
        OrderDetailActivity detail = start(OrderDetailActivity.class, route); // its call is refused: 401
        waitForStart(LoginActivity.class);
        assertTrue(main.isFinishing() && detail.isFinishing());
        assertEquals("", PreferencesUtils.getStringPreferences(BaseConstants.AccountManager_NAME, "LastLogin", ""));
    }

    @Test
    public void extrasSelectTabs() {
        loginAs("13800000001", "123456");
        // TYPE "1" alone must select the Need tab, a copy that also carries action 20 must select
        // Query, and action 10 without TYPE must select Need.
        Intent need = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("TYPE", "1");
        MainActivity main = start(MainActivity.class, need);
        waitUntil(() -> shown(main, NeedFragment.class));
        MainActivity main2 = start(MainActivity.class, new Intent(need).putExtra("action", 20));
        waitUntil(() -> shown(main2, QueryFragment.class));
        MainActivity main3 = start(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("action", 10));
        waitUntil(() -> shown(main3, NeedFragment.class));
    }

    @Test
    public void backTwiceExits() {
        loginAs("13800000001", "123456");
        MainActivity main = start(MainActivity.class);
        // Only ACTION_UP events are dispatched; the first back press must show the exit hint and
        // keep the activity, and the second must finish it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次就退出系统", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
