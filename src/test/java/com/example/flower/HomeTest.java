/*
 * Robolectric tests drive the Home tab and its search screens end to end. Each test builds
 * HomeActivity as a child of a MainActivity, waits with waitFor until content that loads
 * asynchronously appears, then taps views and checks the intents, results, broadcasts, toasts and
 * text that follow. The helpers find views by fixed child positions, tap every promotion row in
 * order and collect what each tap started, and open a follow-up screen only after asserting that
 * the intent targets it. Tests share the main and home fields that home() sets, so restartHome
 * works only after home() has run. Any amap.city property a test sets is cleared after it.
 */
package com.example.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.flower.activity.ConfirmOrderActvity;
import com.example.flower.activity.HomeActivity;
import com.example.flower.activity.HomeCityActivity;
import com.example.flower.activity.HomeDetailActivity;
import com.example.flower.activity.HomeGroupActivity;
import com.example.flower.activity.HomeScrollActivity;
import com.example.flower.activity.HomeSearchActivity;
import com.example.flower.activity.HomeSearchDetailActivity;
import com.example.flower.activity.HomeWebviewActivity;
import com.example.flower.activity.MainActivity;
import com.example.flower.bean.ConfirmOrderBean;
import com.example.flower.bean.HomeSearchDetailBean;
import com.example.flower.global.UserData;
import com.example.flower.util.HomeScrollText;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import shopstub.TestShop;

/** The Home tab (city, ticker, category grid, promotions, group buy, lucky wheel, cart badge) and search. */
public class HomeTest extends AppTest {
    /**
     * Set by home(); the category test reads the current tab from this instance after a grid tap.
     */
    private MainActivity main;
    /**
     * Kept after home() so restartHome and the closing test can drive Home's lifecycle later; it
     * stays null until home() runs.
     */
    private ActivityController<HomeActivity> home;

    /**
     * Runs after every test, so a located city set for one test cannot make the city picker offer
     * a location in a later test that expects none.
     */
    @After
    public void clearLocation() {
        System.clearProperty("amap.city");
    }

    // ---- helpers

    /** Home as the first tab of MainActivity, once its category grid and the given number of promotion rows are in. */
    private HomeActivity home(final int rows) {
        // MainActivity is fully set up first so that it exists to be attached as Home's parent
        // before Home's own setup runs.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only built here, not yet created, so the parent can be attached before onCreate runs.
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(main, HomeActivity.class));
        shadowOf(home.get()).setParent(main);
        final HomeActivity h = home.setup().get();
        // Waits for both the grid adapter and an exact promotion row count because both arrive
        // asynchronously; an exact count lets callers ask for the city in use, e.g. home(1) for
        // Beijing and home(5) for the default data.
        waitFor("home", () -> grid(h).getAdapter() != null && strip(h).getChildCount() == rows);
        return h;
    }

    private void restartHome() {
        // Takes Home through the steps an activity goes through when the user returns to it, so
        // that code run on return executes again, for example recounting the cart or reacting to a
        // login made since.
        home.pause().stop().restart().start().resume();
    }

    private static GridView grid(HomeActivity h) {
        // The grid is child 0 of the home_layout_gridview container, not the container itself;
        // wrapping or reordering it in the layout breaks this cast.
        return (GridView) ((LinearLayout) h.findViewById(R.id.home_layout_gridview)).getChildAt(0);
    }

    private static LinearLayout strip(HomeActivity h) {
        // Each child of this container is one promotion row; tapRows and the countdown checks
        // index into it.
        return h.findViewById(R.id.home_layout_countdown);
    }

    /** Robolectric's ViewAnimator shadow leaves TextSwitcher's next view at child 1, so every new text lands there. */
    private static String ticker(HomeActivity h) {
        return ((TextView) ((HomeScrollText) h.findViewById(R.id.switcher)).getChildAt(1)).getText().toString();
    }

    private static String badge(HomeActivity h) {
        // The count label is the second child of the cart image's parent and is compared as text,
        // so an empty cart reads "0".
        return ((TextView) ((ViewGroup) h.findViewById(R.id.home_image_cart).getParent()).getChildAt(1)).getText().toString();
    }

    /** Taps each promotion row; what each started (null for none), in row order. */
    private static List<Intent> tapRows(HomeActivity h) {
        List<Intent> started = new ArrayList<>();
        // The row count is read again on every pass rather than cached.
        for (int i = 0; i < strip(h).getChildCount(); i++) {
            strip(h).getChildAt(i).performClick();
            // getNextStartedActivity consumes the started intent, so it is read right after each
            // tap; a row that starts nothing adds null, which keeps list indexes aligned with row
            // indexes.
            started.add(shadowOf(h).getNextStartedActivity());
        }
        return started;
    }

    private static String promoId(Intent i) {
        Bundle b = i.getExtras();
        // The promotion id sits under a different extra key depending on the screen the row opens;
        // the keys are tried in this order and the first one with a value wins, e.g. a wheel row
        // carrying only turntable_id returns that id.
        for (String k : new String[] {"activitydetails", "activityId", "turntable_id"}) {
            if (b.getString(k) != null) {
                return b.getString(k);
            }
        }
        // None of the three keys carries a value.
        return null;
    }

    private static Intent row(HomeActivity h, String id) {
        // tapRows taps every row before the search starts, so all started intents are consumed
        // even when the match is the first row, and later reads of started activities begin empty.
        for (Intent i : tapRows(h)) {
            if (i != null && id.equals(promoId(i))) {
                return i;
            }
        }
        // Failing here instead of returning null points straight at a promotion that is missing,
        // has ended or opened nothing.
        throw new AssertionError("no row opens " + id);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // A tap that opens a different screen fails on this comparison instead of somewhere inside
        // that screen's setup.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent lastBroadcast(String action) {
        Intent last = null;
        // Scans every broadcast the application sent during the test and keeps the last one with
        // the action, so an earlier broadcast of the same action is ignored; returns null when
        // there is none.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                last = i;
            }
        }
        return last;
    }

    private static int rows(ListView list) {
        // The refresh list carries one header (the pull tip) and one footer (the load-more text),
        // which the adapter counts along with the data; e.g. three results give a count of 5 and
        // so 3 rows, and data row n sits at adapter position n + 1. A list with no adapter yet
        // counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
    }

    // ---- city

    @Test
    public void registeredCityThenLocatedCityPickedReloadsTickerAndPromotions() {
        // The location lookup reports Shanghai with code 021, while the user below registered in
        // Beijing.
        System.setProperty("amap.city", "上海市,021");
        logInAs("U3", "O3", "", "北京", "010");
        // Beijing has one promotion row, hence home(1).
        HomeActivity h = home(1);
        assertEquals("北京", text(h, R.id.home_text_city));
        waitFor("Beijing notice", () -> ticker(h).equals("北京仓库搬迁通知"));

        h.findViewById(R.id.home_text_city).performClick();
        Intent pick = shadowOf(h).getNextStartedActivity();
        // The located city reaches the picker without its trailing 市: 上海市 arrives as 上海.
        assertEquals("上海", pick.getStringExtra("name"));
        assertEquals("021", pick.getStringExtra("code"));
        HomeCityActivity city = open(HomeCityActivity.class, pick);
        assertEquals("上海", text(city, R.id.home_city_locate));
        city.findViewById(R.id.home_city_locate).performClick();
        // 332 is the result code the picker sets when a city is chosen; Home is handed the same
        // code below.
        assertEquals(332, shadowOf(city).getResultCode());

        // Activities built separately are not linked for results, so the picker's result is
        // delivered to Home by hand together with the original request intent.
        shadowOf(h).receiveResult(pick, 332, shadowOf(city).getResultIntent());
        assertEquals("上海", text(h, R.id.home_text_city));
        // Choosing a city also changes the stored user info, not only the label.
        assertEquals("021", UserData.getUserInfo(h).getCityCode());
        // Both the ticker and the promotions reload for 021, which has five rows against Beijing's
        // one.
        waitFor("Shanghai notice and promotions", () -> ticker(h).equals("春节期间配送安排") && strip(h).getChildCount() == 5);
    }

    @Test
    public void withoutALocationFixTheCityIsPickedFromTheLists() {
        // No amap.city property is set here, so the picker gets no located city.
        HomeActivity h = home(5);
        h.findViewById(R.id.home_text_city).performClick();
        Intent pick = shadowOf(h).getNextStartedActivity();
        // When location failed, no name extra is sent to the picker.
        assertNull(pick.getStringExtra("name"));
        HomeCityActivity city = open(HomeCityActivity.class, pick);
        assertEquals("定位失败", text(city, R.id.home_city_locate));
        city.findViewById(R.id.home_city_locate).performClick();
        // Tapping the failed-location entry leaves the picker open instead of returning a result.
        assertFalse(city.isFinishing());

        ListView list = city.findViewById(R.id.home_city_list);
        // Three provinces come back; position 2 is picked next.
        waitFor("provinces", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("广东省", list.getAdapter().getItem(2));
        // The tap passes a null view, so the picker works from the position alone.
        list.performItemClick(null, 2, 2);
        // The hint changes once the list holds the chosen province's cities.
        waitFor("cities", () -> text(city, R.id.home_city_hint).equals("请选择城市"));
        assertEquals("深圳市", list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 1);
        Intent result = shadowOf(city).getResultIntent();
        // The result carries 0755 and the name with 市 dropped, as for the located city.
        assertEquals("0755", result.getStringExtra("code"));
        assertEquals("深圳", result.getStringExtra("name"));

        shadowOf(h).receiveResult(pick, 332, result);
        assertEquals("深圳", text(h, R.id.home_text_city));
        // Shenzhen has neither notices nor promotions, so once loading settles the rows are gone
        // and the ticker is blank.
        settle();
        assertEquals(0, strip(h).getChildCount());
        assertEquals("", ticker(h));
    }

    // ---- ticker

    @Test
    public void tickerCyclesNoticesAndOpensTheShownOne() {
        HomeActivity h = home(5);
        waitFor("first notice", () -> ticker(h).equals("春节期间配送安排"));
        // Three seconds on the main looper are enough for the ticker to advance exactly one notice
        // from the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("新用户注册送积分", ticker(h));

        // The tap opens the notice shown now, the second one, not the first.
        h.findViewById(R.id.switcher).performClick();
        HomeScrollActivity note = open(HomeScrollActivity.class, shadowOf(h).getNextStartedActivity());
        assertEquals("新用户注册送积分", text(note, R.id.scroll_title));
        // Trimmed because the note text may carry surrounding whitespace.
        assertEquals("新注册并通过审核的花店赠送50积分。", text(note, R.id.scroll_note).trim());
        note.findViewById(R.id.scroll_back).performClick();
        assertTrue(note.isFinishing());
    }

    // ---- category grid

    @Test
    public void categoryTapSwitchesToGoodsTabOnThatCategory() {
        HomeActivity h = home(5);
        GridView grid = grid(h);
        // Four categories are loaded.
        assertEquals(4, grid.getAdapter().getCount());
        // The cell is built through the adapter since the unmeasured grid has no laid-out
        // children; the name label is the cell's second child.
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("百合", ((TextView) ((ViewGroup) cell).getChildAt(1)).getText().toString());

        grid.performItemClick(cell, 1, 1);
        // Idling the main looper lets the tab switch and the broadcast run before they are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("TAB_GOODS", main.getTabHost().getCurrentTabTag());
        // The goods tab learns the category from a broadcast with action AllGoodsActivity; T2 is
        // the id of the category at position 1.
        Intent toGoods = lastBroadcast("AllGoodsActivity");
        assertEquals("selectGoods", toGoods.getStringExtra("value"));
        assertEquals("T2", toGoods.getStringExtra("id"));
    }

    // ---- promotions

    @Test
    public void onlyRunningPromotionsShowTickingAndOpenByType() {
        logIn();
        HomeActivity h = home(5);
        // The first row's countdown must change after one second of looper time, which shows it
        // ticks.
        TextView first = strip(h).getChildAt(0).findViewById(R.id.home_countdown_text);
        String before = first.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(before, first.getText().toString());

        // End times of the promotions expected to be shown; a TreeMap keeps the ids sorted so the
        // final toString does not depend on row order.
        Map<String, String> ends = new TreeMap<>();
        ends.put("A1", "2030-12-31 23:59:59");
        ends.put("A3", "2030-06-30 23:59:59");
        ends.put("A4", "2030-12-31 23:59:59");
        ends.put("A5", "2030-12-31 23:59:59");
        ends.put("A8", "2030-12-31 23:59:59");
        Map<String, String> opened = new TreeMap<>();
        // Logged in, every row opens a screen here, so promoId never sees null in this loop.
        List<Intent> started = tapRows(h);
        for (int i = 0; i < started.size(); i++) {
            String id = promoId(started.get(i));
            String screen = started.get(i).getComponent().getClassName();
            opened.put(id, screen.substring(screen.lastIndexOf('.') + 1));
            // Whole days left, e.g. 400 days 5 hours left gives 400; each row's text must start
            // with exactly that number.
            long days = Duration.between(LocalDateTime.now(),
                    LocalDateTime.parse(ends.get(id), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))).toDays();
            String shown = text(strip(h).getChildAt(i), R.id.home_countdown_text);
            // Days, then two-digit hours, minutes and seconds, separated by single spaces.
            assertTrue(shown, shown.matches(days + "天 \\d\\d时 \\d\\d分 \\d\\d秒"));
        }
        // A2 and A6 have ended, A7 is Beijing's
        assertEquals("{A1=HomeDetailActivity, A3=HomeDetailActivity, A4=HomeGroupActivity, A5=HomeWebviewActivity, "
                + "A8=HomeGroupActivity}", opened.toString());
    }

    // ---- promotion detail

    @Test
    public void promotionDetailShowsTheDealAndItsShop() {
        HomeActivity h = home(5);
        // row() taps all rows and returns the intent of the one carrying A1.
        HomeDetailActivity d = open(HomeDetailActivity.class, row(h, "A1"));
        waitFor("detail", () -> text(d, R.id.home_detail_name).equals("百合"));
        assertEquals("白 A级", text(d, R.id.home_detail_level));
        assertEquals("10枝/扎", text(d, R.id.home_detail_num));
        assertEquals("示例花店", text(d, R.id.home_detail_shopName));
        assertEquals("¥9.9", text(d, R.id.home_detail_price));
        assertEquals("¥12.0", text(d, R.id.home_detail_sale));
        // The sale price is drawn struck through by its paint flags.
        assertTrue((((TextView) d.findViewById(R.id.home_detail_sale)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("百合限时特价，每人限购20扎。", text(d, R.id.home_detail_notes).trim());
        // The detail countdown uses the same format as the rows.
        assertTrue(text(d, R.id.home_detail_time).matches("\\d+天 \\d\\d时 \\d\\d分 \\d\\d秒"));

        d.findViewById(R.id.home_detail_shop).performClick();
        Intent shop = shadowOf(d).getNextStartedActivity();
        assertEquals("S1", shop.getStringExtra("storeId"));
        // The shop name extra key starts with a capital S, unlike storeId.
        assertEquals("示例花店", shop.getStringExtra("StoreName"));
    }

    // ---- group buy

    @Test
    public void groupBuyPutsTheChosenQuantityInTheCartAndOpensCheckout() {
        logIn();
        HomeActivity h = home(5);
        Intent intent = row(h, "A4");
        // The group-buy row also hands over the full picture URL.
        assertEquals("http://images.example/commonImage/a4.jpg", intent.getStringExtra("picture"));
        HomeGroupActivity g = open(HomeGroupActivity.class, intent);
        waitFor("group deal", () -> text(g, R.id.item_goods_group_flowerName).equals("玫瑰"));
        assertEquals("红 A级", text(g, R.id.item_goods_group_level));
        assertEquals("示例花店", text(g, R.id.item_goods_group_shopName));
        assertEquals("8.5", text(g, R.id.item_goods_group_price));
        assertEquals("10.5", text(g, R.id.item_goods_group_sale));
        // Target 200, 120 sold and 380 left, as loaded for A4.
        assertEquals("200件成团  已售", text(g, R.id.item_goods_group_target));
        assertEquals("120件", text(g, R.id.item_goods_group_sold));
        assertEquals("剩余商品数量：380件", text(g, R.id.item_goods_group_stock));

        // Three taps on the right button raise the quantity from 0 to 3.
        for (int i = 0; i < 3; i++) {
            g.findViewById(R.id.item_goods_group_radiusRight).performClick();
        }
        assertEquals("3", text(g, R.id.item_goods_group_buyNum));
        assertEquals("共 3 件商品", text(g, R.id.bottom_buy_num));
        // 3 × 8.5 = 25.5.
        assertEquals("¥25.5", text(g, R.id.bottom_buy_price));

        g.findViewById(R.id.bottom_button).performClick();
        // waitStarted is used because the checkout screen does not start immediately after the
        // tap.
        Intent checkout = waitStarted(g);
        assertEquals("group", checkout.getStringExtra("type"));
        // A query string made of a cart line id (CL and digits), the group id A4, type 2 and the
        // user id.
        assertTrue(checkout.getStringExtra("value"), checkout.getStringExtra("value").matches("id=CL\\d+&groupId=A4&type=2&userId=U1"));
        ConfirmOrderActvity c = open(ConfirmOrderActvity.class, checkout);
        ListView list = c.findViewById(R.id.listConfirmOrder);
        // Exactly one cart line; position 1 is the first row after the header.
        waitFor("the group cart line", () -> rows(list) == 1);
        ConfirmOrderBean store = (ConfirmOrderBean) list.getAdapter().getItem(1);
        assertEquals("示例花店", store.getStoreName());
        assertEquals(3, store.getGoodsTotal());
        // Prices are doubles, so they are compared within a tolerance.
        assertEquals(25.5, store.getTotalPrice(), 0.001);
    }

    @Test
    public void groupQuantityStaysWithinWhatIsLeftAndZeroBuysNothing() {
        logIn();
        // Gives A8 a price of 9.9 before Home loads, so the deal screen shows it.
        TestShop.setPrice("A8", null, 9.9);
        HomeActivity h = home(5);
        Intent intent = row(h, "A8");
        HomeGroupActivity g = open(HomeGroupActivity.class, intent);
        // 100 - 92 sold = 8 left, fewer than the 10 one buyer may take
        waitFor("group deal", () -> text(g, R.id.item_goods_group_stock).equals("剩余商品数量：8件"));
        // No quantity has been chosen yet, so the total is zero.
        assertEquals("¥0.0", text(g, R.id.bottom_buy_price));
        // A left tap at zero keeps the count at zero instead of going negative.
        g.findViewById(R.id.item_goods_group_radiusLeft).performClick();
        assertEquals("共 0件商品", text(g, R.id.bottom_buy_num));
        for (int i = 0; i < 3; i++) {
            g.findViewById(R.id.item_goods_group_radiusRight).performClick();
        }
        // 3 × 9.9 in doubles is 29.700000000000003, so the shown total has to be rounded to 29.7.
        assertEquals("3 x 9.9 to the cent", "¥29.7", text(g, R.id.bottom_buy_price));
        // Ten more taps from 3 would give 13, but the quantity stops at the 8 left.
        for (int i = 0; i < 10; i++) {
            g.findViewById(R.id.item_goods_group_radiusRight).performClick();
        }
        assertEquals("8", text(g, R.id.item_goods_group_buyNum));
        g.findViewById(R.id.item_goods_group_radiusLeft).performClick();
        // 7 × 9.9 = 69.3.
        assertEquals("7 x 9.9", "¥69.3", text(g, R.id.bottom_buy_price));
        // Back to 8, buying everything that remains.
        g.findViewById(R.id.item_goods_group_radiusRight).performClick();
        g.findViewById(R.id.bottom_button).performClick();
        assertTrue(waitStarted(g).getStringExtra("value").contains("groupId=A8"));

        // Reopening the same deal shows the stock used up by the purchase above.
        HomeGroupActivity again = open(HomeGroupActivity.class, intent);
        waitFor("sold out", () -> text(again, R.id.item_goods_group_stock).equals("剩余商品数量：0件"));
        // With nothing left, the right button cannot raise the count above zero.
        again.findViewById(R.id.item_goods_group_radiusRight).performClick();
        assertEquals("共 0件商品", text(again, R.id.bottom_buy_num));
        again.findViewById(R.id.bottom_button).performClick();
        settle();
        // A buy tap with quantity zero starts nothing.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    // ---- lucky wheel

    @Test
    public void luckyWheelAsksToLogInOrRegisterElseOpensTheWheelPage() {
        HomeActivity h = home(5);
        // Logged out, exactly one row starts nothing, and the latest toast asks the user to log
        // in.
        int none = 0;
        for (Intent i : tapRows(h)) {
            none += i == null ? 1 : 0;
        }
        assertEquals(1, none);
        assertEquals("您还没有登录，请先登录", ShadowToast.getTextOfLatestToast());

        // With blank second and third values, the wheel row now opens the registration screen
        // instead of the wheel.
        logInAs("U1", "", "", "上海", "021");
        // Home has to come back to the front to pick up the changed login.
        restartHome();
        assertEquals(1, tapRows(h).stream().filter(i -> i != null && i.getComponent().getClassName().endsWith(".MyRegisterActivity")).count());

        logIn();
        restartHome();
        // Fully logged in, the A5 row opens the wheel page.
        HomeWebviewActivity wheel = open(HomeWebviewActivity.class, row(h, "A5"));
        assertEquals("大转盘", text(wheel, R.id.more_help_text));
        WebView web = wheel.findViewById(R.id.more_help_web);
        // The loaded address carries the wheel id, the openId and the user id as query parameters.
        assertEquals("http://flowershop.example/wx/interface/toFerrisWheell.do?turntable_id=A5&openId=O1&userId=U1",
                shadowOf(web).getLastLoadedUrl());
        // The wheel page needs JavaScript, while file access stays off.
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertFalse(web.getSettings().getAllowFileAccess());
    }

    // ---- cart badge

    @Test
    public void cartBadgeCountsTheLoggedInCartAndFollowsIt() {
        HomeActivity h = home(5);
        // Logged out, the badge shows 0.
        assertEquals("0", badge(h));
        logIn();
        restartHome();
        // The logged-in cart has three lines.
        waitFor("badge", () -> badge(h).equals("3"));

        // Removes cart line CL2 through the same interface the app uses; after Home returns to the
        // front, it recounts to 2.
        answer("http://cs.flower.example/wx/interface/deleteOrderCart.do?id=CL2");
        restartHome();
        waitFor("badge after a removed line", () -> badge(h).equals("2"));
        h.findViewById(R.id.home_image_cart).performClick();
        // Tapping the cart image opens the cart screen.
        assertTrue(shadowOf(h).getNextStartedActivity().getComponent().getClassName().endsWith(".HomeCartActivity"));
    }

    // ---- search page

    private HomeSearchActivity searchPage() {
        // Search is opened from a Home showing five rows, and its intent must carry city 021.
        HomeActivity h = home(5);
        h.findViewById(R.id.home_text_search).performClick();
        Intent intent = shadowOf(h).getNextStartedActivity();
        assertEquals("021", intent.getStringExtra("cityId"));
        return open(HomeSearchActivity.class, intent);
    }

    private static List<String> history(HomeSearchActivity s) {
        // Each history entry is a child row of this container with its own text view.
        LinearLayout rows = s.findViewById(R.id.home_search_history);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            words.add(text(rows.getChildAt(i), R.id.item_search_history_text));
        }
        return words;
    }

    @Test
    public void searchPageShowsHotWordsByPagesAndHistory() {
        logIn();
        HomeSearchActivity s = searchPage();
        // History arrives asynchronously, newest first as checked next.
        waitFor("history", () -> history(s).size() == 2);
        assertEquals("[示例花店, 玫瑰]", history(s).toString());
        ViewPager pager = s.findViewById(R.id.home_search_viewpager);
        // Hot words fill two pages, with one indicator dot per page.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) s.findViewById(R.id.home_search_point)).getChildCount());

        pager.setCurrentItem(1);
        // The page grids are read from the activity's private field named list, because unshown
        // pager pages are not laid out; page two holds one word.
        GridView page2 = ((List<GridView>) ReflectionHelpers.getField(s, "list")).get(1);
        assertEquals(1, page2.getAdapter().getCount());
        // A hot-word tap searches that word as type 0 on page 1 for the user, and closes the
        // search page.
        page2.performItemClick(null, 0, 0);
        Intent detail = shadowOf(s).getNextStartedActivity();
        assertEquals("北京花坊", detail.getStringExtra("value"));
        assertEquals(0, detail.getIntExtra("type", -1));
        assertEquals(1, detail.getIntExtra("page", -1));
        assertEquals("U1", detail.getStringExtra("userId"));
        assertTrue(s.isFinishing());
    }

    @Test
    public void searchIgnoresEmptyInputTakesTheModeAndClearsHistory() {
        logIn();
        HomeSearchActivity s = searchPage();
        waitFor("history", () -> history(s).size() == 2);
        EditText input = s.findViewById(R.id.top_search_editText);
        // Neither an empty field nor the placeholder text counts as input; no search starts for
        // either.
        for (String ignored : new String[] {"", "请输入店铺或商品"}) {
            input.setText(ignored);
            s.findViewById(R.id.top_search_icon).performClick();
            assertNull(shadowOf(s).getNextStartedActivity());
        }

        // The clear button empties the history once its request completes.
        s.findViewById(R.id.home_search_button).performClick();
        waitFor("history cleared", () -> history(s).isEmpty());

        // The mode selector opens a popup window; picking the shop entry changes the mode label.
        s.findViewById(R.id.top_search_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.top_search_dialog_shop_layout).performClick();
        assertEquals("店铺", text(s, R.id.top_search_type));
        input.setText("花");
        // The keyboard's search action starts a search, just as the icon does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent detail = shadowOf(s).getNextStartedActivity();
        assertEquals("花", detail.getStringExtra("value"));
        // Shop mode sends type 0; the goods searches below use 1.
        assertEquals(0, detail.getIntExtra("type", -1));
        HomeSearchDetailActivity d = open(HomeSearchDetailActivity.class, detail);
        waitFor("shops", () -> rows((ListView) d.findViewById(R.id.home_search_goods_refreshList)) == 3);

        HomeSearchActivity again = searchPage();
        // A new search page shows only the word searched since the history was cleared.
        waitFor("history of the new search", () -> history(again).equals(java.util.Collections.singletonList("花")));
    }

    // ---- search results

    private static Intent search(String value, int type) {
        // Builds the intent the search page would send, so result screens can be opened without
        // going through Home; results start at page 1.
        return new Intent(RuntimeEnvironment.getApplication(), HomeSearchDetailActivity.class)
                .putExtra("userId", "U1").putExtra("cityId", "021").putExtra("value", value)
                .putExtra("type", type).putExtra("page", 1);
    }

    @Test
    public void goodsResultsPageAndATapShowsTheGoodInTheGoodsTab() {
        logIn();
        HomeSearchActivity s = searchPage();
        waitFor("history", () -> history(s).size() == 2);
        EditText input = s.findViewById(R.id.top_search_editText);
        input.setText("玫瑰");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        HomeSearchDetailActivity d = open(HomeSearchDetailActivity.class, shadowOf(s).getNextStartedActivity());
        ListView list = d.findViewById(R.id.home_search_goods_refreshList);
        waitFor("goods", () -> rows(list) == 3);
        // Builds the first result row through the adapter at position 1, after the header.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("玫瑰", text(first, R.id.item_home_search_goods_shop));
        assertEquals("红 A级", text(first, R.id.item_home_search_goods_detail));
        assertEquals("人气：62", text(first, R.id.item_home_search_goods_sold));

        // Measuring and laying out the list gives it children, so the scroll listener has rows to
        // look at.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener"))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Three results fill no second page, so the footer says there is no more and the count
        // stays 3.
        waitFor("no second page", () -> text(list, R.id.textView_footExplain).equals("没有更多数据了!"));
        assertEquals(3, rows(list));

        list.performItemClick(null, 1, 1);
        // A goods tap broadcasts to MainActivity with tab singleGoods and the good's id, then
        // closes the results.
        Intent toGoods = lastBroadcast("MainActivityBroadcast");
        assertEquals("singleGoods", toGoods.getStringExtra("tab"));
        assertEquals("G1", toGoods.getStringExtra("id"));
        assertTrue(d.isFinishing());
    }

    @Test
    public void shopResultsOpenTheShopAndNoMatchSaysSo() {
        HomeSearchDetailActivity d = open(HomeSearchDetailActivity.class, search("花", 0));
        ListView list = d.findViewById(R.id.home_search_goods_refreshList);
        waitFor("shops", () -> rows(list) == 3);
        // Position 2 is the second result.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("花语鲜花批发", text(row, R.id.item_home_search_shop_shop));
        assertEquals("¥30", text(row, R.id.item_home_search_shop_price));
        // A shop tap opens that shop with its id and name, then closes the results.
        list.performItemClick(null, 2, 2);
        Intent shop = shadowOf(d).getNextStartedActivity();
        assertEquals("S2", shop.getStringExtra("storeId"));
        assertEquals("花语鲜花批发", shop.getStringExtra("StoreName"));
        assertTrue(d.isFinishing());

        // A goods search with no match shows the empty message and a visible reload button.
        HomeSearchDetailActivity none = open(HomeSearchDetailActivity.class, search("郁金香", 1));
        waitFor("empty result", () -> text(none, R.id.home_search_goods_load).equals("没有数据"));
        assertEquals(View.VISIBLE, none.findViewById(R.id.home_search_goods_refresh).getVisibility());
    }

    @Test
    public void pullingResultsDownReloadsTheFirstPage() {
        HomeSearchDetailActivity d = open(HomeSearchDetailActivity.class, search("玫瑰", 1));
        ListView list = d.findViewById(R.id.home_search_goods_refreshList);
        waitFor("goods", () -> rows(list) == 3);
        // A good added after the first load can only show up if the list reloads.
        TestShop.addGoods("G9", "T1", "黄 A级", "S1", 9.5);
        // A down, a 600-pixel move and an up at the top of the list make the pull-to-refresh
        // gesture.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 600, 0));
        waitFor("the good added meanwhile", () -> rows(list) == 4);
    }

    @Test
    public void aSearchInPlaceThatFindsNothingSaysSo() {
        HomeSearchDetailActivity d = open(HomeSearchDetailActivity.class, search("玫瑰", 1));
        ListView list = d.findViewById(R.id.home_search_goods_refreshList);
        waitFor("goods", () -> rows(list) == 3);
        EditText input = d.findViewById(R.id.top_search_editText);
        input.setText("郁金香");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching in place replaces the old rows, so none are left over from 玫瑰.
        waitFor("no goods", () -> rows(list) == 0);
        assertEquals(View.VISIBLE, d.findViewById(R.id.home_search_goods_frameLayout).getVisibility());
        assertEquals("没有数据", text(d, R.id.home_search_goods_load));
        assertEquals(View.VISIBLE, d.findViewById(R.id.home_search_goods_refresh).getVisibility());
        assertEquals("重新加载", text(d, R.id.home_search_goods_refresh));
    }

    @Test
    public void switchingModeOnResultsReloadsThemSoATapFitsTheRow() {
        HomeSearchDetailActivity d = open(HomeSearchDetailActivity.class, search("花", 0));
        ListView list = d.findViewById(R.id.home_search_goods_refreshList);
        waitFor("shops", () -> rows(list) == 3);
        // Switching to goods mode searches the same word again, so the rows match the new mode's
        // tap handling.
        d.findViewById(R.id.top_search_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.top_search_dialog_goods_layout).performClick();
        assertEquals("商品", text(d, R.id.top_search_type));
        // No good is named 花, so the shop rows are removed.
        waitFor("goods named 花", () -> rows(list) == 0);
    }

    // ---- closed screens stop their timers; failed loads

    @Test
    public void closedHomeStopsItsTickerAndCountdowns() {
        HomeActivity h = home(5);
        waitFor("first notice", () -> ticker(h).equals("春节期间配送安排"));
        TextView first = strip(h).getChildAt(0).findViewById(R.id.home_countdown_text);
        // Home is destroyed before time moves on, so its ticker and countdowns must stop.
        home.pause().stop().destroy();
        String notice = ticker(h);
        String left = first.getText().toString();
        // Four seconds are longer than one ticker step, so a running ticker would have moved on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(notice, ticker(h));
        assertEquals(left, first.getText().toString());
    }

    @Test
    public void closedDealScreensStopTheirCountdowns() {
        logIn();
        HomeActivity h = home(5);
        ActivityController<HomeGroupActivity> c = Robolectric.buildActivity(HomeGroupActivity.class, row(h, "A4")).setup();
        HomeGroupActivity g = c.get();
        waitFor("group deal", () -> text(g, R.id.item_goods_group_flowerName).equals("玫瑰"));
        // Each deal screen is destroyed before time moves on; their countdown texts must then stay
        // frozen.
        c.pause().stop().destroy();
        String left = text(g, R.id.home_group_image_time);
        ActivityController<HomeDetailActivity> dc = Robolectric.buildActivity(HomeDetailActivity.class, row(h, "A1")).setup();
        HomeDetailActivity d = dc.get();
        waitFor("promotion", () -> text(d, R.id.home_detail_name).equals("百合"));
        dc.pause().stop().destroy();
        String dLeft = text(d, R.id.home_detail_time);
        // Two seconds would change a running countdown's seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(left, text(g, R.id.home_group_image_time));
        assertEquals(dLeft, text(d, R.id.home_detail_time));
    }

    @Test
    public void groupBuyTapBeforeTheDealArrivesDoesNothing() {
        logIn();
        HomeActivity h = home(5);
        Intent intent = row(h, "A4");
        // Only the group-detail request fails, and only after the row's intent was taken while
        // online.
        goOffline("getGroupDetails.do");
        HomeGroupActivity g = open(HomeGroupActivity.class, intent);
        settle();
        // Without loaded deal data, the buy button starts nothing.
        g.findViewById(R.id.bottom_button).performClick();
        settle();
        assertNull(shadowOf(g).getNextStartedActivity());
    }

    @Test
    public void failedPullOnResultsEndsTheRefreshAndSaysSo() {
        HomeSearchDetailActivity d = open(HomeSearchDetailActivity.class, search("玫瑰", 1));
        ListView list = d.findViewById(R.id.home_search_goods_refreshList);
        waitFor("goods", () -> rows(list) == 3);
        // Only the list request fails, so the pull below is the failing load.
        goOffline("queryGoodsOrStoreList.do");
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 600, 0));
        settle();
        assertEquals(View.VISIBLE, d.findViewById(R.id.home_search_goods_frameLayout).getVisibility());
        // The failed pull shows the network message in the overlay and puts the header back to its
        // pull prompt.
        assertEquals("网络不畅", text(d, R.id.home_search_goods_load));
        assertEquals("下拉刷新", text(list, R.id.textViewRefreshTip));
        // Back online, the reload button brings the three rows back and hides the overlay.
        goOnline();
        d.findViewById(R.id.home_search_goods_refresh).performClick();
        waitFor("goods again", () -> rows(list) == 3 && d.findViewById(R.id.home_search_goods_frameLayout).getVisibility() == View.GONE);
    }

    // ---- result rows reused before their picture came

    /**
     * Binds a new result row to the first result while its picture must come from disk again, reuses the row for the
     * second result (whose picture is in memory), and returns the row's image once the first picture has come.
     */
    private static ImageView reusedBeforeItsPictureCame(ListView list, String base, int imageId) {
        // The first result's full picture URL is the base plus the item's path.
        String first = base + ((HomeSearchDetailBean) list.getAdapter().getItem(1)).getPath();
        // Loading and then forgetting the picture means that binding it must go back to disk, so
        // it is still pending when the row is reused.
        picture(first);
        forgetPicture(first);
        View row = list.getAdapter().getView(1, null, list);
        // The same row view is bound to the second result while the first picture is still on its
        // way.
        list.getAdapter().getView(2, row, list);
        // The first picture now arrives late; the row must keep showing the second result's
        // picture.
        picture(first);
        return row.findViewById(imageId);
    }

    @Test
    public void aReusedGoodsResultRowShowsItsNewGood() {
        HomeSearchDetailActivity d = open(HomeSearchDetailActivity.class, search("玫瑰", 1));
        ListView list = d.findViewById(R.id.home_search_goods_refreshList);
        waitFor("goods", () -> rows(list) == 3);
        String base = "http://images.example/flower/";
        // The second picture is loaded into memory first, so its bind can show it at once.
        Bitmap second = picture(base + ((HomeSearchDetailBean) list.getAdapter().getItem(2)).getPath());
        // assertSame requires the very Bitmap loaded for the second result, not merely an equal
        // one.
        assertSame(second, shown(reusedBeforeItsPictureCame(list, base, R.id.item_home_search_goods_image)));
    }

    @Test
    public void aReusedShopResultRowShowsItsNewShop() {
        HomeSearchDetailActivity d = open(HomeSearchDetailActivity.class, search("花", 0));
        ListView list = d.findViewById(R.id.home_search_goods_refreshList);
        waitFor("shops", () -> rows(list) == 3);
        String base = "http://images.example/commonImage/";
        Bitmap second = picture(base + ((HomeSearchDetailBean) list.getAdapter().getItem(2)).getPath());
        assertSame(second, shown(reusedBeforeItsPictureCame(list, base, R.id.item_home_search_shop_image)));
    }
}
