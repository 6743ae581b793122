/*
 * Covers WelcomeActivity's three launch outcomes: with the current version it starts MainActivity
 * and finishes; with a newer version set through the "shop.version" system property it shows an
 * update dialog and starts nothing; with no active network it shows the message and stays. It also
 * checks MainActivity's tab switching by tap, broadcast and Back key, and that MainActivity and a
 * child AllGoodsActivity unregister all their nested receivers when destroyed.
 */
package com.example.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.example.flower.activity.AllGoodsActivity;
import com.example.flower.activity.MainActivity;
import com.example.flower.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Launch and the tab frame. */
public class StartTest extends AppTest {

    @Test
    public void launchWithCurrentVersionOpensMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The log text is awaited for a prefix only, because the rest of the message varies.
        waitFor("version check", () -> text(welcome, R.id.tvLoadlog).startsWith("网络可用!版本"));
        // Three seconds of looper time is enough to run the delayed start of the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void launchWithNewerVersionAsksToUpdate() {
        // The property is cleared in finally so it cannot leak into later tests running in the
        // same JVM.
        System.setProperty("shop.version", "2.0");
        try {
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The dialog title ends with the version from the property, "2.0".
            assertEquals("检测到新版本-2.0", shadowOf(dialog).getTitle().toString());
            // Even after the delay has passed, no screen may be started while the update dialog is
            // pending.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(null, shadowOf(welcome).getNextStartedActivity());
        } finally {
            System.clearProperty("shop.version");
        }
    }

    @Test
    public void launchWithoutNetworkSaysSoAndStays() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, getActiveNetworkInfo() returns null, the case Welcome must
        // report.
        shadowOf(cm).setActiveNetworkInfo(null);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor("network check", () -> text(welcome, R.id.tvLoadlog).equals("网络不可用!"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void tabsSwitchByTapBroadcastAndBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Resource colors are compared so the test checks that the selected tab label is
        // highlighted and the others are not.
        int focus = main.getResources().getColor(R.color.text_focus);
        int normal = main.getResources().getColor(R.color.text_normal);
        main.findViewById(R.id.tab_more).performClick();
        assertEquals("TAB_MORE", main.getTabHost().getCurrentTabTag());
        assertEquals(focus, ((TextView) main.findViewById(R.id.tv_more)).getCurrentTextColor());
        assertEquals(normal, ((TextView) main.findViewById(R.id.tv_home)).getCurrentTextColor());

        // The broadcast's "tab" extra "my" must switch to TAB_MY. Delivery goes through the main
        // looper, so it is idled before checking.
        main.sendBroadcast(new Intent("MainActivityBroadcast").putExtra("tab", "my"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("TAB_MY", main.getTabHost().getCurrentTabTag());
        assertEquals(focus, ((TextView) main.findViewById(R.id.tv_my)).getCurrentTextColor());

        // Back on a non-home tab must return to TAB_HOME, and the home label must regain the focus
        // color.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("TAB_HOME", main.getTabHost().getCurrentTabTag());
        assertEquals(focus, ((TextView) main.findViewById(R.id.tv_home)).getCurrentTextColor());
    }

    @Test
    public void closedFrameAndGoodsTabLetGoOfTheirReceivers() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The goods screen is built from an Intent and given main as its shadow parent before
        // setup(), so it runs as a child of the frame, as it does inside the tab host.
        ActivityController<AllGoodsActivity> goods = Robolectric.buildActivity(AllGoodsActivity.class, new Intent(main.get(), AllGoodsActivity.class));
        shadowOf(goods.get()).setParent(main.get());
        goods.setup();
        // One receiver from each screen is expected while both are alive.
        assertEquals(2, receiversOf(MainActivity.class, AllGoodsActivity.class));
        // The child is destroyed before its parent, mirroring the order in which the frame tears
        // down its tabs.
        goods.pause().stop().destroy();
        main.pause().stop().destroy();
        assertEquals(0, receiversOf(MainActivity.class, AllGoodsActivity.class));
    }

    /**
     * Counts registered receivers whose class name starts with a screen's name followed by "$",
     * which matches nested and anonymous receiver classes of that screen but not the activity
     * itself.
     */
    private static int receiversOf(Class<?>... screens) {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            for (Class<?> screen : screens) {
                if (w.getBroadcastReceiver().getClass().getName().startsWith(screen.getName() + "$")) n++;
            }
        }
        return n;
    }
}
