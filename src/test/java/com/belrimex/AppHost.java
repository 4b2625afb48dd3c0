package com.belrimex;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (mvn -Pstart test): Robolectric is the host. With the backend stand-in running it starts
 * the manifest's launcher activity, runs the main looper in real time and opens each screen the app starts,
 * printing each one, until no new screen comes for 6 s.
 */
public class AppHost extends AppTestBase {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("backend stand-in at http://127.0.0.1:" + backend.port());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        long quietUntil = 0;
        while (intent != null || System.currentTimeMillis() < quietUntil) {
            if (intent != null) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Robolectric.buildActivity(cls, intent).setup();
                System.out.println("screen: " + cls.getSimpleName());
                quietUntil = System.currentTimeMillis() + 6000;
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) {
                System.out.println("outside the app: " + intent);
                intent = null;
            }
        }
    }
}
