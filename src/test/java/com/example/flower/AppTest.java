package com.example.flower;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.flower.bean.User;
import com.example.flower.global.UserData;
import com.example.flower.http.OkHttpHelp;
import com.example.flower.wxapi.WXPayEntryActivity;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import shopstub.ShopServer;

/** Base of the app's tests: the stand-in shop server, the seeded user, and waiting for network answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String API = "http://shop.example/wx/interface/";


    @BeforeClass
    public static void startServer() {
        ShopServer.startOnce();
    }

    private static volatile String offline;
    private static OkHttpClient online;

    @Before
    public void resetServer() {
        ShopServer.reset();
    }

    @After
    public void backOnline() {
        offline = null;
        if (online != null) {
            setClient(online);
            online = null;
        }
    }

    /** Requests to paths ending so fail as with no network, until goOnline() or the end of the test. */
    public static void goOffline(String path) {
        offline = path;
        if (online == null) {
            online = client();
            setClient(online.newBuilder().addInterceptor(chain -> {
                if (offline != null && chain.request().url().encodedPath().endsWith(offline)) {
                    throw new IOException("network down");
                }
                return chain.proceed(chain.request());
            }).build());
        }
    }

    public static void goOnline() {
        offline = null;
    }

    private static Field clientField() {
        try {
            Field f = OkHttpHelp.class.getDeclaredField("client");
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    private static OkHttpClient client() {
        try {
            return (OkHttpClient) clientField().get(OkHttpHelp.getInstance());
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static void setClient(OkHttpClient client) {
        try {
            clientField().set(OkHttpHelp.getInstance(), client);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; OkHttp answers arrive from other threads. */
    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until every network call, and every call that its answer or a layout pass starts, is answered. */
    public static void settle() {
        Dispatcher calls = client().dispatcher();
        while (true) {
            // a call counts as finished only after it posted its answer, so answers counted before this idle run in it
            boolean answered = calls.runningCallsCount() + calls.queuedCallsCount() == 0;
            // a tenth of a second of looper time lets layout passes fire the selection callbacks that start calls
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (answered && calls.runningCallsCount() + calls.queuedCallsCount() == 0) {
                return;
            }
            waitFor("network answers", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        }
    }

    /** Saves the seeded user U1 as logged in, as LoginActivity does after toLogin.do. */
    public static void logIn() {
        logInAs("U1", "O1", "13800000001", "上海", "021");
    }

    public static void logInAs(String userId, String openId, String phone, String cityName, String cityCode) {
        User user = new User();
        user.setUserId(userId);
        user.setOpenId(openId);
        user.setPhone(phone);
        user.setPwd("123456");
        user.setIsLogin(1);
        user.setCityName(cityName);
        user.setCityCode(cityCode);
        UserData.SetUserInfo(user, RuntimeEnvironment.getApplication());
    }

    /** The stand-in's answer to a GET of url, asked directly rather than through a screen. */
    public static byte[] fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static String answer(String url) {
        return new String(fetch(url), StandardCharsets.UTF_8);
    }

    /**
     * Plays WeChat's part for the last unified order the app placed: if paid (errCode 0), WeChat's notify to the order's
     * notify_url; then the PayResp, in the Intent the SDK's handleIntent reads, handed to WXPayEntryActivity.
     */
    public static void weChatAnswers(int errCode) throws IOException {
        Map<String, String> order = ShopServer.wxOrders.get(ShopServer.wxOrders.size() - 1);
        if (errCode == 0) {
            HttpURLConnection notify = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
            notify.setDoOutput(true);
            try (OutputStream out = notify.getOutputStream()) {
                out.write(("<xml><return_code>SUCCESS</return_code><result_code>SUCCESS</result_code><out_trade_no>" + order.get("out_trade_no")
                        + "</out_trade_no><total_fee>" + order.get("total_fee") + "</total_fee></xml>").getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = notify.getInputStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("SUCCESS"));
            }
        }
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = order.get("prepay_id");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the screen that a click on {@code a} starts, and takes its Intent. */
    public static Intent waitStarted(Activity a) {
        waitFor("a started screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Starts a tab's screen inside MainActivity, as its TabHost does on a device (Robolectric's TabHost only keeps the Intent). */
    public static <T extends Activity> T tab(Activity main, Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, new Intent(main, screen));
        shadowOf(controller.get()).setParent(main);
        return controller.setup().get();
    }

    /** The picture at uri, once the image loader holds it in memory; a load that just ended has shown it then too. */
    public static Bitmap picture(String uri) {
        MemoryCache memory = ImageLoader.getInstance().getMemoryCache();
        waitFor(uri, () -> !MemoryCacheUtils.findCachedBitmapsForImageUri(uri, memory).isEmpty());
        // the loader posts the callback right after it stores the picture
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return MemoryCacheUtils.findCachedBitmapsForImageUri(uri, memory).get(0);
    }

    /** Drops the picture at uri from memory, as memory pressure does: its next load comes from disk, later. */
    public static void forgetPicture(String uri) {
        MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
    }

    /** Scrolls the list to its end and lets it settle there, as a user asking for more does. */
    public static void loadMore(AbsListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    public static Bitmap shown(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
