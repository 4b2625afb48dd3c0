package com.belrimex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.qiyunbaoshipper.app.LoginActivity;
import com.belrimex.qiyunbaoshipper.app.MainActivity;
import com.belrimex.qiyunbaoshipper.app.R;
import com.android.volley.RequestQueue;
import com.belrimex.qiyunbaoshipper.bean.LocalData;
import com.belrimex.volley.net.VolleyUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in once and points the app at it; helpers that drive the app as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final Backend backend = Backend.start(0);

    static {
        System.setProperty("qiyunbao.server", "http://127.0.0.1:" + backend.port());
    }

    @Before
    public void resetState() {
        backend.reset();
        LocalData.getInstance().setUserInfo(null);
    }

    /** Lets no reply of this test arrive in the next one. */
    @After
    public void finishRequests() {
        waitUntil(AppTestBase::netIdle);
    }

    /** True when no request of the app is in flight. */
    protected static boolean netIdle() {
        try {
            Field queue = VolleyUtil.class.getDeclaredField("queue"), current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            queue.setAccessible(true);
            current.setAccessible(true);
            Object q = queue.get(null);
            if (q == null) {
                return true;
            }
            Set<?> requests = (Set<?>) current.get(q);
            synchronized (requests) {
                return requests.isEmpty();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and the clock) until the condition holds or 15 s pass. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for a toast with exactly this text. */
    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the app starts an activity of this class, and returns its Intent. */
    protected static Intent waitForStart(Class<? extends Activity> cls) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent i = nextStarted();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** The text of the view reached by following ids from a (an Activity or a View). */
    protected static String text(Object a, int... ids) {
        View v = a instanceof Activity ? ((Activity) a).getWindow().getDecorView() : (View) a;
        for (int id : ids) v = v.findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The list inside the pull-to-refresh view id. */
    protected static ListView list(Activity a, int id) {
        return (ListView) ((PullToRefreshBase<?>) a.findViewById(id)).getRefreshableView();
    }

    /** A finger from (x0, y0) to (x1, y1) on the view. */
    protected static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Scrolls the list of pull-to-refresh view v to the edge, then drags by dy: dy > 0 pulls down at the top, dy < 0 pulls up at the bottom. */
    protected static void pull(View v, float dy) {
        ListView lv = (ListView) ((PullToRefreshBase<?>) v).getRefreshableView();
        lv.setSelection(dy < 0 ? lv.getCount() - 1 : 0);
        waitUntil(() -> !lv.canScrollList(dy > 0 ? -1 : 1));
        float y = dy > 0 ? 50 : 50 - dy;
        drag(v, 100, y, 100, y + dy);
    }

    /** Types the phone and password on a new login screen and taps 登录. */
    protected static LoginActivity tryLogin(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_log_username, phone);
        type(login, R.id.et_log_password, password);
        click(login, R.id.btn_login);
        return login;
    }

    /** Logs in through the login screen; returns with the saved login in place. */
    protected static void loginAs(String phone, String password) {
        tryLogin(phone, password);
        waitForStart(MainActivity.class);
        assertEquals(phone, LocalData.getInstance().getUserInfo().getUser_phone());
    }
}
