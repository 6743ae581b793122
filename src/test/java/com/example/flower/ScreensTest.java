/*
 * Checks that the SCREENS table lists exactly the activities the manifest declares, and that each
 * one opens without throwing and shows its main view. The login-branching screens are opened both
 * before and after logIn(); the rest only after it. It then shows each dialog and popup on a
 * MoreAboutActivity host, and follows the More tab's Help and About entries to the screens they
 * start. The screen test collects every failure before asserting, so one run reports all broken
 * screens instead of stopping at the first.
 */
package com.example.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;

import com.example.flower.activity.*;
import com.example.flower.bean.ConfirmOrderSeimBean;
import com.example.flower.util.CustomProgressDialog;
import com.example.flower.util.MyAlertDialog;
import com.example.flower.wxapi.WXPayEntryActivity;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** Every declared screen, dialog and popup opens; Help and About through the More tab. */
public class ScreensTest extends AppTest {

    /** Screen, id of its main view (0: no layout), extras as its callers give them (name, value, ...). */
    private static final Object[][] SCREENS = {
            {WelcomeActivity.class, R.id.tvLoadlog},
            {MainActivity.class, android.R.id.tabhost},
            {HomeActivity.class, R.id.home_layout_countdown},
            {AllGoodsActivity.class, R.id.explistview},
            {MyActivity.class, R.id.TextZhangHuYuE},
            {MoreActivity.class, R.id.more_layout_help},
            {ApplyDrawbackActivity.class, R.id.spinner_reason, "detailId", "D3", "unitPrice", "8.0", "buyNumber", "10", "type", 1},
            {ConfirmOrderActvity.class, R.id.root_layout, "type", "cart", "value", "id=CL1&storeId=S1&type=1&openid=O1&userId=U1"},
            {CouponDetailActivity.class, R.id.textCouponType, "mainId", "CM1", "title", "通用卷"},
            {CouponMainActivity.class, R.id.view_page},
            {DeliveryDetailActivity.class, R.id.deliveryList, "orderId", "M3"},
            {Discount_List_Activity.class, R.id.discountList},
            {GeRenZhongXinActivity.class, R.id.TextZhangHuYuE},
            {GoodAssessActivity.class, R.id.goods_assess_name, "DetailId", "D6", "unitPrice", "15.0", "goodName", "白玫瑰", "StoreId", "S2", "goodpicUrl", "g3.jpg"},
            {GoodsActivity.class, 0},
            {HomeCartActivity.class, R.id.home_cart_person},
            {HomeGroupActivity.class, R.id.home_group_image_pic, "activityId", "A4", "picture", "http://images.example/commonImage/a4.jpg"},
            {HomeScrollActivity.class, R.id.scroll_note, "title", "春节期间配送安排", "note", "<p>春节期间暂停配送</p>"},
            {HomeSearchActivity.class, R.id.top_search_editText, "cityId", "021"},
            {HomeSearchDetailActivity.class, R.id.top_search_editText, "userId", "U1", "cityId", "021", "value", "玫瑰", "type", 1, "page", 1},
            {HomeWebviewActivity.class, R.id.more_help_web, "turntable_id", "A5", "openId", "O1", "userId", "U1"},
            {LoginActivity.class, R.id.editText_inputAccount},
            {MyAccountRechargeActivity.class, R.id.home_search_viewpager},
            {MyChangePhoneActivity.class, R.id.phone_change_phone},
            {MyCouponReceiveActivity.class, R.id.TextTitile},
            {MyInfoActivity.class, R.id.my_info_shopName},
            {MyIntegralDetailActivity.class, R.id.textView_totalIntegral},
            {MyNewsActivity.class, R.id.listview_news},
            {MyOrderListDetail.class, R.id.text_name, "mainId", "M3"},
            {MyOrderTest.class, R.id.list_myOrder_AllTest},
            {MyOrdersActivity.class, R.id.view_page, "Index", 0},
            {MyUsualBuyActivity.class, R.id.FrameLayout_loading},
            {NewProductShowActivity.class, R.id.NewProductionList},
            {PaymentOrderActivity.class, R.id.orderGross, "ordercode", "202601150001", "ordeje", "62.5"},
            {ResetPasswordActivity.class, R.id.editText_securityCode},
            {ShopMainActivity.class, R.id.view_page, "StoreName", "示例花店", "storeId", "S1"},
            {TuiHuoShouHouActivity.class, R.id.listTuiHuoShouHou},
            {HomeCityActivity.class, R.id.home_city_list, "name", "上海", "code", "021"},
            {HomeDetailActivity.class, R.id.home_detail_name, "activitydetails", "A1"},
            {MyRegisterActivity.class, R.id.my_register_phone},
            {MyPaySuccessActivity.class, R.id.text_success},
            {MyPayDetailActivity.class, R.id.view_page},
            {MySubscriptionActivity.class, R.id.listview_news},
            {MyShareActivity.class, R.id.image_qrcode},
            {MoreHelpActivity.class, R.id.more_help_web},
            {MoreAboutActivity.class, R.id.more_about_version},
            {WXPayEntryActivity.class, 0},
    };

    /** Screens whose code branches on the login state; they are also opened logged out. */
    private static final List<Class<?>> LOGIN_BRANCHES = Arrays.<Class<?>>asList(HomeActivity.class,
            AllGoodsActivity.class, MyActivity.class, MyChangePhoneActivity.class, ShopMainActivity.class);

    /**
     * The logged-out pass opens the 5 LOGIN_BRANCHES rows and the logged-in pass opens all 47
     * rows, so 52 screen openings happen in total.
     */
    @Test
    public void everyDeclaredScreenOpensWithItsLayout() throws Exception {
        // TreeSets make the comparison independent of table order, and they print any mismatch
        // sorted by name.
        Set<String> declared = new TreeSet<>(), listed = new TreeSet<>();
        Context app = RuntimeEnvironment.getApplication();
        // The GET_ACTIVITIES flag is required here; without it PackageInfo.activities is null and
        // this loop would throw a NullPointerException.
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            declared.add(info.name);
        }
        for (Object[] row : SCREENS) {
            listed.add(((Class<?>) row[0]).getName());
        }
        // An activity added to the manifest without a SCREENS row, or a row for an undeclared
        // class, fails here before any screen is opened.
        assertEquals(declared, listed);

        List<String> failed = new ArrayList<>();
        // The logged-out pass comes first because nothing in this method logs out again after
        // logIn().
        for (boolean in : new boolean[] {false, true}) {
            if (in) {
                logIn();
            }
            for (Object[] row : SCREENS) {
                // This is an unchecked cast; every row's first element must be an Activity
                // subclass for open() to build it.
                Class<? extends Activity> screen = (Class<? extends Activity>) row[0];
                if (!in && !LOGIN_BRANCHES.contains(screen)) {
                    continue;
                }
                try {
                    Activity a = open(screen, row);
                    settle();
                    // An id of 0 skips the view check; GoodsActivity and WXPayEntryActivity use
                    // it.
                    int id = (Integer) row[1];
                    assertTrue("no layout", id == 0 || a.findViewById(id) != null);
                    // Building the options menu with Robolectric's fake menu also exercises any
                    // menu inflation the screen does.
                    a.onCreateOptionsMenu(new RoboMenu(a));
                } catch (Throwable e) {
                    failed.add((in ? "in " : "out ") + screen.getSimpleName() + ": " + e);
                    e.printStackTrace();
                }
            }
        }
        // Comparing against an empty list puts every recorded failure into the assertion message.
        assertEquals(Collections.emptyList(), failed);
    }

    /**
     * The four tab screens are not started directly; each is hosted in a freshly set-up
     * MainActivity and fetched through tab(), and any row extras are ignored for them. Every other
     * screen gets an Intent whose extras come from the row.
     */
    private static Activity open(Class<? extends Activity> screen, Object[] row) {
        if (screen == HomeActivity.class || screen == AllGoodsActivity.class || screen == MyActivity.class
                || screen == MoreActivity.class) {
            return tab(Robolectric.buildActivity(MainActivity.class).setup().get(), screen);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras are read as name/value pairs from index 2. ApplyDrawbackActivity, for example,
        // gets "type" as an int 1 and "unitPrice" as the String "8.0". A row with an odd length
        // would fail with an index error, and a value that is neither Integer nor String would
        // fail with a ClassCastException.
        for (int i = 2; i < row.length; i += 2) {
            if (row[i + 1] instanceof Integer) {
                intent.putExtra((String) row[i], (Integer) row[i + 1]);
            } else {
                intent.putExtra((String) row[i], (String) row[i + 1]);
            }
        }
        // setup() drives the activity through create, start, postCreate, resume and visible before
        // returning it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void everyDialogAndPopupShows() {
        // MoreAboutActivity serves only as a host; its content view is the anchor for the popup
        // windows below.
        Activity host = Robolectric.buildActivity(MoreAboutActivity.class).setup().get();
        View root = host.findViewById(android.R.id.content);

        Dialog d = new LoadingDialog(host, R.layout.login_or_loading_dialog, R.style.Theme_dialog);
        d.show();
        assertNotNull(d.findViewById(R.id.message));
        d = new LoadingDialog(host, 300, 300, R.layout.honeybee_loading_dialog, R.style.Theme_dialog);
        d.show();
        assertNotNull(d.findViewById(R.id.HoneyBeeLoading));

        // The loading text is read back from the dialog's content view, so the test checks that
        // the constructor argument reaches the tv_loading view.
        CustomProgressDialog progress = new CustomProgressDialog(host, "数据加载中...");
        progress.show();
        assertEquals("数据加载中...", text(progress.findViewById(android.R.id.content), R.id.tv_loading));

        ChooseAfterSaleDialog.Builder afterSale = new ChooseAfterSaleDialog.Builder(host)
                .setPositiveButton("确定", null).setNegativeButton("取消", null);
        // create() is called before the builder's show(), so the isShowing check confirms that
        // show() displays this same created instance.
        ChooseAfterSaleDialog chosen = afterSale.create();
        afterSale.show();
        assertTrue(chosen.isShowing());
        // Selecting the MyRadioB2 option is expected to set the dialog's type to 3.
        chosen.findViewById(R.id.MyRadioB2).performClick();
        assertEquals(3, chosen.getType());
        chosen.findViewById(R.id.btnAlertDialogNegative).performClick();
        assertFalse(chosen.isShowing());

        Dialog alert = new MyAlertDialog.Builder(host).setTitle("确定要拨通商铺电话吗?").setMessage("021-55550001")
                .setNegativeButton("取消", null).setPositiveButton("确定", null).show();
        assertTrue(alert.isShowing());

        ConfirmOrderSeimBean.Card card = new ConfirmOrderSeimBean.Card();
        card.setTitle("满100减10");
        card.setCard_type("CASH");
        card.setReduce_cost(10);
        card.setLeast_cost(100);
        // The coupon dialog is a fragment, and its transaction commits asynchronously. The main
        // looper must be idled before ShadowDialog.getLatestDialog() can return the dialog it
        // creates.
        new CouponChooseDialog(0, new ArrayList<>(Collections.singletonList(card)), 120).show(host.getFragmentManager(), "coupon");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.listCouponChoose));

        ConfirmOrderSeimBean.Deliver deliver = new ConfirmOrderSeimBean.Deliver();
        deliver.setName("快递配送");
        // The delivery dialog follows the same show-then-idle pattern as the coupon dialog, with a
        // single-entry list.
        new DeliveryMethodDialog(0, new ArrayList<>(Collections.singletonList(deliver))).show(host.getFragmentManager(), "deliver");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.textConfirm));

        // The cancel view must dismiss the share fragment's dialog.
        new ShareToDailog().show(host.getFragmentManager(), "share");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.TextViewCancel).performClick();
        assertFalse(share.isShowing());

        // Both popup windows are anchored at the bottom of the host's content view.
        SelectPicPopupWindow pic = new SelectPicPopupWindow(host, null);
        pic.showAtLocation(root, Gravity.BOTTOM, 0, 0);
        assertNotNull(pic.getContentView().findViewById(R.id.takePhotoBtn));
        assertTrue(pic.isShowing());

        HomeSearchPopup search = new HomeSearchPopup(host, null);
        search.showPopupWindow(root);
        assertTrue(search.isShowing());

        Share2Pop pop = new Share2Pop(host);
        pop.showAtLocation(root, Gravity.BOTTOM, 0, 0);
        // Tapping ImageBeshare must reveal the second panel; cancel then closes the whole popup.
        pop.getContentView().findViewById(R.id.ImageBeshare).performClick();
        assertEquals(View.VISIBLE, pop.getContentView().findViewById(R.id.pop_subscriptionSecond).getVisibility());
        pop.getContentView().findViewById(R.id.TextViewCancel).performClick();
        assertFalse(pop.isShowing());
    }

    /**
     * getNextStartedActivity() removes the intent it returns, so the second call below sees only
     * the intent started by the About click.
     */
    @Test
    public void helpAndAboutOpenFromMoreTab() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MoreActivity more = tab(main, MoreActivity.class);

        more.findViewById(R.id.more_layout_help).performClick();
        Intent next = shadowOf(more).getNextStartedActivity();
        assertEquals(MoreHelpActivity.class.getName(), next.getComponent().getClassName());
        MoreHelpActivity help = Robolectric.buildActivity(MoreHelpActivity.class, next).setup().get();
        WebView web = (WebView) help.findViewById(R.id.more_help_web);
        // The help page is loaded through loadDataWithBaseURL, so the shadow's recorded data is
        // searched for the expected heading.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("如何购买"));
        // Tapping the help screen's image view must finish the activity.
        help.findViewById(R.id.more_help_image).performClick();
        assertTrue(help.isFinishing());

        more.findViewById(R.id.more_layout_about).performClick();
        next = shadowOf(more).getNextStartedActivity();
        assertEquals(MoreAboutActivity.class.getName(), next.getComponent().getClassName());
        MoreAboutActivity about = Robolectric.buildActivity(MoreAboutActivity.class, next).setup().get();
        // The about screen must show the app_name resource and the fixed version label.
        assertEquals(about.getString(R.string.app_name), text(about, R.id.more_about_name));
        assertEquals("版本号：1.0", text(about, R.id.more_about_version));
    }
}
