/*
 * Robolectric tests that drive the flower app's order screens through the flows a user follows:
 * order tabs, paying, cancelling, calling a shop, confirming receipt, order detail, logistics,
 * refund and after-sale applications, reviews, paging, and network failures. Each test logs in
 * first, then builds each screen from the intent the screen before it started, so extras pass
 * along as in the app. Results return to the starting screen through giveBack. Rows are read by
 * asking the list's adapter for fresh views. Waits run the paused main looper until a condition
 * holds, so the app's posted work and answers arrive in order.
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
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.flower.TestData.MyOrderBean;
import com.example.flower.activity.ApplyDrawbackActivity;
import com.example.flower.activity.DeliveryDetailActivity;
import com.example.flower.activity.GoodAssessActivity;
import com.example.flower.activity.MainActivity;
import com.example.flower.activity.MyActivity;
import com.example.flower.activity.MyOrderListDetail;
import com.example.flower.activity.MyOrdersActivity;
import com.example.flower.activity.MyPaySuccessActivity;
import com.example.flower.activity.PaymentOrderActivity;
import com.example.flower.activity.TuiHuoShouHouActivity;
import com.example.flower.adapter.MyOderDaiPingJiaAdapter;
import com.example.flower.adapter.MyOrderAllAdapter;
import com.example.flower.adapter.MyOrderDaiFaHuoAdapter;
import com.example.flower.adapter.MyOrderDaiPayAdapter;
import com.example.flower.adapter.MyOrderDisplayAid;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

/** My orders, order detail, logistics, refund and after-sale applications, reviews. */
public class OrdersTest extends AppTest {

    /** U9 has 11 orders, the newest two unpaid. */
    static void logInU9() {
        // U9's seed data fills a whole first page of the all tab (10 rows) and leaves one order
        // for page 2, which the paging tests rely on.
        logInAs("U9", "O9", "13800000009", "上海", "021");
    }

    /** Opens a screen from the My tab by tapping the given entry. */
    static <T extends Activity> T fromMy(int entry, Class<T> screen) {
        // The main screen goes through setup so its tabs exist before the My tab is taken from it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyActivity my = tab(main, MyActivity.class);
        my.findViewById(entry).performClick();
        // next checks which screen the entry started and builds that screen from the same intent,
        // so extras the entry set, such as the tab index, reach it.
        return next(my, screen);
    }

    /** Builds the screen the activity started last, checking which it is. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // This removes the intent from the shadow's queue, so a later call sees only activities
        // started after this one.
        Intent next = shadowOf(from).getNextStartedActivity();
        // If nothing was started, next is null and the test fails here.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static Intent started(Activity from) {
        // Returns null when the last tap started nothing, which tests assert for refused taps.
        // Like next, it removes what it returns.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Feeds the result a finished screen set back to the screen that started it. */
    static void giveBack(Activity caller, Activity done) {
        // done's own start intent is passed as the request, so the shadow can pair it with the
        // request code the caller used. done must therefore be built from the intent the caller
        // started, as next does.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs every task that falls due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the tab animation end, then waits until the view shows. */
    static void waitShown(Activity a, int id) {
        // Waiting 400 ms lets the page switch finish before visibility is checked. Without it, a
        // view could be read while the old page still shows.
        idle(400);
        // The view's resource entry name labels the wait, so a timeout says which view never
        // appeared.
        waitFor(a.getResources().getResourceEntryName(id), () -> a.findViewById(id).getVisibility() == View.VISIBLE);
    }

    static void waitToast(String text) {
        // Only the latest toast counts, so a matching toast that a later one replaced does not end
        // the wait.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static ListAdapter rows(Activity a, int list) {
        // Lists with a header or a load-more footer wrap their adapter. Unwrapping it makes
        // indices and counts cover only the order rows.
        ListAdapter adapter = ((ListView) a.findViewById(list)).getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static View row(Activity a, int list, int i) {
        // A null convertView makes the adapter inflate a new row on each call. The row is a
        // snapshot, so tests fetch it again after a reload. Its buttons still reach the adapter's
        // click handlers.
        return rows(a, list).getView(i, null, (ListView) a.findViewById(list));
    }

    /** The view of the i-th line of an order row. */
    static View line(View row, int i) {
        // addBodys holds one child per goods line of the order, in order.
        return ((LinearLayout) row.findViewById(R.id.addBodys)).getChildAt(i);
    }

    /** The texts of the visible buttons among the ids, space-joined. */
    static String buttons(View v, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            // Example: if only textFoot1 (联系商铺) and textfoot3 (付款) are visible, the result is
            // "联系商铺 付款". No visible button gives "", as asserted for an unpaid order's line.
            if (v.findViewById(id).getVisibility() == View.VISIBLE) sb.append(sb.length() == 0 ? "" : " ").append(text(v, id));
        }
        return sb.toString();
    }

    static String footer(View row) {
        // The order footer's buttons, read in the order given, which is how footer strings are
        // compared.
        return buttons(row, R.id.textFoot1, R.id.textFoot2, R.id.textfoot3);
    }

    static String lineButtons(View line) {
        // The four buttons of an order line. Detail items have a fifth, textBody4, which the
        // detail tests pass explicitly.
        return buttons(line, R.id.textBody0, R.id.textBody1, R.id.textBody2, R.id.textBody3);
    }

    /** Selects an order tab as the user does. */
    static void showTab(MyOrdersActivity orders, int radio, int list) {
        // Clicking the radio button, rather than setting the pager, runs the same listener a
        // user's tap does.
        orders.findViewById(radio).performClick();
        waitShown(orders, list);
    }

    /** My orders at a tab, as the My tab's order entries open it. */
    static MyOrdersActivity ordersAt(int index) {
        // From the tests, Index picks the first page: 0 all, 1 unpaid, 2 to ship, 3 to receive, 4
        // to review.
        return Robolectric.buildActivity(MyOrdersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrdersActivity.class).putExtra("Index", index)).setup().get();
    }

    /** The order detail screen as the order list's 订单详情 opens it. */
    static MyOrderListDetail detailOf(String mainId) {
        MyOrderListDetail detail = Robolectric.buildActivity(MyOrderListDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrderListDetail.class).putExtra("mainId", mainId)).setup().get();
        // FrameLoad hides once the detail has loaded, so fields read after this are filled.
        waitFor("detail", () -> detail.findViewById(R.id.FrameLoad).getVisibility() == View.GONE);
        return detail;
    }

    /** Scrolls the list to its end and lets it settle there, as a user asking for more does. */
    static void loadMore(Activity a, int id) {
        // Passes the list view on to the inherited AbsListView overload.
        loadMore((AbsListView) a.findViewById(id));
    }

    // ---- one test per job

    @Test
    public void ordersListedByTabWithStateButtons() {
        // The default user's all tab holds 7 orders. Row 0 is unpaid, row 2 shipped with two
        // lines, and row 5 under refund.
        logIn();
        MyOrdersActivity orders = fromMy(R.id.clickforChaKanAllDingDan, MyOrdersActivity.class);
        waitShown(orders, R.id.list_myOrder_All);
        assertEquals(7, rows(orders, R.id.list_myOrder_All).getCount());
        View unpaid = row(orders, R.id.list_myOrder_All, 0);
        assertEquals("示例花店", text(unpaid, R.id.textWholesaler));
        assertEquals("待付款", text(unpaid, R.id.textOrderType));
        assertEquals("共计5件商品", text(unpaid, R.id.textTotalnumber));
        // The total includes the 10.0 freight and stands beside the 5-item count.
        assertEquals("合计 : ￥52.5(含运费￥10.0)", text(unpaid, R.id.textTotalprice));
        assertEquals("202601150001", text(unpaid, R.id.textOrderId));
        assertEquals("联系商铺 取消订单 付款", footer(unpaid));
        // An unpaid order's lines show no per-line buttons; paying and cancelling sit in the
        // footer.
        assertEquals("", lineButtons(line(unpaid, 0)));
        assertEquals("订单详情", footer(row(orders, R.id.list_myOrder_All, 1)));
        View shipped = row(orders, R.id.list_myOrder_All, 2);
        // Each line of a shipped order carries its own buttons, so the two lines of one order can
        // offer different actions.
        assertEquals("查看物流 申请退款 确认收货", lineButtons(line(shipped, 0)));
        assertEquals("申请售后 评价", lineButtons(line(shipped, 1)));
        View refunding = row(orders, R.id.list_myOrder_All, 5);
        // An order under refund shows no state text and only the call button. Its line shows the
        // refund panel with amount and review status instead.
        assertEquals("", text(refunding, R.id.textOrderType));
        assertEquals("联系商铺", footer(refunding));
        assertEquals(View.VISIBLE, line(refunding, 0).findViewById(R.id.tuihuoLayout).getVisibility());
        assertEquals("退款金额 : ￥ 31.5", text(line(refunding, 0), R.id.textTuikuanJingE));
        assertEquals("退款审核中", text(line(refunding, 0), R.id.textTuiKuanStatus));

        // The to-receive tab's single order has one line. The to-ship tab also holds one order.
        showTab(orders, R.id.add_rd3, R.id.listDaiShouHuo);
        assertEquals(1, rows(orders, R.id.listDaiShouHuo).getCount());
        View toReceive = row(orders, R.id.listDaiShouHuo, 0);
        assertEquals(1, ((LinearLayout) toReceive.findViewById(R.id.addBodys)).getChildCount());
        assertEquals("玫瑰 白 B级", text(line(toReceive, 0), R.id.textAttribute));
        showTab(orders, R.id.add_rd2, R.id.listDaiFaHuo);
        assertEquals(1, rows(orders, R.id.listDaiFaHuo).getCount());
    }

    @Test
    public void payPendingOrdersOneOrTogether() {
        // U9's two newest orders are unpaid, so the unpaid tab lists exactly two.
        logInU9();
        MyOrdersActivity orders = fromMy(R.id.itemImageDaiFuKuan, MyOrdersActivity.class);
        waitShown(orders, R.id.list_myOrder_DaiFu);
        assertEquals(2, rows(orders, R.id.list_myOrder_DaiFu).getCount());
        // Paying with nothing selected only toasts and starts nothing.
        orders.findViewById(R.id.textPayAll).performClick();
        assertEquals("您并未选中任何订单", ShadowToast.getTextOfLatestToast());
        assertNull(started(orders));

        row(orders, R.id.list_myOrder_DaiFu, 0).findViewById(R.id.ImageChoose).performClick();
        row(orders, R.id.list_myOrder_DaiFu, 1).findViewById(R.id.ImageChoose).performClick();
        // Selection clicks post work through the adapter's handler, so the looper must run before
        // Pay All reads the choice.
        shadowOf(Looper.getMainLooper()).idle();
        orders.findViewById(R.id.textPayAll).performClick();
        Intent pay = started(orders);
        assertEquals(PaymentOrderActivity.class.getName(), pay.getComponent().getClassName());
        // Codes join in row order with commas, and the amounts are summed. The single payment
        // below gives M910 as 18.0, so 36.0 - 18.0 = 18.0 for M911.
        assertEquals("M911,M910", pay.getStringExtra("ordercode"));
        assertEquals("36.0", pay.getStringExtra("ordeje"));

        // textfoot3 pays that one order alone, with its own code and amount.
        row(orders, R.id.list_myOrder_DaiFu, 1).findViewById(R.id.textfoot3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pay = started(orders);
        assertEquals("M910", pay.getStringExtra("ordercode"));
        assertEquals("18.0", pay.getStringExtra("ordeje"));

        // Result code 3 with appResult "refresh" makes the list move to page 2 (to ship). That
        // page is empty here, so its no-order frame shows.
        shadowOf(orders).receiveResult(pay, 3, new Intent().putExtra("appResult", "refresh"));
        assertEquals(2, ((ViewPager) orders.findViewById(R.id.view_page)).getCurrentItem());
        waitShown(orders, R.id.FramedaifahuoShouNoOrder);
    }

    @Test
    public void cancelCallStoreAndConfirmReceipt() {
        logIn();
        // The same detached unpaid row serves both the call and the cancel clicks.
        MyOrdersActivity orders = ordersAt(1);
        waitShown(orders, R.id.list_myOrder_DaiFu);
        View unpaid = row(orders, R.id.list_myOrder_DaiFu, 0);

        // The call button first asks in a dialog. Only the positive button places an ACTION_CALL
        // to the shop's number.
        unpaid.findViewById(R.id.textFoot1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog call = ShadowDialog.getLatestDialog();
        call.findViewById(R.id.btnAlertDialogPositive).performClick();
        Intent dial = started(orders);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:021-55550001", dial.getDataString());

        // Cancelling the only unpaid order empties the tab: the empty frame shows and the list is
        // hidden.
        unpaid.findViewById(R.id.textFoot2).performClick();
        waitShown(orders, R.id.FrameDaiFuKuanShouNoOrder);
        assertEquals(View.GONE, orders.findViewById(R.id.list_myOrder_DaiFu).getVisibility());

        showTab(orders, R.id.add_rd3, R.id.listDaiShouHuo);
        // textBody3 confirms receipt. The order leaves the to-receive tab and appears under
        // to-review with both of its lines.
        line(row(orders, R.id.listDaiShouHuo, 0), 0).findViewById(R.id.textBody3).performClick();
        waitShown(orders, R.id.FrameDaiShouHuoShouNoOrder);
        showTab(orders, R.id.add_rd4, R.id.listDaiPingJia);
        assertEquals(2, ((LinearLayout) row(orders, R.id.listDaiPingJia, 0).findViewById(R.id.addBodys)).getChildCount());

        // The go-shopping link on the empty to-review page closes the orders screen.
        orders.findViewById(R.id.textDaiPingJiaGotoShopping).performClick();
        assertTrue(orders.isFinishing());
    }

    @Test
    public void orderDetailAndDirectRefund() {
        logIn();
        MyOrdersActivity orders = ordersAt(0);
        waitShown(orders, R.id.list_myOrder_All);
        // textFoot2 on row 3 opens the order detail for M4.
        row(orders, R.id.list_myOrder_All, 3).findViewById(R.id.textFoot2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MyOrderListDetail detail = next(orders, MyOrderListDetail.class);
        assertEquals("M4", detail.getIntent().getStringExtra("mainId"));
        waitFor("detail", () -> detail.findViewById(R.id.FrameLoad).getVisibility() == View.GONE);
        assertEquals("张三", text(detail, R.id.text_name));
        assertEquals("运费:￥10.0", text(detail, R.id.text_delivery));
        assertEquals("￥30.0", text(detail, R.id.text_practicalCost));
        View item = ((LinearLayout) detail.findViewById(R.id.addElements)).getChildAt(0);
        assertEquals("满天星 白 A级", text(item, R.id.text_goodName));
        // This item offers only 退款. textBody3 refunds it directly from the detail, without the
        // application form.
        assertEquals("退款", buttons(item, R.id.textBody0, R.id.textBody1, R.id.textBody2, R.id.textBody3, R.id.textBody4));

        item.findViewById(R.id.textBody3).performClick();
        waitFor("refund", detail::isFinishing);
        // Result code 2 tells the order list to reload once giveBack delivers it. The row is
        // fetched again inside the wait because older row views are snapshots.
        assertEquals(2, shadowOf(detail).getResultCode());
        giveBack(orders, detail);
        idle(400);
        waitFor("reload", () -> "已退款".equals(text(line(row(orders, R.id.list_myOrder_All, 3), 0), R.id.textTuiKuanStatus)));
        View refunded = row(orders, R.id.list_myOrder_All, 3);
        // After the refund, the order keeps only the call button and shows the refunded amount on
        // its line.
        assertEquals("联系商铺", footer(refunded));
        assertEquals("退款金额 : ￥ 20.0", text(line(refunded, 0), R.id.textTuikuanJingE));

        // A new main screen is built so the My tab loads the account balance again after the
        // refund.
        MyActivity my = tab(Robolectric.buildActivity(MainActivity.class).setup().get(), MyActivity.class);
        waitFor("balance", () -> text(my, R.id.TextZhangHuYuE).contains("475"));
    }

    @Test
    public void logisticsTimeline() {
        logIn();
        MyOrdersActivity orders = ordersAt(3);
        waitShown(orders, R.id.listDaiShouHuo);
        // On a to-receive line, textBody1 is 查看物流. The logistics screen gets the line's detail id
        // D3 as orderId.
        line(row(orders, R.id.listDaiShouHuo, 0), 0).findViewById(R.id.textBody1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DeliveryDetailActivity delivery = next(orders, DeliveryDetailActivity.class);
        assertEquals("D3", delivery.getIntent().getStringExtra("orderId"));
        waitShown(delivery, R.id.deliveryList);
        assertEquals(2, rows(delivery, R.id.deliveryList).getCount());
        // The latest entry is the list's last row, drawn in green. The earlier entry is drawn in
        // dark gray.
        View latest = row(delivery, R.id.deliveryList, 1);
        assertEquals("发放人：配送员 王师傅 派送中", text(latest, R.id.title));
        assertEquals(delivery.getResources().getColor(R.color.color_green), ((TextView) latest.findViewById(R.id.title)).getCurrentTextColor());
        assertEquals(delivery.getResources().getColor(R.color.color_gray_dark),
                ((TextView) row(delivery, R.id.deliveryList, 0).findViewById(R.id.title)).getCurrentTextColor());
    }

    @Test
    public void refundApplicationWithPhoto() throws Exception {
        logIn();
        MyOrdersActivity orders = ordersAt(3);
        waitShown(orders, R.id.listDaiShouHuo);
        line(row(orders, R.id.listDaiShouHuo, 0), 0).findViewById(R.id.textBody2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ApplyDrawbackActivity apply = next(orders, ApplyDrawbackActivity.class);
        // The title set in the custom action bar view tells this refund-only form (申请退款) apart
        // from the after-sale one.
        assertEquals("申请退款", ((TextView) apply.getSupportActionBar().getCustomView().findViewById(R.id.TextTitile)).getText().toString());

        // Submit checks fields in this order: reason, amount, amount against the goods total,
        // explanation. Each failure toasts and stops the submit.
        View submit = apply.findViewById(R.id.text_submit);
        submit.performClick();
        assertEquals("未选择退款原因", ShadowToast.getTextOfLatestToast());
        ((Spinner) apply.findViewById(R.id.spinner_reason)).setSelection(1);
        // The spinner delivers its selection through a posted callback, so the looper runs before
        // submit reads it.
        idle(100);
        submit.performClick();
        assertEquals("未填写金额", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.edit_tuiKuanJinE)).setText("80.5");
        submit.performClick();
        assertEquals("金额需小于商品总价（80.0)", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.edit_tuiKuanJinE)).setText("80");
        submit.performClick();
        assertEquals("未填退款说明", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.edit_tuiKuanShuoMin)).setText("花头折断");

        // The photo button opens a popup menu. Its take-photo entry starts the camera intent.
        apply.findViewById(R.id.image_uploadpicure).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.takePhotoBtn).performClick();
        Intent camera = started(apply);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A 90x60 JPEG is written to image.jpg in external storage before the camera result is
        // delivered, so the screen finds a picture there.
        ImageIO.write(new BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB), "jpg", new File(Environment.getExternalStorageDirectory(), "image.jpg"));
        shadowOf(apply).receiveResult(camera, Activity.RESULT_OK, null);
        assertFalse(menu.isShowing());
        // The thumbnail widens to 200 once a photo is taken. The upload then toasts the stored
        // picture id, starting "upload/F", which the test keeps.
        assertEquals(200, apply.findViewById(R.id.image_uploadpicure).getLayoutParams().width);
        waitFor("upload", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("upload/F"));
        String pic = ShadowToast.getTextOfLatestToast();

        // Clearing the log makes the first entry under the request tag the URL this submit sends,
        // which must carry the picture id.
        ShadowLog.clear();
        submit.performClick();
        waitFor("application", () -> shadowOf(apply).peekNextStartedActivity() != null);
        assertTrue(ShadowLog.getLogsForTag("登入网址").get(0).msg.contains("&picIds=" + pic + "&"));
        MyPaySuccessActivity success = next(apply, MyPaySuccessActivity.class);
        success.findViewById(R.id.text_lookOrder).performClick();
        // After "view order" on the success screen, the result goes back so the application closes
        // with appResult "refresh". Passing that on reloads the order list, whose to-receive tab
        // is then empty.
        giveBack(apply, success);
        assertTrue(apply.isFinishing());
        assertEquals("refresh", shadowOf(apply).getResultIntent().getStringExtra("appResult"));
        giveBack(orders, apply);
        waitShown(orders, R.id.FrameDaiShouHuoShouNoOrder);

        // Submitting the same line again is refused by the server. The result becomes appResult
        // "exists".
        submit.performClick();
        waitToast("存在未被退回的申请记录(通过或者正在审核)");
        assertEquals("exists", shadowOf(apply).getResultIntent().getStringExtra("appResult"));
    }

    @Test
    public void reviewPurchasedGood() throws Exception {
        logIn();
        MyOrderListDetail detail = detailOf("M3");
        View item = ((LinearLayout) detail.findViewById(R.id.addElements)).getChildAt(1);
        // The second item of M3 offers after-sale, logistics and review. textBody4 (评价) opens the
        // review form.
        assertEquals("申请售后 查看物流 评价", buttons(item, R.id.textBody0, R.id.textBody1, R.id.textBody2, R.id.textBody3, R.id.textBody4));
        item.findViewById(R.id.textBody4).performClick();
        GoodAssessActivity assess = next(detail, GoodAssessActivity.class);
        assertEquals("百合 白 A级", text(assess, R.id.goods_assess_name));
        assertEquals("¥12.0", text(assess, R.id.goods_assess_price));
        ImageView logo = (ImageView) assess.findViewById(R.id.goods_assess_logo);
        // The goods picture starts as the default flower and is replaced once the picture loads.
        waitFor("goods picture", () -> shadowOf(logo.getDrawable()).getCreatedFromResId() != R.mipmap.default_flower);

        assess.findViewById(R.id.button_submit).performClick();
        assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
        // Defaults are the first rank radio and five stars on each bar, so only the text must be
        // filled.
        assertTrue(((RadioButton) assess.findViewById(R.id.radiobutton0)).isChecked());
        int[] bars = {R.id.goods_assess_Logistics_ratingBar, R.id.goods_assess_describe_ratingBar, R.id.goods_assess_speed_ratingBar};
        for (int bar : bars) assertEquals(5f, ((RatingBar) assess.findViewById(bar)).getRating(), 0f);
        ((EditText) assess.findViewById(R.id.goods_assess_suggest)).setText("花很好 包装稳");
        // The review URL is printed, not logged, so stdout capture is used to read it.
        String url = stdout(() -> {
            assess.findViewById(R.id.button_submit).performClick();
            waitFor("review", assess::isFinishing);
        });
        // Notes are percent-encoded UTF-8 with %20 for the space. Five stars give 10, so a rating
        // is sent doubled.
        assertTrue(url, url.contains("buyRank=0&buyNotes=%E8%8A%B1%E5%BE%88%E5%A5%BD%20%E5%8C%85%E8%A3%85%E7%A8%B3&buyMatch=10&buySendSpeed=10&buyExpressSpeed=10&detailId=D4&storeId=S1&openId=O1"));
        assertTrue(answer(API + "queryStoreAppraiseInfo.do?storeId=S1&type=0").contains("花很好 包装稳"));

        // A second review of the same goods line is built from the same intent. The server refuses
        // it, so the screen toasts and stays open.
        GoodAssessActivity again = Robolectric.buildActivity(GoodAssessActivity.class, assess.getIntent()).setup().get();
        ((EditText) again.findViewById(R.id.goods_assess_suggest)).setText("再评一次");
        again.findViewById(R.id.radiobutton1).performClick();
        // Ratings 4.5, 3 and 0.5 on the logistics, describe and speed bars become
        // buyExpressSpeed=9, buyMatch=6 and buySendSpeed=1, each doubled.
        float[] stars = {4.5f, 3f, 0.5f};
        for (int i = 0; i < 3; i++) ((RatingBar) again.findViewById(bars[i])).setRating(stars[i]);
        url = stdout(() -> {
            again.findViewById(R.id.button_submit).performClick();
            waitToast("评价提交失败，请稍后重试");
        });
        assertTrue(url, url.contains("buyRank=1&buyNotes=%E5%86%8D%E8%AF%84%E4%B8%80%E6%AC%A1&buyMatch=6&buySendSpeed=1&buyExpressSpeed=9"));
        assertFalse(again.isFinishing());
    }

    @Test
    public void refundAndAfterSaleList() {
        logIn();
        // The refund and after-sale list holds one order. Its lines carry their own refund states
        // and amounts, and its footer offers only the call button.
        TuiHuoShouHouActivity list = fromMy(R.id.itemImageTuiKuanShouHou, TuiHuoShouHouActivity.class);
        waitShown(list, R.id.listTuiHuoShouHou);
        assertEquals(1, rows(list, R.id.listTuiHuoShouHou).getCount());
        View order = row(list, R.id.listTuiHuoShouHou, 0);
        assertEquals("联系商铺", footer(order));
        assertEquals("退款审核中", text(line(order, 0), R.id.textTuiKuanStatus));
        assertEquals("商家拒绝", text(line(order, 1), R.id.textTuiKuanStatus));
        assertEquals("退款金额 : ￥ 16.0", text(line(order, 1), R.id.textTuikuanJingE));
        order.findViewById(R.id.textFoot1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAlertDialogPositive).performClick();
        assertEquals("tel:021-55550001", started(list).getDataString());
    }

    // ---- the rules the jobs rest on

    @Test
    public void pagesKeepTheirTabFilterAndCancelReloadsFirstPage() throws Exception {
        // Page 1 of the all tab is full at 10 rows, so scrolling to the end fetches page 2 with
        // U9's eleventh order.
        logInU9();
        MyOrdersActivity orders = ordersAt(0);
        waitShown(orders, R.id.list_myOrder_All);
        assertEquals(10, rows(orders, R.id.list_myOrder_All).getCount());
        loadMore(orders, R.id.list_myOrder_All);
        waitFor("page 2", () -> rows(orders, R.id.list_myOrder_All).getCount() == 11);

        // The unpaid tab pages apart from the all tab. Its first page already holds both unpaid
        // orders, so loading more shows the no-more footer.
        showTab(orders, R.id.add_rd1, R.id.list_myOrder_DaiFu);
        loadMore(orders, R.id.list_myOrder_DaiFu);
        waitFor("no more", () -> "没有更多数据了!".equals(text(orders.findViewById(R.id.list_myOrder_DaiFu), R.id.textView_footExplain)));
        // Cancelling reloads the tab from page 1. That leaves the one remaining unpaid order, and
        // the list stays visible.
        row(orders, R.id.list_myOrder_DaiFu, 0).findViewById(R.id.textFoot2).performClick();
        waitFor("reload", () -> rows(orders, R.id.list_myOrder_DaiFu).getCount() == 1);
        assertEquals(View.VISIBLE, orders.findViewById(R.id.list_myOrder_DaiFu).getVisibility());
        assertEquals("202512100009", text(row(orders, R.id.list_myOrder_DaiFu, 0), R.id.textOrderId));
    }

    @Test
    public void answerIsFiledUnderTheTabThatAskedForIt() {
        logIn();
        MyOrdersActivity orders = ordersAt(1);
        // The page switch happens 150 ms after the screen opens, while tab 1's first load may
        // still be pending.
        idle(150);
        ((ViewPager) orders.findViewById(R.id.view_page)).setCurrentItem(2);
        // the switch hides every list, so tab 1's answer is read from its list's rows: it may come before the switch or after
        waitFor("tab 1's answer", () -> rows(orders, R.id.list_myOrder_DaiFu) != null && rows(orders, R.id.list_myOrder_DaiFu).getCount() > 0);
        assertEquals("待付款", text(row(orders, R.id.list_myOrder_DaiFu, 0), R.id.textOrderType));
        // Tab 2 loads on its own, and its rows must show to-ship orders, not tab 1's answer.
        waitShown(orders, R.id.listDaiFaHuo);
        assertEquals("待发货", text(row(orders, R.id.listDaiFaHuo, 0), R.id.textOrderType));
    }

    @Test
    public void refundsFromDetailAndAfterSaleNeedTheirChoice() {
        logIn();
        // In the detail of M2, the line's 申请退款 starts the application directly, with the line's
        // detailId and type 3.
        MyOrderListDetail detail = detailOf("M2");
        View item = ((LinearLayout) detail.findViewById(R.id.addElements)).getChildAt(0);
        assertEquals("申请退款", text(item, R.id.textBody3));
        item.findViewById(R.id.textBody3).performClick();
        Intent refund = started(detail);
        assertEquals(ApplyDrawbackActivity.class.getName(), refund.getComponent().getClassName());
        assertEquals("D2", refund.getStringExtra("detailId"));
        assertEquals(3, refund.getIntExtra("type", 0));

        MyOrdersActivity orders = ordersAt(4);
        waitShown(orders, R.id.listDaiPingJia);
        // On a to-review line, textBody2 asks for the after-sale kind in a dialog first. The
        // positive button refuses until a kind is chosen.
        line(row(orders, R.id.listDaiPingJia, 0), 0).findViewById(R.id.textBody2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.btnAlertDialogPositive).performClick();
        assertEquals("请选择售后方式", ShadowToast.getTextOfLatestToast());
        assertNull(started(orders));
        // MyRadioB1 selects type 1, which the form titles 申请退款/退货.
        choose.findViewById(R.id.MyRadioB1).performClick();
        choose.findViewById(R.id.btnAlertDialogPositive).performClick();
        ApplyDrawbackActivity apply = next(orders, ApplyDrawbackActivity.class);
        assertEquals(1, apply.getIntent().getIntExtra("type", 0));
        assertEquals("申请退款/退货", ((TextView) apply.getSupportActionBar().getCustomView().findViewById(R.id.TextTitile)).getText().toString());
    }

    // ---- the lists that flatten each order into head, body and foot rows

    @Test
    public void flatOrderListsShowEachRowsDataOnce() {
        // Every adapter gets a handler on the main looper, as the order screens use.
        Handler handler = new Handler(Looper.getMainLooper());
        MyOrderDaiPayAdapter pay = new MyOrderDaiPayAdapter(RuntimeEnvironment.getApplication(), handler);
        // Each order list gets an order of the type its tab shows. The head must show that list's
        // shop text next to the state name given.
        flatRows("MyOrderDaiPayAdapter", pay, pay::setFileList, 1, "等待买家付款", "示例商铺");
        MyOrderDaiFaHuoAdapter toShip = new MyOrderDaiFaHuoAdapter(RuntimeEnvironment.getApplication(), handler);
        flatRows("MyOrderDaiFaHuoAdapter", toShip, toShip::setFileList, 2, "待发货", "示例花卉商行");
        MyOrderDisplayAid.DaiShouHuoAdapter toReceive = new MyOrderDisplayAid.DaiShouHuoAdapter(RuntimeEnvironment.getApplication(), handler);
        flatRows("DaiShouHuoAdapter", toReceive, toReceive::setFileList, 3, "卖家已发货", "示例商家");
        MyOderDaiPingJiaAdapter toReview = new MyOderDaiPingJiaAdapter(RuntimeEnvironment.getApplication(), handler);
        flatRows("MyOderDaiPingJiaAdapter", toReview, toReview::setFileList, 4, "交易成功", "示例商户");
        MyOrderAllAdapter all = new MyOrderAllAdapter(RuntimeEnvironment.getApplication(), handler);
        flatRows("MyOrderAllAdapter", all, all::setFileList, 4, "交易成功", "示例鲜花批发");
    }

    /** Gives the list one order of one kind twice, as a refresh does, and reads its rows, each built from the view the row before handed back. */
    static void flatRows(String name, BaseAdapter rows, Consumer<List<MyOrderBean>> setFileList, int typeId, String state, String shop) {
        // Gson reads the unquoted keys and single quotes here. orderId 7 must come back in the
        // foot's order number field.
        List<MyOrderBean> orders = new Gson().fromJson("[{orderId:7,orderTypeId:" + typeId + ",orderTypeName:'" + state + "',orderInventoryKindCount:1}]",
                new TypeToken<List<MyOrderBean>>() { }.getType());
        // Setting the list twice must replace it, not append: one order still flattens to exactly
        // three rows.
        setFileList.accept(orders);
        setFileList.accept(orders);
        assertEquals(name, 3, rows.getCount());
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        View head = rows.getView(0, null, parent);
        assertEquals(name, shop + " " + state, text(head, R.id.textWholesaler) + " " + text(head, R.id.textOrderType));
        // Each row is built from the previous row's view as convertView, so a view of another row
        // kind handed back must not leave stale or doubled data.
        View body = rows.getView(1, head, parent);
        assertEquals(name, "玫瑰 黑玫 卡罗拉 A级 20支/扎|到货时间 : 2015-11-27|￥ 99.00|2X",
                text(body, R.id.textAttribute) + "|" + text(body, R.id.textDaohuoTime) + "|" + text(body, R.id.textPrice) + "|" + text(body, R.id.textShuLiang));
        View foot = rows.getView(2, body, parent);
        // The total of 198 is the body's price 99.00 times the quantity 2, and the freight is 0.
        assertEquals(name, "共计1件商品|合计 : ￥198(含运费￥0)|7|2015-11-26 18:19:00",
                text(foot, R.id.textTotalnumber) + "|" + text(foot, R.id.textTotalprice) + "|" + text(foot, R.id.textOrderId) + "|" + text(foot, R.id.textOrderDate));
    }

    /** Runs the action and returns what the app printed meanwhile. */
    static String stdout(Runnable action) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush and UTF-8 make sure every printed byte, including the Chinese text, is in the
        // buffer when decoded below.
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            action.run();
        } finally {
            // Restored in finally, so a failed wait inside the action still gives System.out back.
            System.setOut(old);
        }
        return buf.toString("UTF-8");
    }

    // ---- failures, early taps and odd input

    @Test
    public void ordersLoadMoreAfterAFailureAsksForTheSamePage() throws Exception {
        logInU9();
        MyOrdersActivity orders = ordersAt(0);
        waitShown(orders, R.id.list_myOrder_All);
        assertEquals(10, rows(orders, R.id.list_myOrder_All).getCount());
        // Only the orders query fails, so the page 2 request toasts a network error.
        goOffline("queryMyOrdersInfo.do");
        loadMore(orders, R.id.list_myOrder_All);
        waitToast("网络不畅");
        goOnline();
        // The retry must ask for the same page 2: the count reaches 11, with no page skipped or
        // repeated.
        loadMore(orders, R.id.list_myOrder_All);
        waitFor("page 2", () -> rows(orders, R.id.list_myOrder_All).getCount() == 11);
    }

    @Test
    public void refundListLoadsMoreAgainAfterAFailure() throws Exception {
        logIn();
        TuiHuoShouHouActivity list = fromMy(R.id.itemImageTuiKuanShouHou, TuiHuoShouHouActivity.class);
        waitShown(list, R.id.listTuiHuoShouHou);
        // A failed page 2 on the refund list must not move its page counter. The retried request
        // logs page=2.
        goOffline("queryMyOrdersInfo.do");
        loadMore(list, R.id.listTuiHuoShouHou);
        waitToast("网络不畅");
        goOnline();
        // Clearing the log makes the first entry under that tag the retried request.
        ShadowLog.clear();
        loadMore(list, R.id.listTuiHuoShouHou);
        waitFor("no more", () -> "没有更多数据了!".equals(text(list.findViewById(R.id.listTuiHuoShouHou), R.id.textView_footExplain)));
        assertTrue(ShadowLog.getLogsForTag("getGoodsOverViewBean网址").get(0).msg.contains("&page=2&"));
    }

    @Test
    public void reviewThatCannotBeSentSaysSoAndStays() {
        logIn();
        MyOrderListDetail detail = detailOf("M3");
        ((LinearLayout) detail.findViewById(R.id.addElements)).getChildAt(1).findViewById(R.id.textBody4).performClick();
        GoodAssessActivity assess = next(detail, GoodAssessActivity.class);
        ((EditText) assess.findViewById(R.id.goods_assess_suggest)).setText("花很好");
        // Only the review insert fails. The progress dialog must close, a toast explain, and the
        // form stay open for another try.
        goOffline("insertOrderAppraise.do");
        assess.findViewById(R.id.button_submit).performClick();
        waitToast("网络不畅，评价未提交，请稍后重试");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(assess.isFinishing());
    }

    @Test
    public void refundAmountOfALonePointAsksForAnAmount() {
        logIn();
        MyOrdersActivity orders = ordersAt(3);
        waitShown(orders, R.id.listDaiShouHuo);
        line(row(orders, R.id.listDaiShouHuo, 0), 0).findViewById(R.id.textBody2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ApplyDrawbackActivity apply = next(orders, ApplyDrawbackActivity.class);
        ((Spinner) apply.findViewById(R.id.spinner_reason)).setSelection(1);
        idle(100);
        ((EditText) apply.findViewById(R.id.edit_tuiKuanJinE)).setText(".");
        apply.findViewById(R.id.text_submit).performClick();
        assertEquals("未填写金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentWhoseAmountAndBalanceFailedToLoadRefusesToPay() {
        logInU9();
        // Every request fails, so the amount and the balance never load.
        goOffline(".do");
        PaymentOrderActivity pay = Robolectric.buildActivity(PaymentOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PaymentOrderActivity.class).putExtra("ordercode", "M910").putExtra("ordeje", "18.0")).setup().get();
        // The progress dialog closes once the failed loads return.
        waitFor("failed amount", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Choosing balance payment is refused with 余额不足, and the other payment option stays
        // checked.
        pay.findViewById(R.id.MyRadioButton1).performClick();
        assertTrue(ShadowToast.showedToast("余额不足"));
        assertTrue(((RadioButton) pay.findViewById(R.id.MyRadioButton2)).isChecked());
        // Confirming then toasts 调起支付错误 and keeps the screen open.
        pay.findViewById(R.id.text_confirm).performClick();
        assertEquals("调起支付错误", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
    }
}
