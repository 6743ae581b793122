/*
 * Runs the launch path under Robolectric and prints what the screens show instead of asserting
 * anything. It prints WelcomeActivity's log text before and after the version check. If Welcome
 * starts a screen, MainActivity is built from that exact intent, and each of the four tabs is
 * opened in turn with all of its visible text printed.
 */
package com.example.flower;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.flower.activity.MainActivity;
import com.example.flower.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The start command (README): the stand-in server, then the launcher in Robolectric, printing what each screen shows.
 * Run with: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        System.out.println("WelcomeActivity: " + text(welcome, R.id.tvLoadlog));
        waitFor("the version check", () -> text(welcome, R.id.tvLoadlog).startsWith("网络"));
        System.out.println("WelcomeActivity: " + text(welcome, R.id.tvLoadlog));
        // Advancing the paused main looper by 3 seconds runs delayed posts, such as a scheduled
        // move to the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // If Welcome has started nothing after those 3 seconds, there is no frame to visit.
        if (next == null) {
            System.out.println("WelcomeActivity stays open");
            return;
        }
        System.out.println("started " + next.getComponent().getShortClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        for (int tab : new int[]{R.id.tab_home, R.id.tab_goods, R.id.tab_my, R.id.tab_more}) {
            main.findViewById(tab).performClick();
            // The current tab spec's content intent names the activity behind the tab, and that
            // class is what tab() is asked for.
            Intent content = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
            Activity page = tab(main, Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class));
            main.findViewById(tab).performClick();
            // Sleeping 20 times 100 ms in real time, about 2 seconds, lets background threads post
            // their results, and each idle() runs what they posted.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            StringBuilder sb = new StringBuilder();
            texts(page.getWindow().getDecorView(), sb);
            System.out.println("tab " + main.getTabHost().getCurrentTabTag() + " " + page.getClass().getSimpleName() + ": " + sb);
        }
    }

    /**
     * Walks the view tree depth-first and skips every invisible view together with its whole
     * subtree. Non-empty text from any TextView, including buttons and edit fields, is appended
     * with newlines flattened and " | " as the separator.
     */
    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText().toString().replace('\n', ' ')).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
