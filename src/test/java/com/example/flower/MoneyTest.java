/*
 * Robolectric tests for the money screens opened from the My tab: recharge, the transaction and
 * points histories, coupons and the frequently bought list. openFromMy builds the main screen,
 * taps an entry and builds the screen named by the recorded intent. rows and pageList then reach
 * the list rows that the assertions read. The static payResults list is filled by a broadcast
 * receiver, so the recharge test can count payment outcomes. Server state is checked through the
 * base class's helpers, either by querying it with answer or by waiting on what a screen shows.
 */
package com.example.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.example.flower.activity.BaseTapPage;
import com.example.flower.activity.CouponDetailActivity;
import com.example.flower.activity.CouponMainActivity;
import com.example.flower.activity.HomeCartActivity;
import com.example.flower.activity.MainActivity;
import com.example.flower.activity.MyAccountRechargeActivity;
import com.example.flower.activity.MyActivity;
import com.example.flower.activity.MyIntegralDetailActivity;
import com.example.flower.activity.MyPayDetailActivity;
import com.example.flower.activity.MyUsualBuyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Recharge, transactions, points, coupons, frequently bought. */
public class MoneyTest extends AppTest {

    /** Logs U1 in and taps an entry of the My tab; returns the controller of the screen it opens. */
    private static <T extends Activity> ActivityController<T> openFromMy(int entry, Class<T> screen) {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyActivity my = tab(main, MyActivity.class);
        my.findViewById(entry).performClick();
        // Robolectric does not really launch the next screen; the click only records the intent.
        // The intent is checked by class name and then used to build the screen, so the screen
        // gets the same extras the My tab put in.
        Intent next = shadowOf(my).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The controller comes back already set up, so callers can drive its lifecycle further, as
        // the recharge test does.
        return Robolectric.buildActivity(screen, next).setup();
    }

    /** The list rows (header and footer left out) once the list shows {@code n} of them. */
    private static List<View> rows(ListView list, int n) {
        // The count excludes headers and footers because the adapter of a ListView with such views
        // counts them too; with 8 data rows and one footer, getCount is 9.
        waitFor(n + " rows", () -> list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n);
        // Robolectric does no real layout, so the list is measured and laid out at 1080 by 5000
        // pixels to create its child views; getChildAt only returns rows laid out within that
        // height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<View> rows = new ArrayList<>();
        // A child's index is its adapter position minus the first visible position, and starting
        // at the header count skips headers; with one header and nothing scrolled, n=3 takes
        // children 1 to 3.
        for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + n; i++) rows.add(list.getChildAt(i - list.getFirstVisiblePosition()));
        return rows;
    }

    /** Taps a tab (add_rd0..2) and returns the list of its page (the screen's BaseTapPage). */
    private static ListView pageList(Activity a, int page) throws Exception {
        // Page 0, 1 or 2 picks add_rd0, add_rd1 or add_rd2; any other value throws
        // ArrayIndexOutOfBoundsException.
        a.findViewById(new int[] {R.id.add_rd0, R.id.add_rd1, R.id.add_rd2}[page]).performClick();
        assertEquals(page, ((ViewPager) a.findViewById(R.id.view_page)).getCurrentItem());
        // getDeclaredField only sees fields declared on the screen's own class, so a screen
        // without its own pages field fails here with NoSuchFieldException.
        Field pages = a.getClass().getDeclaredField("pages");
        pages.setAccessible(true);
        // The search starts at the page root rather than the activity, because findViewById on the
        // activity would return the first view with that id.
        return ((BaseTapPage) ((List<?>) pages.get(a)).get(page)).getRoot().findViewById(R.id.list_Integral);
    }

    /**
     * Shared by all tests; it holds the value extra of each matching broadcast, in arrival order.
     */
    private static final List<String> payResults = new ArrayList<>();

    /** Catches WXPayEntryActivity's outcome broadcast "PaymentOrderActivity"{value}. */
    private static void listenForPayResults() {
        // Cleared so outcomes from an earlier test are not counted in this one.
        payResults.clear();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                payResults.add(intent.getStringExtra("value"));
            }
        }, new IntentFilter("PaymentOrderActivity"), Context.RECEIVER_NOT_EXPORTED);
    }

    // ---- recharge

    @Test
    public void rechargeGetsCodeThenBalanceRisesOnlyWhenWalletPaid() throws Exception {
        ActivityController<MyAccountRechargeActivity> c = openFromMy(R.id.t_zhanghuchongzhi, MyAccountRechargeActivity.class);
        MyAccountRechargeActivity a = c.get();
        // The balance comes from the server, so the test waits for the label before reading the
        // denominations.
        waitFor("balance", () -> text(a, R.id.text_CurrentYuE).equals("(当前余额：￥455.0)"));
        ViewPager pager = a.findViewById(R.id.home_search_viewpager);
        waitFor("denominations", () -> pager.getAdapter() != null && pager.getChildCount() > 0);
        // Denominations are laid out as GridView pages inside the ViewPager; the first page holds
        // all 6.
        GridView grid = (GridView) pager.getChildAt(0);
        assertEquals(6, grid.getAdapter().getCount());
        // Position 1 is the second denomination, which the amount label shows as ￥100.
        grid.performItemClick(null, 1, 0);
        assertEquals("￥100", text(a, R.id.textview_money));

        // The receiver is registered before submitting, so no outcome of this payment is missed.
        listenForPayResults();
        a.findViewById(R.id.button_submit).performClick();
        // An unpaid submit only toasts; no broadcast arrives and the server balance stays 455.0.
        waitFor("unpaid answer", () -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(payResults.isEmpty());
        assertEquals("455.0", answer("http://pay.example/wx/interface/queryMyBalance.do?userId=U1"));

        // A WeChat answer of -2 also changes nothing; only the answer 0 below produces a
        // broadcast.
        weChatAnswers(-2);
        assertTrue(payResults.isEmpty());
        assertEquals("455.0", answer("http://pay.example/wx/interface/queryMyBalance.do?userId=U1"));

        weChatAnswers(0);
        waitFor("paid answer", () -> payResults.size() == 1);
        assertEquals("refresh", payResults.get(0));
        // Cycling the controller runs the screen's restart and resume path, which must reload the
        // balance: 455.0 plus the 100 paid gives 555.0.
        c.pause().stop().restart().start().resume();
        waitFor("credited balance", () -> text(a, R.id.text_CurrentYuE).equals("(当前余额：￥555.0)"));
    }

    @Test
    public void rechargeWithNoAmountAsksForOne() {
        ActivityController<MyAccountRechargeActivity> c = openFromMy(R.id.t_zhanghuchongzhi, MyAccountRechargeActivity.class);
        // The assertion runs right after the click, so the prompt must appear without waiting for
        // any server answer.
        c.get().findViewById(R.id.button_submit).performClick();
        assertEquals("请选择下方充值金额", ShadowToast.getTextOfLatestToast());
    }

    // ---- transactions

    @Test
    public void transactionsListedByTab() throws Exception {
        MyPayDetailActivity a = openFromMy(R.id.TextZhangHuYuET, MyPayDetailActivity.class).get();
        waitFor("balance", () -> text(a, R.id.textView_totalIntegral).equals("账户余额 : ￥455.0"));
        // The all tab holds 8 rows: the 2 of the income tab plus the 6 of the spend tab. Its first
        // row is a WeChat payment of 145.0 for order M2, and its third row was paid from the
        // balance.
        List<View> all = rows(pageList(a, 0), 8);
        assertEquals("-145.0", text(all.get(0), R.id.pay_num));
        assertEquals("流水号 : T202601140001", text(all.get(0), R.id.pay_serial));
        assertEquals("订单号 : M2", text(all.get(0), R.id.pay_order));
        assertEquals("微信支付", text(all.get(0), R.id.pay_type));
        assertEquals("余额支付", text(all.get(2), R.id.pay_type));

        // The income tab lists a refund of +65.0 first, then a WeChat top-up.
        List<View> in = rows(pageList(a, 1), 2);
        assertEquals("+65.0", text(in.get(0), R.id.pay_num));
        assertEquals("退款", text(in.get(0), R.id.pay_type));
        assertEquals("微信充值", text(in.get(1), R.id.pay_type));
        rows(pageList(a, 2), 6);
    }

    @Test
    public void secondWalletTopUpAndPaymentAreLabelledAsSuch() throws Exception {
        // The screen is built by hand here because openFromMy always logs in as U1, and this test
        // needs user U9's history.
        logInAs("U9", "O9", "13800000009", "上海", "021");
        MyActivity my = tab(Robolectric.buildActivity(MainActivity.class).setup().get(), MyActivity.class);
        my.findViewById(R.id.TextZhangHuYuET).performClick();
        MyPayDetailActivity a = Robolectric.buildActivity(MyPayDetailActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
        // U9 has one income row, an Alipay top-up of +20.0, and two spend rows, the second an
        // Alipay payment for order M901.
        List<View> in = rows(pageList(a, 1), 1);
        assertEquals("+20.0", text(in.get(0), R.id.pay_num));
        assertEquals("支付宝充值", text(in.get(0), R.id.pay_type));
        List<View> out = rows(pageList(a, 2), 2);
        assertEquals("订单号 : M901", text(out.get(1), R.id.pay_order));
        assertEquals("支付宝支付", text(out.get(1), R.id.pay_type));
    }

    // ---- points

    @Test
    public void pointsTotalAndHistoryByIncomeAndSpend() throws Exception {
        MyIntegralDetailActivity a = openFromMy(R.id.TextWoDeJiFenT, MyIntegralDetailActivity.class).get();
        // The wait only checks the prefix, so a wrong total fails the exact assertion below and
        // shows the value instead of timing out.
        waitFor("total", () -> text(a, R.id.textView_totalIntegral).startsWith("我的积分"));
        assertEquals("我的积分 : 120", text(a, R.id.textView_totalIntegral));
        // All 3 rows are the 2 income rows plus the 1 spend row; the spend of -75 is the newest,
        // so it comes first in both lists.
        List<View> all = rows(pageList(a, 0), 3);
        assertEquals("-75", text(all.get(0), R.id.integral_value));
        List<View> in = rows(pageList(a, 1), 2);
        assertEquals("+150", text(in.get(0), R.id.integral_value));
        List<View> out = rows(pageList(a, 2), 1);
        assertEquals("-75", text(out.get(0), R.id.integral_value));
    }

    // ---- coupons

    @Test
    public void couponsByStateAndDetail() {
        CouponMainActivity a = openFromMy(R.id.TextYouHuiJuanShuT, CouponMainActivity.class).get();
        ListView unused = a.findViewById(R.id.list_couponUnused);
        // Three unused coupons; the first is a 10 voucher usable anywhere, the second was issued
        // by a shop.
        List<View> rows = rows(unused, 3);
        assertEquals("代金卷", text(rows.get(0), R.id.textCouponType));
        assertEquals("10", text(rows.get(0), R.id.textCouponContend));
        assertEquals("通用卷", text(rows.get(0), R.id.textCouponAuthor));
        assertEquals("发放人：示例花店", text(rows.get(1), R.id.textCouponAuthor));

        // add_rd3 switches to the overdue coupons, whose one row expired in 2020.
        a.findViewById(R.id.add_rd3).performClick();
        List<View> overdue = rows(a.findViewById(R.id.list_couponOverdue), 1);
        assertEquals("有效期 2020-01-01 - 2020-12-31", text(overdue.get(0), R.id.textCouponValidateDate));

        // performItemClick positions include headers, so the first coupon is at the header count,
        // not 0.
        unused.performItemClick(rows.get(0), unused.getHeaderViewsCount(), 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        // The detail screen receives the coupon's id as mainId.
        assertEquals("CM1", next.getStringExtra("mainId"));
        CouponDetailActivity d = Robolectric.buildActivity(CouponDetailActivity.class, next).setup().get();
        // The detail loads on its own, so the test waits; the detail shows the amount as "10元"
        // where the list showed "10".
        waitFor("detail", () -> text(d, R.id.textCouponContend).equals("10元"));
        assertEquals("代金卷", text(d, R.id.textCouponType));
        assertEquals("2030-12-31", text(d, R.id.textEffectdateTo));
        assertEquals("*单笔下单满100元使用", text(d, R.id.textUsingCondition));
        // This link closes the detail rather than opening another screen.
        d.findViewById(R.id.layoutCheckMoreCoupon).performClick();
        assertTrue(d.isFinishing());
    }

    // ---- frequently bought

    private static View usualRow(ListView list, String goodsName) {
        // Every call waits for and lays out all 6 rows again, so a row fetched after a change
        // shows the views as bound after that change.
        for (View r : rows(list, 6)) if (text(r, R.id.goods_item_goodName).equals(goodsName)) return r;
        // An AssertionError fails the test with the missing name instead of a NullPointerException
        // later.
        throw new AssertionError("no row " + goodsName);
    }

    @Test
    public void frequentlyBoughtStepsWriteTheCart() {
        MyUsualBuyActivity a = openFromMy(R.id.t_jingchanggouwu, MyUsualBuyActivity.class).get();
        View bar = a.getSupportActionBar().getCustomView();
        // The badge shows the cart's unit count, 3 before any tap.
        waitFor("badge", () -> text(bar, R.id.right_imbt).equals("3"));
        View row = usualRow(a.findViewById(R.id.listView_buyUsual), "红 A级");
        assertEquals("2", text(row, R.id.goods_item_buyNum));
        assertEquals("库存 : 95", text(row, R.id.goods_item_stock));
        // The count changes at once, but the badge follows only after the cart write is answered,
        // hence the wait; the minus tap then undoes it, 3 back to 2.
        row.findViewById(R.id.goods_item_radiusRight).performClick();
        assertEquals("3", text(row, R.id.goods_item_buyNum));
        waitFor("badge 4", () -> text(bar, R.id.right_imbt).equals("4"));
        row.findViewById(R.id.goods_item_radiusLeft).performClick();
        assertEquals("2", text(row, R.id.goods_item_buyNum));
        waitFor("badge 3", () -> text(bar, R.id.right_imbt).equals("3"));

        // The cart link sits in the action bar's custom view, not in the list.
        bar.findViewById(R.id.layoutGotoCart).performClick();
        assertEquals(HomeCartActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void frequentlyBoughtStaysWithinStockAndZero() {
        MyUsualBuyActivity a = openFromMy(R.id.t_jingchanggouwu, MyUsualBuyActivity.class).get();
        View bar = a.getSupportActionBar().getCustomView();
        waitFor("badge", () -> text(bar, R.id.right_imbt).equals("3"));
        View row = usualRow(a.findViewById(R.id.listView_buyUsual), "粉 A级 进口");
        assertEquals("库存 : 10", text(row, R.id.goods_item_stock));
        // One minus tap takes this row to 0 without showing any dialog.
        row.findViewById(R.id.goods_item_radiusLeft).performClick();
        assertEquals("0", text(row, R.id.goods_item_buyNum));
        assertNull(ShadowDialog.getLatestDialog());
        // After i plus taps the badge reads 3 + i, so the 10th tap reaches the stock of 10 with
        // the badge at 13.
        for (int i = 1; i <= 10; i++) {
            row.findViewById(R.id.goods_item_radiusRight).performClick();
            int units = 3 + i;
            waitFor("badge " + units, () -> text(bar, R.id.right_imbt).equals("" + units));
        }
        // An 11th tap goes past the stock; idling a second lets any pending work run before
        // checking that the count and the badge did not move.
        row.findViewById(R.id.goods_item_radiusRight).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("10", text(row, R.id.goods_item_buyNum));
        assertEquals("13", text(bar, R.id.right_imbt));
    }

    @Test
    public void frequentlyBoughtRollsBackAFailedWrite() throws Exception {
        MyUsualBuyActivity a = openFromMy(R.id.t_jingchanggouwu, MyUsualBuyActivity.class).get();
        View bar = a.getSupportActionBar().getCustomView();
        waitFor("badge", () -> text(bar, R.id.right_imbt).equals("3"));
        ListView list = a.findViewById(R.id.listView_buyUsual);
        usualRow(list, "粉 A级 进口").findViewById(R.id.goods_item_radiusRight).performClick();
        waitFor("badge 4", () -> text(bar, R.id.right_imbt).equals("4"));

        // meanwhile another buyer orders all 10 in stock
        String s = "http://shop.example/wx/interface/";
        // As user U3, the test writes all 10 units of G3 into U3's own cart directly on the
        // server, with URL-encoded JSON.
        assertTrue(answer(s + "changeCartByWrite.do?jsonString=%7B%22jsonString%22:%5B%7B%22count%22:10,%22goodsId%22:%22G3%22,%22price%22:15.0,%22storeId%22:%22S2%22%7D%5D,%22userId%22:%22U3%22%7D").contains("success"));
        String cart = answer(s + "queryOrderCartList.do?userId=U3");
        // The last "id":" in the cart answer is taken; adding 6 skips those six characters, and
        // the id ends at the next quote.
        int at = cart.lastIndexOf("\"id\":\"");
        String line = cart.substring(at + 6, cart.indexOf('"', at + 6));
        // Ordering that cart line takes up the stock, so the row's next write must fail.
        assertTrue(answer(s + "ordertotalmoney.do?userId=U3&json=%7B%22cartIdStr%22:%22" + line + "%22%7D").contains("ordercode"));

        usualRow(list, "粉 A级 进口").findViewById(R.id.goods_item_radiusRight).performClick();
        waitFor("failure toast", () -> "提交购物车失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed write the row shows 1 and the badge stays at 4.
        assertEquals("1", text(usualRow(list, "粉 A级 进口"), R.id.goods_item_buyNum));
        assertEquals("4", text(bar, R.id.right_imbt));
    }

    // ---- lists that fail to load more, and answers that come after a tab change

    /** Loads more offline, then online again: the list asks for the page that failed and shows its end. */
    private static void loadMoreFailsThenAsksAgain(ListView list, String path) throws Exception {
        // The first load-more runs while the path is offline and must fail with a toast; the
        // second runs online again.
        goOffline(path);
        loadMore(list);
        waitFor("failure toast", () -> "网络不畅".equals(ShadowToast.getTextOfLatestToast()));
        goOnline();
        // The log is cleared so that entry 0 is the first address logged after going back online.
        ShadowLog.clear();
        loadMore(list);
        waitFor("no more", () -> "没有更多数据了!".equals(text(list, R.id.textView_footExplain)));
        // That address asks for page 2 again, so a failed page is neither skipped nor restarted
        // from page 1.
        assertTrue(ShadowLog.getLogsForTag("登入网址").get(0).msg.endsWith("&page=2"));
    }

    @Test
    public void transactionsLoadMoreAgainAfterAFailure() throws Exception {
        MyPayDetailActivity a = openFromMy(R.id.TextZhangHuYuET, MyPayDetailActivity.class).get();
        ListView all = pageList(a, 0);
        // The first page has to be loaded in full before loading more, so that the next request is
        // for page 2.
        rows(all, 8);
        loadMoreFailsThenAsksAgain(all, "queryPayDetailsList.do");
    }

    @Test
    public void pointsLoadMoreAgainAfterAFailure() throws Exception {
        MyIntegralDetailActivity a = openFromMy(R.id.TextWoDeJiFenT, MyIntegralDetailActivity.class).get();
        ListView all = pageList(a, 0);
        rows(all, 3);
        loadMoreFailsThenAsksAgain(all, "queryDetail.do");
    }

    @Test
    public void couponAnswerIsFiledUnderTheTabThatAskedForIt() {
        CouponMainActivity a = openFromMy(R.id.TextYouHuiJuanShuT, CouponMainActivity.class).get();
        // Idling 150 ms gives the unused-coupon request time to start before the tab changes; the
        // 400 ms idle afterwards lets answers arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        ((ViewPager) a.findViewById(R.id.view_page)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // the switch hides every list, so type 0's answer is read from its list's rows: it may come before the switch or after
        ListView unused = a.findViewById(R.id.list_couponUnused);
        // The rows helper cannot be used here because it requires the list to be shown, and the
        // switch hides it; the adapter count is read instead.
        waitFor("type 0's answer", () -> unused.getAdapter() != null && unused.getAdapter().getCount() - unused.getHeaderViewsCount() - unused.getFooterViewsCount() == 3);
        // The hidden list is never laid out, so the first row is built through the adapter's
        // getView.
        assertEquals("10", text(unused.getAdapter().getView(unused.getHeaderViewsCount(), null, unused), R.id.textCouponContend));
        // The used tab, now shown, gets its own single row with 5, not type 0's answer.
        assertEquals("5", text(rows(a.findViewById(R.id.list_couponUsed), 1).get(0), R.id.textCouponContend));
    }
}
