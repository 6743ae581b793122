/*
 * Drives the cart, order-confirmation and payment screens under Robolectric and checks both what
 * the screens show and what the shopstub server answers afterwards. The helpers chain screen to
 * screen through the Intents that taps start. cart() builds HomeCartActivity, confirm() checks
 * rows and taps buy, open() builds ConfirmOrderActvity from that Intent, submit() taps pay, and
 * pay() builds PaymentOrderActivity. Each helper waits until its screen has loaded before it
 * returns, so the next helper must only be given what the previous one returned. Server data set
 * through addToCart, TestShop.setPrice or direct API calls has to be in place before the screen
 * that reads it is built.
 */
package com.example.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.flower.activity.ConfirmOrderActvity;
import com.example.flower.activity.HomeCartActivity;
import com.example.flower.activity.HomeGroupActivity;
import com.example.flower.activity.MyOrdersActivity;
import com.example.flower.activity.MyPaySuccessActivity;
import com.example.flower.activity.PaymentOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.List;

import shopstub.TestShop;

/** Cart, order confirmation with delivery and coupons, submit, and payment by balance or WeChat. */
public class CartTest extends AppTest {

    // ---- helpers

    /** Puts a line in the user's cart as the goods screens do (changeCartByWrite.do). */
    private static void addToCart(String userId, String goodsId, String storeId, int count) throws Exception {
        // Builds the cart-write body as one JSON object with the user and a one-element jsonString
        // array. For example, addToCart("U3", "G4", "S3", 2) writes a single line of count 2. The
        // values are pasted in unescaped, so ids must not contain quotes.
        String json = "{\"userId\":\"" + userId + "\",\"jsonString\":[{\"count\":" + count + ",\"goodsId\":\"" + goodsId
                + "\",\"storeId\":\"" + storeId + "\"}]}";
        // The JSON is URL-encoded because its braces and quotes go into a query string. A reply
        // without "success" fails the test here, before any screen reads the cart.
        assertTrue(answer(API + "changeCartByWrite.do?jsonString=" + URLEncoder.encode(json, "UTF-8")).contains("success"));
    }

    /**
     * The wait needs at least one row in the list, so this only suits users whose cart already
     * holds lines; callers then index rows through line().
     */
    private static HomeCartActivity cart() {
        HomeCartActivity c = Robolectric.buildActivity(HomeCartActivity.class).setup().get();
        waitFor("cart", () -> lines(c).getChildCount() > 0);
        return c;
    }

    /**
     * Cart rows are plain children of this LinearLayout, not adapter items, so row i is child i in
     * display order.
     */
    private static LinearLayout lines(HomeCartActivity c) {
        return c.findViewById(R.id.home_cart_list);
    }

    private static View line(HomeCartActivity c, int i) {
        return lines(c).getChildAt(i);
    }

    /** Checks the given cart rows, taps 立即购买 and opens the confirmation it asks for. */
    private static ConfirmOrderActvity confirm(int... rows) {
        // Each click toggles a row's checkbox, so listing the same row twice leaves it unchecked.
        HomeCartActivity c = cart();
        for (int i : rows) line(c, i).findViewById(R.id.item_home_cart_choose).performClick();
        c.findViewById(R.id.home_cart_btn_buy).performClick();
        // waitStarted hands over the Intent the buy tap started; open() asserts its target before
        // building the confirmation from it.
        return open(waitStarted(c));
    }

    private static ConfirmOrderActvity open(Intent intent) {
        assertEquals(ConfirmOrderActvity.class.getName(), intent.getComponent().getClassName());
        ConfirmOrderActvity a = Robolectric.buildActivity(ConfirmOrderActvity.class, intent).setup().get();
        // setup() only starts the load. The loading frame turning GONE is the sign that the order
        // info has arrived and the store blocks can be read.
        waitFor("order info", () -> a.findViewById(R.id.FrameLayout_loading).getVisibility() == View.GONE);
        return a;
    }

    /** One store block of the confirmation list. */
    private static View store(ConfirmOrderActvity a, int i) {
        // Each call gets a fresh view from the adapter, so it reflects the data at that moment;
        // tests call store() again after every change instead of keeping an old view.
        return item(a.findViewById(R.id.listConfirmOrder), i);
    }

    /** Row {@code i} of a list, past its headers. */
    private static View item(ListView list, int i) {
        // The position is shifted past the headers, and convertView is null so a new row is built.
        // With one header, item(list, 0) asks the adapter for position 1.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** Whether a text view under {@code v} shows {@code text} (ids repeat between a block and its goods lines). */
    private static boolean shows(View v, String text) {
        // Depth-first search that stops at the first exact match. This is needed because
        // findViewById would return only the first of several views sharing an id.
        if (v instanceof TextView) return ((TextView) v).getText().toString().equals(text);
        if (!(v instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** The footer total (the store blocks have their own textGross). */
    private static String gross(ConfirmOrderActvity a) {
        // Looking under relativefoot alone keeps the store blocks' own textGross views out of the
        // lookup.
        return text(a.findViewById(R.id.relativefoot), R.id.textGross);
    }

    private static double total(ConfirmOrderActvity a) {
        // Strips the fixed prefix and parses the rest, so "总计: ￥136.8" gives 136.8. Any other
        // prefix makes parseDouble throw.
        return Double.parseDouble(gross(a).substring("总计: ￥".length()));
    }

    /** Opens the coupon chooser of a store, taps card {@code card} (none if -1) and confirms. */
    private static void coupon(ConfirmOrderActvity a, int storeIndex, int card) {
        // The chooser is opened from a fresh view of the store block, so the block must already be
        // on the adapter.
        Dialog d = openDialog(a, store(a, storeIndex).findViewById(R.id.LayoutChooseCoupons));
        ListView list = d.findViewById(R.id.listCouponChoose);
        // With card -1 nothing is tapped and the dialog is confirmed empty; the coupon test shows
        // this drops a coupon chosen earlier.
        if (card >= 0) {
            // The same header-shifted number is passed as both position and id to
            // performItemClick.
            int pos = list.getHeaderViewsCount() + card;
            list.performItemClick(item(list, card), pos, pos);
        }
        d.findViewById(R.id.textConfirm).performClick();
        // Running the main looper lets the posted total and label updates land before the caller
        // asserts on them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog openDialog(Activity a, View opener) {
        // The dialog that was already latest is kept so the wait needs a different one. Otherwise
        // an earlier dialog still on screen would end the wait at once.
        Dialog before = ShadowDialog.getLatestDialog();
        opener.performClick();
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Taps 立即支付 and opens the payment screen it starts, once it shows the amount and the balance. */
    private static PaymentOrderActivity submit(ConfirmOrderActvity a) {
        // submit() expects the next started activity to be the payment screen; any other target
        // fails the assert before pay() runs.
        a.findViewById(R.id.textPayImmediate).performClick();
        Intent next = waitStarted(a);
        assertEquals(PaymentOrderActivity.class.getName(), next.getComponent().getClassName());
        return pay(next);
    }

    private static PaymentOrderActivity pay(Intent intent) {
        PaymentOrderActivity p = Robolectric.buildActivity(PaymentOrderActivity.class, intent).setup().get();
        // A balance text still equal to the bare prefix means the balance has not arrived. The
        // screen is ready only once that has changed and the latest dialog exists and is no longer
        // showing.
        waitFor("amount and balance", () -> !text(p, R.id.text_yuE).equals("账户余额: ￥") && ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing());
        return p;
    }

    // ---- cart

    @Test
    public void cartShowsReceiverAndLinesAndSelectAllSkipsInvalidOnes() throws Exception {
        // U3 starts with one line that the cart marks invalid. Adding G4 at count 2 gives the
        // second, valid row, which is why row 0 is "bad" and row 1 is "good".
        logInAs("U3", "O3", "13800000003", "北京", "010");
        addToCart("U3", "G4", "S3", 2);
        HomeCartActivity c = cart();
        assertEquals("收货人:王五", text(c, R.id.home_cart_person));
        assertEquals("13800000003", text(c, R.id.home_cart_phone));
        assertEquals("收货地址：北京市朝阳区建国路9号", text(c, R.id.home_cart_address));
        assertEquals(2, lines(c).getChildCount());
        View bad = line(c, 0), good = line(c, 1);
        assertEquals(View.VISIBLE, bad.findViewById(R.id.item_home_cart_fail).getVisibility());
        assertEquals(View.GONE, bad.findViewById(R.id.item_home_cart_choose).getVisibility());
        assertEquals("百合 白 A级  10枝/扎", text(good, R.id.item_home_cart_flowerName));
        assertEquals("北京花坊", text(good, R.id.item_home_cart_shopName));
        // Unit price 13.0 times count 2 gives the 26.0 line total.
        assertEquals("13.0", text(good, R.id.item_home_cart_priceValue));
        assertEquals("X2", text(good, R.id.item_home_cart_priceNum));
        assertEquals("26.0", text(good, R.id.item_home_cart_totalValue));
        assertEquals(View.GONE, good.findViewById(R.id.item_home_cart_fail).getVisibility());

        // Select-all checks only valid rows. The total is the good row's 26.0, and the invalid
        // row, having no checkbox shown, adds nothing.
        c.findViewById(R.id.home_cart_choose).performClick();
        assertEquals("¥26.0", text(c, R.id.home_cart_price));
        CheckBox box = good.findViewById(R.id.item_home_cart_choose);
        assertTrue(box.isChecked());
        // Unchecking the only valid row drops the total to 0.0 and clears select-all. Checking it
        // again turns select-all back on, which proves the invalid row is not counted.
        box.performClick();
        assertEquals("¥0.0", text(c, R.id.home_cart_price));
        assertFalse(((CheckBox) c.findViewById(R.id.home_cart_choose)).isChecked());
        box.performClick();
        assertTrue("all valid rows checked", ((CheckBox) c.findViewById(R.id.home_cart_choose)).isChecked());
    }

    @Test
    public void cartEditsQuantitiesKeepsTotalsAndDeletes() throws Exception {
        // The default user U1 holds CL1 at 2 × 10.5 as row 0 and CL2 as row 1, so checking row 0
        // shows 21.0.
        logIn();
        HomeCartActivity c = cart();
        View row = line(c, 0);
        row.findViewById(R.id.item_home_cart_choose).performClick();
        assertEquals("¥21.0", text(c, R.id.home_cart_price));
        // Each pass opens the editor (the button reads 完成), adds one, and taps select again to
        // commit. Pass n=3 gives 31.5 and pass n=4 gives 42.0.
        for (int n = 3; n <= 4; n++) {
            row.findViewById(R.id.item_home_cart_select).performClick();
            assertEquals("完成", text(row, R.id.item_home_cart_select));
            row.findViewById(R.id.item_home_cart_add).performClick();
            row.findViewById(R.id.item_home_cart_select).performClick();
            String x = "X" + n;
            // The commit goes through the server, so the new count is awaited rather than read at
            // once.
            waitFor("new count", () -> text(row, R.id.item_home_cart_priceNum).equals(x));
            assertEquals(String.valueOf(10.5 * n), text(row, R.id.item_home_cart_totalValue));
        }
        assertEquals("second edit counts from the first", "¥42.0", text(c, R.id.home_cart_price));
        // The server, not just the row, must now hold count 4.
        assertTrue(answer(API + "queryOrderCartList.do?userId=U1").contains("\"count\":4"));

        // Deleting row 1 removes CL2 both from the screen and from the server's cart list.
        line(c, 1).findViewById(R.id.item_home_cart_delete).performClick();
        waitFor("row removed", () -> lines(c).getChildCount() == 1);
        assertFalse(answer(API + "queryOrderCartList.do?userId=U1").contains("CL2"));

        // goods priced so that a float can't hold the sums: the totals read to the cent
        String[][] own = {{"G2", "S1", "9.9", "3"}, {"G6", "S1", "7.5", "2"}, {"G3", "S2", "12.25", "1"}, {"G5", "S2", "8.8", "2"}, {"G1", "S2", "4.4", "1"}};
        // Prices are set before each add. The test takes the new lines to follow CL1 in order, so
        // row i (1 to 5) is own[i - 1].
        for (String[] g : own) {
            TestShop.setPrice(g[0], g[1], Double.parseDouble(g[2]));
            addToCart("U1", g[0], g[1], Integer.parseInt(g[3]));
        }
        HomeCartActivity mine = cart();
        // These are running sums as rows 1 to 4 get checked: 29.7, then +15.0 = 44.7, +12.25 =
        // 56.95 and +17.6 = 74.55.
        String[] totals = {"¥29.7", "¥44.7", "¥56.95", "¥74.55"};
        for (int i = 1; i <= 4; i++) {
            line(mine, i).findViewById(R.id.item_home_cart_choose).performClick();
            assertEquals(totals[i - 1], text(mine, R.id.home_cart_price));
        }
        // Unchecking row 1 takes 29.7 off: 74.55 − 29.7 = 44.85.
        line(mine, 1).findViewById(R.id.item_home_cart_choose).performClick();
        assertEquals("¥44.85", text(mine, R.id.home_cart_price));
        View eights = line(mine, 4);
        // Row 4 goes from 2 to 3 at 8.8. The checked total moves by −17.6 + 26.4, so 44.85 becomes
        // 53.65.
        eights.findViewById(R.id.item_home_cart_select).performClick();
        eights.findViewById(R.id.item_home_cart_add).performClick();
        eights.findViewById(R.id.item_home_cart_select).performClick();
        waitFor("new count", () -> text(eights, R.id.item_home_cart_priceNum).equals("X3"));
        assertEquals("3 x 8.8", "26.4", text(eights, R.id.item_home_cart_totalValue));
        assertEquals("¥53.65", text(mine, R.id.home_cart_price));
        // Deleting checked row 3 (12.25) leaves five rows, and its amount leaves the total with
        // it.
        line(mine, 3).findViewById(R.id.item_home_cart_delete).performClick();
        waitFor("row removed", () -> lines(mine).getChildCount() == 5);
        assertEquals("less 12.25", "¥41.4", text(mine, R.id.home_cart_price));
        mine.findViewById(R.id.home_cart_choose).performClick();
        assertEquals("42.0 + 29.7 + 15.0 + 26.4 + 4.4", "¥117.5", text(mine, R.id.home_cart_price));
    }

    @Test
    public void failedQuantityChangeRollsBackItsOwnRow() throws Exception {
        // The test drops CL1 on the server while its editor is open, so the commit of count 3 has
        // to fail.
        logIn();
        HomeCartActivity c = cart();
        View row = line(c, 0);
        row.findViewById(R.id.item_home_cart_select).performClick();
        row.findViewById(R.id.item_home_cart_add).performClick();
        assertEquals("true", answer(API + "deleteOrderCart.do?id=CL1"));
        row.findViewById(R.id.item_home_cart_select).performClick();
        // settle lets the failed update finish; the row is then expected back at 2, and checking
        // it totals 2 × 10.5 = 21.0.
        settle();
        assertEquals("X2", text(row, R.id.item_home_cart_priceNum));
        row.findViewById(R.id.item_home_cart_choose).performClick();
        assertEquals("rolled back to this row's 2", "¥21.0", text(c, R.id.home_cart_price));
    }

    @Test
    public void failedQuantityChangeShowsTheKeptNumberOnTheNextEdit() throws Exception {
        logIn();
        HomeCartActivity c = cart();
        View row = line(c, 0);
        row.findViewById(R.id.item_home_cart_select).performClick();
        row.findViewById(R.id.item_home_cart_add).performClick();
        // The editor's number field shows the typed 3 before anything is committed.
        assertEquals("3", text(row, R.id.item_home_cart_num));
        // With only the count update offline, the commit fails. Reopening the editor must show the
        // kept 2, not the failed 3.
        goOffline("updateOrderCartCount.do");
        row.findViewById(R.id.item_home_cart_select).performClick();
        settle();
        row.findViewById(R.id.item_home_cart_select).performClick();
        assertEquals("2", text(row, R.id.item_home_cart_num));
    }

    @Test
    public void buyTakesCheckedRowsOnlyAndGoShoppingOpensGoods() {
        // Buy is checked in three states: nothing checked, a checked row still in edit, and edit
        // closed. Only the last starts a screen.
        logIn();
        HomeCartActivity c = cart();
        c.findViewById(R.id.home_cart_btn_buy).performClick();
        assertNull("nothing checked", shadowOf(c).getNextStartedActivity());
        line(c, 0).findViewById(R.id.item_home_cart_choose).performClick();
        line(c, 1).findViewById(R.id.item_home_cart_choose).performClick();
        line(c, 1).findViewById(R.id.item_home_cart_select).performClick();
        c.findViewById(R.id.home_cart_btn_buy).performClick();
        assertNull("a row in edit", shadowOf(c).getNextStartedActivity());
        line(c, 1).findViewById(R.id.item_home_cart_select).performClick();
        c.findViewById(R.id.home_cart_btn_buy).performClick();
        Intent next = waitStarted(c);
        assertEquals(ConfirmOrderActvity.class.getName(), next.getComponent().getClassName());
        assertEquals("cart", next.getStringExtra("type"));
        // value lists the ids and then the store ids in row order, each list comma-joined with
        // pairs aligned, followed by type=1 and the user's openid and userId.
        assertEquals("id=CL1,CL2&storeId=S1,S1&type=1&openid=O1&userId=U1", next.getStringExtra("value"));

        // Go shopping finishes the cart and sends MainActivityBroadcast with tab "goods"; the last
        // broadcast sent is the one inspected.
        c.findViewById(R.id.home_cart_btn_go).performClick();
        assertTrue(c.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("MainActivityBroadcast", last.getAction());
        assertEquals("goods", last.getStringExtra("tab"));
    }

    // ---- confirm order

    @Test
    public void confirmFromCartShowsReceiverStoreAndFreeFreightByMoney() {
        // Rows 0 and 1 give 2 + 1 = 3 items and 21.0 + 12.0 = 33.0 in a single store block with
        // two goods lines.
        logIn();
        ConfirmOrderActvity a = confirm(0, 1);
        assertEquals("收件人: 张三", text(a, R.id.textAccpter));
        assertEquals("13800000001", text(a, R.id.textPhoneNumber));
        assertEquals("收货地址: 上海市浦东新区世纪大道100号", text(a, R.id.textAddress));
        View s = store(a, 0);
        assertEquals("示例花店", text(s, R.id.textWholesaleName));
        assertEquals(2, ((ViewGroup) s.findViewById(R.id.LayoutAddView)).getChildCount());
        assertTrue(shows(s, "共计3件商品"));
        assertEquals("快递配送", text(s, R.id.textDistributionChoose));
        assertEquals("33.0 reaches the 20.0 free-freight price", "￥: 0.0", text(s, R.id.textDeliveryP));
        assertEquals("合计 : ￥33.0", text(s, R.id.textGross));
        assertEquals("总计: ￥33.0", gross(a));
    }

    @Test
    public void confirmFromGroupBuyHasNoCouponsAndSubmits() throws Exception {
        logIn();
        // A group-buy screen for activity A4 is built directly; the stock line shows once its data
        // has arrived.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), HomeGroupActivity.class)
                .putExtra("activityId", "A4").putExtra("picture", "http://images.example/commonImage/a4.jpg");
        HomeGroupActivity g = Robolectric.buildActivity(HomeGroupActivity.class, in).setup().get();
        waitFor("group buy", () -> text(g, R.id.item_goods_group_stock).startsWith("剩余商品数量"));
        // Two taps on + give the two items that the confirmation block reports.
        g.findViewById(R.id.item_goods_group_radiusRight).performClick();
        g.findViewById(R.id.item_goods_group_radiusRight).performClick();
        g.findViewById(R.id.bottom_button).performClick();
        // A group-buy order has no coupon chooser. 2 × 8.5 = 17.0 is under the free-freight line,
        // so freight 10 makes 27.0, and the payment screen shows that same amount.
        ConfirmOrderActvity a = open(waitStarted(g));
        View s = store(a, 0);
        assertEquals(View.GONE, s.findViewById(R.id.LayoutChooseCoupons).getVisibility());
        assertTrue(shows(s, "共计2件商品"));
        assertEquals("2 x 8.5 is under 20.0: freight 10", "总计: ￥27.0", gross(a));
        PaymentOrderActivity p = submit(a);
        assertEquals("订单金额: ￥27.0", text(p, R.id.orderGross));
    }

    @Test
    public void confirmAfterANetworkFailureReloadsOnRefresh() {
        logIn();
        HomeCartActivity c = cart();
        line(c, 0).findViewById(R.id.item_home_cart_choose).performClick();
        c.findViewById(R.id.home_cart_btn_buy).performClick();
        Intent intent = waitStarted(c);
        // The confirmation query goes offline after the cart's buy but before the screen is built,
        // so the first load fails and shows the refresh message.
        goOffline("queryOrderConfirmInfo.do");
        ConfirmOrderActvity a = Robolectric.buildActivity(ConfirmOrderActvity.class, intent).setup().get();
        waitFor("failure", () -> text(a, R.id.textView_ReturnStatus).equals("网络不畅，刷新试试"));
        goOnline();
        // Refresh after going online must load the store blocks like a first open.
        a.findViewById(R.id.textView_buttonRefresh).performClick();
        waitFor("order info", () -> a.findViewById(R.id.FrameLayout_loading).getVisibility() == View.GONE);
        assertEquals("示例花店", text(store(a, 0), R.id.textWholesaleName));
    }

    @Test
    public void deliveryMethodSetsFreightAndIneligibleCouponIsIgnored() {
        logIn();
        // Row 1 alone is 12.0, below 20.0, so freight 10 makes 22.0.
        ConfirmOrderActvity a = confirm(1);
        assertEquals("12.0 is under 20.0", "总计: ￥22.0", gross(a));
        Dialog d = openDialog(a, store(a, 0).findViewById(R.id.LayoutDistributionChoose));
        // The delivery choices are radio buttons in a RadioGroup, the first child of the dialog's
        // scroll view. There are two, with the first (express) checked by default.
        RadioGroup ways = (RadioGroup) ((ViewGroup) d.findViewById(R.id.scrollView)).getChildAt(0);
        assertEquals(2, ways.getChildCount());
        assertTrue(((RadioButton) ways.getChildAt(0)).isChecked());
        assertEquals("门店自提", ((RadioButton) ways.getChildAt(1)).getText().toString());
        // Choosing pick-up and confirming removes the freight: 22.0 becomes 12.0.
        ways.getChildAt(1).performClick();
        d.findViewById(R.id.textConfirm).performClick();
        assertEquals("总计: ￥12.0", gross(a));
        assertEquals("门店自提", text(store(a, 0), R.id.textDistributionChoose));

        // Card 0 needs an order of 100, and 12.0 falls short, so choosing it leaves the total
        // unchanged.
        coupon(a, 0, 0);
        assertEquals("满100减10 needs 100", "总计: ￥12.0", gross(a));
        coupon(a, 0, -1);
        assertEquals("no tap, no coupon", "总计: ￥12.0", gross(a));
        PaymentOrderActivity p = submit(a);
        assertEquals("订单金额: ￥12.0", text(p, R.id.orderGross));
    }

    @Test
    public void choosersOpenWhenTheScreenIsRecreatedCloseThemselves() {
        // Each pass opens one chooser, confirms its fragment by tag ("dialog2" for delivery,
        // "dialog" for coupons), recreates the activity and checks that the fragment is gone.
        // controller.get() is read again each pass because recreate gives a new activity.
        logIn();
        HomeCartActivity c = cart();
        line(c, 0).findViewById(R.id.item_home_cart_choose).performClick();
        c.findViewById(R.id.home_cart_btn_buy).performClick();
        ActivityController<ConfirmOrderActvity> controller = Robolectric.buildActivity(ConfirmOrderActvity.class, waitStarted(c)).setup();
        int[] openers = {R.id.LayoutDistributionChoose, R.id.LayoutChooseCoupons};
        String[] tags = {"dialog2", "dialog"};
        for (int i = 0; i < 2; i++) {
            ConfirmOrderActvity a = controller.get();
            waitFor("order info", () -> a.findViewById(R.id.FrameLayout_loading).getVisibility() == View.GONE);
            openDialog(a, store(a, 0).findViewById(openers[i]));
            assertTrue(a.getFragmentManager().findFragmentByTag(tags[i]) != null);
            controller.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(controller.get().getFragmentManager().findFragmentByTag(tags[i]));
        }
    }

    @Test
    public void couponsApplyByKindWithoutCompoundingAndCancelDropsThem() throws Exception {
        logIn();
        // CL1 at count 10 is 10 × 10.5 = 105.0.
        assertEquals("true", answer(API + "updateOrderCartCount.do?id=CL1&count=10"));
        TestShop.setPrice("G2", "S1", 9.9);
        // G2 at 9.9 × 2 = 19.8 becomes cart row 2, so rows 0 to 2 make 136.8 in one store.
        addToCart("U1", "G2", "S1", 2);
        ConfirmOrderActvity a = confirm(0, 1, 2);
        assertEquals("105.0 + 12.0 + 19.8", "总计: ￥136.8", gross(a));
        // The chooser is first only inspected: card 0 is a 10.0 cash card and card 1 an 8.0
        // discount. Cancel leaves the order untouched.
        Dialog d = openDialog(a, store(a, 0).findViewById(R.id.LayoutChooseCoupons));
        ListView list = d.findViewById(R.id.listCouponChoose);
        View cash = item(list, 0);
        View off = item(list, 1);
        assertEquals("代金卷", text(cash, R.id.text_couponName));
        assertEquals("10.0元", text(cash, R.id.text_couponContend));
        assertEquals("平台通用卷", text(cash, R.id.text_faFangRenName));
        assertEquals("折扣卷", text(off, R.id.text_couponName));
        assertEquals("8.0折", text(off, R.id.text_couponContend));
        d.findViewById(R.id.textCannel).performClick();

        // The discount card takes 20%: 136.8 × 0.8 = 109.44, both in the footer and in the store's
        // subtotal.
        coupon(a, 0, 1);
        assertEquals("8折 takes 27.36 off 136.8", "总计: ￥109.44", gross(a));
        assertEquals("合计 : ￥109.44", text(store(a, 0), R.id.textGross));
        assertEquals("示例花店8折", text(store(a, 0), R.id.textCoupons));
        // Switching to the cash card gives 136.8 − 10 = 126.8, not 109.44 − 10 = 99.44, so a new
        // card replaces the old one instead of stacking.
        coupon(a, 0, 0);
        assertEquals("cash off the undiscounted goods", "合计 : ￥126.8", text(store(a, 0), R.id.textGross));
        // Confirming with no card clears the coupon: the total is back to 136.8 and the coupon
        // label is empty.
        coupon(a, 0, -1);
        assertEquals(136.8, total(a), 0.001);
        assertEquals("", text(store(a, 0), R.id.textCoupons));
        PaymentOrderActivity p = submit(a);
        assertEquals("cancelled coupon is not sent", "订单金额: ￥136.8", text(p, R.id.orderGross));
        assertTrue(answer(API + "getUserInfoFromWx.do?userId=U1").contains(":3"));
    }

    @Test
    public void submitSendsTheAmountShownForEveryStore() throws Exception {
        logIn();
        // G3 at 18.63 × 3 = 55.89 is a second store's block, over 20.0 and so free of freight. The
        // first store's 12.0 + 10 = 22.0 brings the total to 77.89.
        TestShop.setPrice("G3", "S2", 18.63);
        addToCart("U1", "G3", "S2", 3);
        ConfirmOrderActvity a = confirm(1, 2);
        assertEquals("S1 12.0 + 10 freight, S2 55.89 free", "总计: ￥77.89", gross(a));
        // The second store's chooser lists three cards by issuer: the platform card first, then
        // one from each store.
        Dialog d = openDialog(a, store(a, 1).findViewById(R.id.LayoutChooseCoupons));
        ListView list = d.findViewById(R.id.listCouponChoose);
        assertEquals("平台通用卷", text(item(list, 0), R.id.text_faFangRenName));
        assertEquals("示例花店", text(item(list, 1), R.id.text_faFangRenName));
        assertEquals("花语鲜花批发", text(item(list, 2), R.id.text_faFangRenName));
        d.findViewById(R.id.textCannel).performClick();
        // Card 2 is a 9折 card: 55.89 × 0.9 = 50.301, shown as 50.3. With the first store's 22.0
        // the total is 72.3.
        coupon(a, 1, 2);
        assertEquals("团购卷 9折 on 55.89 takes 5.59 off", "合计 : ￥50.3", text(store(a, 1), R.id.textGross));
        assertEquals("总计: ￥72.3", gross(a));
        d = openDialog(a, store(a, 0).findViewById(R.id.LayoutDistributionChoose));
        ((ViewGroup) ((ViewGroup) d.findViewById(R.id.scrollView)).getChildAt(0)).getChildAt(1).performClick();
        d.findViewById(R.id.textConfirm).performClick();
        assertEquals("S1 picked up: no freight", "总计: ￥62.3", gross(a));
        double shown = total(a);
        a.findViewById(R.id.textPayImmediate).performClick();
        Intent next = waitStarted(a);
        // The started payment Intent carries the shown total as a double and as the string ordeje,
        // plus one order code per store joined by commas.
        assertEquals(shown, next.getDoubleExtra("TotalPrice_test", 0), 0.001);
        assertEquals("62.3", next.getStringExtra("ordeje"));
        assertEquals(2, next.getStringExtra("ordercode").split(",").length);
        // The submitted second-store line leaves the cart, while unchecked CL1 stays.
        assertFalse(answer(API + "queryOrderCartList.do?userId=U1").contains("S2"));
        assertTrue("CL1 stays in the cart", answer(API + "queryOrderCartList.do?userId=U1").contains("CL1"));
    }

    // ---- payment

    @Test
    public void paymentShowsAmountBalanceAndOrderAndAsksForAMethod() {
        logIn();
        // U1's balance is 455.0 and rows 0 and 1 make 33.0; the order code shown starts with M.
        PaymentOrderActivity p = submit(confirm(0, 1));
        assertEquals("账户余额: ￥455.0", text(p, R.id.text_yuE));
        assertEquals("订单金额: ￥33.0", text(p, R.id.orderGross));
        assertTrue(text(p, R.id.text_idGroup).startsWith("M"));
        // Confirming before picking a way to pay only toasts.
        p.findViewById(R.id.text_confirm).performClick();
        assertEquals("请先选择付款方式", ShadowToast.getTextOfLatestToast());

        // A payment screen for order M2 at 145.0 must end in the wrong-amount toast.
        pay(new Intent(p, PaymentOrderActivity.class).putExtra("ordercode", "M2").putExtra("ordeje", "145.0"));
        assertTrue("a paid order", ShadowToast.showedToast("支付失败，金额有误"));
    }

    @Test
    public void balancePayEndsInSuccessAndTheOrdersAndCannotPayTwice() throws Exception {
        logIn();
        ConfirmOrderActvity a = confirm(0, 1);
        PaymentOrderActivity p = submit(a);
        // The payment Intent is kept so a second payment screen can be built later for the same
        // order.
        Intent again = p.getIntent();
        p.findViewById(R.id.MyRadioButton1).performClick();
        assertEquals("余额付款", ShadowToast.getTextOfLatestToast());
        p.findViewById(R.id.text_confirm).performClick();
        Intent success = waitStarted(p);
        assertEquals(MyPaySuccessActivity.class.getName(), success.getComponent().getClassName());
        // Paying by balance takes 455.0 − 33.0 = 422.0 off, on the screen and on the server.
        assertEquals("账户余额: ￥422.0", text(p, R.id.text_yuE));
        assertTrue(answer(API + "getUserAccount.do?userId=U1").contains("\"money\":\"422.0\""));

        MyPaySuccessActivity done = Robolectric.buildActivity(MyPaySuccessActivity.class, success).setup().get();
        assertEquals("支付成功", text(done, R.id.text_success));
        done.findViewById(R.id.text_lookOrder).performClick();
        // The activities here are built one by one, so each result is handed back by hand with
        // receiveResult: the success screen's result to payment, then payment's result to the
        // confirmation.
        shadowOf(p).receiveResult(success, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        assertTrue(p.isFinishing());
        assertEquals("refresh", shadowOf(p).getResultIntent().getStringExtra("appResult"));
        shadowOf(a).receiveResult(again, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        Intent orders = waitStarted(a);
        assertEquals(MyOrdersActivity.class.getName(), orders.getComponent().getClassName());
        // The confirmation answers the "refresh" result by opening MyOrdersActivity with Index 2.
        assertEquals(2, orders.getIntExtra("Index", 0));

        // A second payment screen for the same order code must refuse with the not-found-or-paid
        // toast and start nothing.
        PaymentOrderActivity twice = pay(again);
        twice.findViewById(R.id.MyRadioButton1).performClick();
        twice.findViewById(R.id.text_confirm).performClick();
        String code = again.getStringExtra("ordercode");
        waitFor("refusal", () -> ("订单" + code + "不存在或已支付").equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(twice).getNextStartedActivity());
    }

    @Test
    public void shortBalanceSwitchesToWeChat() throws Exception {
        logIn();
        // CL1 at count 50 gives 525.0 + 12.0 = 537.0, more than the 455.0 balance. Choosing
        // balance then toasts and moves the choice to the second radio button.
        assertEquals("true", answer(API + "updateOrderCartCount.do?id=CL1&count=50"));
        PaymentOrderActivity p = submit(confirm(0, 1));
        assertEquals("订单金额: ￥537.0", text(p, R.id.orderGross));
        p.findViewById(R.id.MyRadioButton1).performClick();
        assertTrue(ShadowToast.showedToast("余额不足"));
        assertTrue(((RadioButton) p.findViewById(R.id.MyRadioButton2)).isChecked());
        assertFalse(((RadioButton) p.findViewById(R.id.MyRadioButton1)).isChecked());
    }

    @Test
    public void weChatPayStaysUnpaidUntilTheWalletPays() throws Exception {
        logIn();
        PaymentOrderActivity p = submit(confirm(0, 1));
        String code = p.getIntent().getStringExtra("ordercode");
        // Confirming by WeChat without a wallet answer leaves the order unpaid, the screen open
        // and the server's ordejezf at 33.0.
        p.findViewById(R.id.MyRadioButton2).performClick();
        p.findViewById(R.id.text_confirm).performClick();
        waitFor("unpaid answer", () -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("stays on the payment screen", p.isFinishing());
        assertTrue(answer(API + "totalmoney.do?ordercode=" + code + "&userid=U1").contains("\"ordejezf\":33.0"));

        // The toasts are cleared so the next check sees only what the −2 answer shows.
        ShadowToast.reset();
        // A −2 answer, which the test treats as cancelled, repeats the unpaid toast and keeps both
        // the screen and the server amount.
        weChatAnswers(-2);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse("cancelled: stays on the payment screen", p.isFinishing());
        assertTrue(answer(API + "totalmoney.do?ordercode=" + code + "&userid=U1").contains("\"ordejezf\":33.0"));

        // A 0 answer finishes the screen with result code 3 and "refresh", and sets the server's
        // ordejezf to −1.0. The 455.0 balance stays, since WeChat paid.
        weChatAnswers(0);
        waitFor("paid", p::isFinishing);
        assertEquals(3, shadowOf(p).getResultCode());
        assertEquals("refresh", shadowOf(p).getResultIntent().getStringExtra("appResult"));
        assertTrue(answer(API + "totalmoney.do?ordercode=" + code + "&userid=U1").contains("\"ordejezf\":-1.0"));
        assertTrue("balance untouched", answer(API + "getUserAccount.do?userId=U1").contains("\"money\":\"455.0\""));
    }
}
