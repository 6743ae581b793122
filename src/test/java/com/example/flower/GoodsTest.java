/*
 * Exercises the Goods tab (AllGoodsActivity inside MainActivity's tabs) and the shop screen
 * (ShopMainActivity with a ViewPager of pages) under Robolectric. Tests log in, build
 * MainActivity, open the tab with goodsTab, and read lists through fresh adapter views built by
 * groups, child, row, kind and rowTexts rather than through views already on screen. Most waits go
 * through await, which moves the main looper clock 100 ms on each poll and once more after
 * success, because the screens post delayed work and refuse taps while a list is still loading.
 * Server state is reset through ShopServer and read back with answer() on the API.
 */
package com.example.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.flower.activity.AllGoodsActivity;
import com.example.flower.activity.ConfirmOrderActvity;
import com.example.flower.activity.HomeCartActivity;
import com.example.flower.activity.MainActivity;
import com.example.flower.activity.ShopMainActivity;
import com.example.flower.bean.GoodsOverViewBean;
import com.example.flower.bean.ShoppingInStoreBean;
import com.example.flower.bean.User;
import com.example.flower.global.UserData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopstub.ShopServer;

/** The Goods tab (AllGoodsActivity) and the shop screen (ShopMainActivity and its four pages). */
public class GoodsTest extends AppTest {

    /**
     * These are the rose group names for the default user in display order, as groups() reads them
     * from each group's TextLeverAttribute.
     */
    private static final List<String> ROSES = Arrays.asList("红 A级", "白 B级", "粉 A级 进口");
    // ---- Goods tab lists

    @Test
    public void goodsTabListsCategoriesGoodsAndOffers() {
        logIn();
        AllGoodsActivity goods = goodsTab(main());
        await("roses", () -> groups(goods).equals(ROSES));
        View root = root(goods);
        ListView kinds = goods.findViewById(R.id.listKindChoose);
        // The category list has four kinds with roses first. Its badge shows 2, the count of the
        // user's cart lines of roses.
        assertEquals("玫瑰", text(kind(root, 0), R.id.TextKindName));
        assertEquals(4, kinds.getAdapter().getCount());
        assertEquals("2", text(kind(root, 0), R.id.TextKindNumber));
        // The bottom bar sums the whole cart (3 items, ¥33.0), not only the visible category.
        assertEquals("共3件商品", text(goods, R.id.bottom_buy_num));
        assertEquals("￥33.0", text(goods, R.id.bottom_buy_price));
        View group = list(goods).getExpandableListAdapter().getGroupView(0, false, null, list(goods));
        assertEquals("最低价￥ : 10.5", text(group, R.id.TextLeverPriceAtribute));
        View offer = child(goods, 0, 0);
        assertEquals("示例花店", text(offer, R.id.goods_item_shopName));
        assertEquals("库存 : 95", text(offer, R.id.goods_item_stock));
        assertEquals("2", text(offer, R.id.goods_item_buyNum));
        // Group 0 has two offers; the first shows stock 95 and the 2 already in the cart.
        assertEquals(2, list(goods).getExpandableListAdapter().getChildrenCount(0));

        // Picking category 1 replaces the groups with the single lily group.
        pickKind(root, 1);
        await("lilies", () -> groups(goods).equals(Arrays.asList("白 A级")));
    }

    @Test
    public void goodsTabFollowsTheCityChosenOnHome() {
        logIn();
        MainActivity main = main();
        AllGoodsActivity goods = goodsTab(main);
        await("Shanghai roses", () -> groups(goods).equals(ROSES));
        User city = new User();
        city.setCityName("北京");
        city.setCityCode("010");
        // The city is saved through UserData as the home screen would save it. Only the next tap
        // on the Goods tab makes the list reload for the new city.
        UserData.SetCityInfo(city, main);
        main.findViewById(R.id.tab_goods).performClick();
        await("Beijing roses", () -> groups(goods).equals(Arrays.asList("红 A级")));
        assertEquals("北京花坊", text(child(goods, 0, 0), R.id.goods_item_shopName));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // U12 in city 0755 sees eleven rose groups, which come as a first page of ten.
        logInAs("U12", "O12", "", "", "0755");
        AllGoodsActivity goods = goodsTab(main());
        await("page 1", () -> groups(goods).size() == 10);
        // Reaching the end of the list loads page two, which appends one group named 南山11.
        loadMore(list(goods));
        await("page 2", () -> groups(goods).size() == 11);
        assertEquals("南山11", groups(goods).get(10));
    }

    @Test
    public void failedLoadOffersRefreshThatWorks() throws Exception {
        logIn();
        // Only the goods query goes offline, before the tab opens, so the first load fails and
        // shows the failure frame with its refresh button.
        goOffline("getDistributorByGoods.do");
        AllGoodsActivity goods = goodsTab(main());
        await("failure", () -> goods.findViewById(R.id.Frameallgoods).getVisibility() == View.VISIBLE);
        assertEquals("网络不畅，刷新试试", text(goods, R.id.textView_ReturnStatus));
        assertEquals(View.VISIBLE, goods.findViewById(R.id.textView_buttonRefresh).getVisibility());
        goOnline();
        // After going online, refresh must load the same groups as a normal open and hide the
        // failure frame.
        goods.findViewById(R.id.textView_buttonRefresh).performClick();
        await("roses after refresh", () -> groups(goods).equals(ROSES));
        assertEquals(View.GONE, goods.findViewById(R.id.Frameallgoods).getVisibility());
    }

    @Test
    public void filtersNarrowTheListAndCategoryChangeClearsThem() {
        logIn();
        AllGoodsActivity goods = goodsTab(main());
        await("roses", () -> groups(goods).equals(ROSES));
        View root = root(goods);
        // All five filter lists show for roses.
        for (int id : new int[]{R.id.listColorChoose, R.id.listRankChoose, R.id.listRegionChoose, R.id.listStausChoose, R.id.listOtherChoose}) {
            assertEquals(View.VISIBLE, goods.findViewById(id).getVisibility());
        }
        assertEquals(123, goods.findViewById(R.id.scrollView).getLayoutParams().height);
        // chip() taps position 1 of the colour list. The returned chip turns green and the list
        // narrows to the one white group.
        TextView white = chip(root, R.id.listColorChoose, 1);
        assertEquals("白色", white.getText().toString());
        assertEquals(goods.getResources().getColor(R.color.color_green), white.getCurrentTextColor());
        await("white roses", () -> groups(goods).equals(Arrays.asList("白 B级")));
        // Adding the first "other" filter leaves no match; the list is hidden and groups() then
        // returns empty.
        chip(root, R.id.listOtherChoose, 0);
        await("white specials", () -> list(goods).getVisibility() == View.GONE);

        // A category change clears the filters: all lilies show and the white chip's text goes
        // back to black.
        pickKind(root, 1);
        await("all lilies", () -> groups(goods).equals(Arrays.asList("白 A级")));
        assertEquals(goods.getResources().getColor(R.color.black), white.getCurrentTextColor());

        // The hide toggle collapses the filter area and its label switches to 更多筛选.
        goods.findViewById(R.id.Text_hide).performClick();
        assertEquals("更多筛选", text(goods, R.id.Text_hide));
        assertEquals(View.GONE, goods.findViewById(R.id.scrollView).getVisibility());
    }

    @Test
    public void searchedGoodShowsAloneUntilACategoryIsTapped() {
        logIn();
        MainActivity main = main();
        // Here the tab screen is created without tapping the tab, and the search broadcast alone
        // fills it with the one good asked for.
        AllGoodsActivity goods = tab(main, AllGoodsActivity.class);
        main.sendBroadcast(new Intent("MainActivityBroadcast").putExtra("tab", "singleGoods").putExtra("id", "G4"));
        await("the searched lily", () -> groups(goods).equals(Arrays.asList("白 A级")));
        assertEquals("示例花店", text(child(goods, 0, 0), R.id.goods_item_shopName));
        // While a searched good shows, reaching the end loads nothing more.
        loadMore(list(goods));
        idle();
        assertEquals(Arrays.asList("白 A级"), groups(goods));
        // Tapping a category leaves search mode and lists the roses again.
        pickKind(root(goods), 0);
        await("roses", () -> groups(goods).equals(ROSES));
    }

    // ---- picking

    @Test
    public void picksStopAtStockAndTotalInCents() {
        // U12's first offer has stock 3, so four taps on + stop at 3. The bottom bar shows 3
        // items, and ¥29.7 implies 9.9 each.
        logInAs("U12", "O12", "", "", "0755");
        AllGoodsActivity goods = goodsTab(main());
        await("page 1", () -> groups(goods).size() == 10);
        settle();
        View offer = child(goods, 0, 0);
        assertEquals("库存 : 3", text(offer, R.id.goods_item_stock));
        for (int i = 0; i < 4; i++) {
            offer.findViewById(R.id.goods_item_radiusRight).performClick();
            idle();
        }
        assertEquals("3", text(offer, R.id.goods_item_buyNum));
        assertEquals("共3件商品", text(goods, R.id.bottom_buy_num));
        assertEquals("￥29.7", text(goods, R.id.bottom_buy_price));
        assertEquals("3", text(kind(root(goods), 0), R.id.TextKindNumber));
        // One tap on − brings both the offer and the category badge back to 2.
        offer.findViewById(R.id.goods_item_radiusLeft).performClick();
        idle();
        assertEquals("2", text(offer, R.id.goods_item_buyNum));
        assertEquals("2", text(kind(root(goods), 0), R.id.TextKindNumber));

        // Switching to lilies (none in this city, so the list hides) and back to roses keeps the
        // picked 2 on the offer.
        pickKind(root(goods), 1);
        await("no lilies in Shenzhen", () -> list(goods).getVisibility() == View.GONE);
        pickKind(root(goods), 0);
        await("roses again", () -> groups(goods).size() == 10);
        assertEquals("2", text(child(goods, 0, 0), R.id.goods_item_buyNum));
    }

    @Test
    public void onlyApprovedUsersInTheirCityMayPick() {
        // Each case logs in differently, taps + on the first offer, and expects its own refusal
        // toast with the number unchanged.
        pickAs(null, "", "您还未登录");
        pickAs("U2", "021", "您的账号目前无法购买商品，请耐心等待审核");
        pickAs("U1", "010", "请选择注册地的商品购买");
        pickAs("U99", "021", "请选择注册地的商品购买");
    }

    private void pickAs(String userId, String city, String toast) {
        // The server and the stored user are reset so no case inherits the one before. A null
        // userId stays logged out, and the openid is "O" plus the id without its first letter.
        ShopServer.reset();
        UserData.CleanUserInfo(RuntimeEnvironment.getApplication());
        if (userId != null) {
            logInAs(userId, "O" + userId.substring(1), "", "", city);
        }
        AllGoodsActivity goods = goodsTab(main());
        await("goods for " + userId, () -> !groups(goods).isEmpty());
        View offer = child(goods, 0, 0);
        String before = text(offer, R.id.goods_item_buyNum);
        offer.findViewById(R.id.goods_item_radiusRight).performClick();
        idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // A refused tap must not move the shown number.
        assertEquals(before, text(offer, R.id.goods_item_buyNum));
    }

    // ---- open a store, save picks to cart, checkout from the list

    @Test
    public void tapOnAnOfferOpensItsStore() {
        logIn();
        AllGoodsActivity goods = goodsTab(main());
        await("roses", () -> groups(goods).equals(ROSES));
        ExpandableListView list = list(goods);
        // Flat positions count group rows too, so the group is expanded and the packed child (0,
        // 1) is converted to the position of the second offer.
        list.expandGroup(0);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        // The clicked View is a throwaway; the test relies on the list's item click listener
        // working from the position.
        list.performItemClick(new View(goods), flat, 0);
        Intent shop = shadowOf(goods).getNextStartedActivity();
        assertEquals(ShopMainActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("花语鲜花批发", shop.getStringExtra("StoreName"));
        assertEquals("S2", shop.getStringExtra("storeId"));
        assertEquals("T1", shop.getStringExtra("flowerId"));
    }

    @Test
    public void cartIconSavesPicksAndOpensTheCart() throws IOException {
        logIn();
        AllGoodsActivity goods = goodsTab(main());
        await("roses", () -> groups(goods).equals(ROSES));
        // One more of the first white-rose offer, added to the user's 3 cart items, makes the
        // server count 4 after the cart icon saves.
        child(goods, 1, 0).findViewById(R.id.goods_item_radiusRight).performClick();
        idle();
        goods.findViewById(R.id.submitShoppingCar).performClick();
        Intent cart = awaitStarted(goods);
        assertEquals(HomeCartActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals("AllGoodsActivity", cart.getStringExtra("FromActivty"));
        assertEquals("4", answer(API + "queryOrderCartCount.do?userId=U1"));

        // U12 has picked nothing, so the cart icon only toasts.
        logInAs("U12", "O12", "", "", "0755");
        AllGoodsActivity empty = goodsTab(main());
        await("page 1", () -> groups(empty).size() == 10);
        empty.findViewById(R.id.submitShoppingCar).performClick();
        assertEquals("您还未选中任何商品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnGoodsTabSavesPicksAndGoesHome() throws IOException {
        logIn();
        MainActivity main = main();
        AllGoodsActivity goods = goodsTab(main);
        await("roses", () -> groups(goods).equals(ROSES));
        child(goods, 1, 0).findViewById(R.id.goods_item_radiusRight).performClick();
        idle();
        // On a device the TabHost puts the tab screen's window into MainActivity's tab content; Robolectric's does not.
        View decor = goods.getWindow().getDecorView();
        goods.getWindowManager().removeViewImmediate(decor);
        ((ViewGroup) main.findViewById(android.R.id.tabcontent)).addView(decor);
        idle();
        // Focus has to sit inside the moved tab screen so that MainActivity's key dispatch reaches
        // it.
        assertTrue(goods.findViewById(R.id.ButtonGotoPay).requestFocus());
        // Both key halves are sent. Back saves the picks, switches to the home tab and leaves
        // MainActivity running; the server count then becomes 4.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("TAB_HOME", main.getTabHost().getCurrentTabTag());
        assertFalse(main.isFinishing());
        await("picks saved", () -> answer(API + "queryOrderCartCount.do?userId=U1").equals("4"));
    }

    @Test
    public void checkoutTakesOnlyValidCartLines() {
        logInAs("U3", "O3", "", "", "010");
        MainActivity main = main();
        AllGoodsActivity goods = tab(main, AllGoodsActivity.class);
        // a Home grid tap
        main.sendBroadcast(new Intent("MainActivityBroadcast").putExtra("tab", "selectGoods").putExtra("id", "T2"));
        await("lilies", () -> groups(goods).equals(Arrays.asList("白 A级")));
        assertEquals("TAB_GOODS", main.getTabHost().getCurrentTabTag());
        child(goods, 0, 0).findViewById(R.id.goods_item_radiusRight).performClick();
        idle();
        // Going to pay saves the pick and starts the confirmation. Its value must name exactly one
        // line in store S3, with trailing commas, and not U3's CL3.
        goods.findViewById(R.id.ButtonGotoPay).performClick();
        Intent confirm = awaitStarted(goods);
        assertEquals(ConfirmOrderActvity.class.getName(), confirm.getComponent().getClassName());
        String value = confirm.getStringExtra("value");
        assertTrue(value, value.matches("id=CL\\d+,&storeId=S3,&type=1&openid=O3&userId=U3"));
        assertFalse(value, value.contains("CL3,"));
    }

    // ---- shop screen

    @Test
    public void shopFrameOpensOnInStoreGoodsAndRechecksAuthorityOnReturn() {
        logIn();
        // The shop screen opens the pager at page 1 with add_rd1 checked; add_rd2 moves it to page
        // 2 and add_rd1 back.
        ActivityController<ShopMainActivity> c = shop("示例花店", "S1");
        ShopMainActivity shop = c.get();
        assertEquals("示例花店", ((TextView) shop.getSupportActionBar().getCustomView().findViewById(R.id.TextTitile)).getText().toString());
        ViewPager pager = shop.findViewById(R.id.view_page);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((android.widget.RadioButton) shop.findViewById(R.id.add_rd1)).isChecked());
        shop.findViewById(R.id.add_rd2).performClick();
        assertEquals(2, pager.getCurrentItem());
        shop.findViewById(R.id.add_rd1).performClick();

        View store = page(shop, R.id.listKindChoose);
        await("store goods", () -> rowNames(store).equals(Arrays.asList("红 A级", "白 B级")));
        User u = UserData.getUserInfo(shop);
        // Moving the stored user's city to 010 and cycling through stop and restart makes the
        // screen ask again whether this user may buy here.
        u.setCityCode("010");
        UserData.SetCityInfo(u, shop);
        c.pause().stop().restart().start().resume();
        View row = row(store, 1);
        // − at 0 is silent while buying is allowed, and toasts once the new answer is in
        await("authority re-checked", () -> {
            row.findViewById(R.id.goods_item_radiusLeft).performClick();
            return "请选择注册地的商品购买".equals(ShadowToast.getTextOfLatestToast());
        });
        // Once refused, + on the same row changes nothing and the number stays 0.
        row.findViewById(R.id.goods_item_radiusRight).performClick();
        assertEquals("0", text(row, R.id.goods_item_buyNum));
    }

    @Test
    public void shopHomeShowsActivitiesAndCoupons() {
        logIn();
        ShopMainActivity shop = shop("示例花店", "S1").get();
        View home = page(shop, R.id.listShop);
        await("shop home", () -> home.findViewById(R.id.listShop).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.FrameLayout_loading).getVisibility());
        ListView list = home.findViewById(R.id.listShop);
        // The shop home list has twelve rows. Row 1 is an activity whose countdown reads as ended,
        // and row 5 is a coupon.
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("活动已经结束", text(list.getAdapter().getView(1, null, list), R.id.home_countdown_text));
        View coupon = list.getAdapter().getView(5, null, list);
        assertEquals("实物礼品券", text(coupon, R.id.shop_home_type));
        assertEquals("点击\n领取", text(coupon, R.id.shop_home_receive));
        // Receiving the coupon toasts its text and flips the button label to 已经 领取.
        coupon.findViewById(R.id.shop_home_receive).performClick();
        idle();
        assertEquals("领取优惠卷赠食腐花一株", ShadowToast.getTextOfLatestToast());
        assertEquals("已经\n领取", text(coupon, R.id.shop_home_receive));
    }

    @Test
    public void inStorePicksCountAndCheckOutTheWholeValidCart() {
        logIn();
        ShopMainActivity shop = shop("示例花店", "S1").get();
        View store = page(shop, R.id.listKindChoose);
        await("store goods", () -> rowNames(store).equals(Arrays.asList("红 A级", "白 B级")));
        settle();
        // The in-store bar starts from the whole cart, 3 items for ¥33.0.
        assertEquals("共3件商品", text(store, R.id.bottom_buy_num));
        assertEquals("￥33.0", text(store, R.id.bottom_buy_price));
        assertEquals("95", text(row(store, 0), R.id.goods_item_stock));
        // One more of row 1 gives 4 items and ¥41.0, so that good adds 8.0; the category badge
        // rises to 3.
        row(store, 1).findViewById(R.id.goods_item_radiusRight).performClick();
        idle();
        assertEquals("共4件商品", text(store, R.id.bottom_buy_num));
        assertEquals("￥41.0", text(store, R.id.bottom_buy_price));
        assertEquals("3", text(kind(store, 0), R.id.TextKindNumber));
        store.findViewById(R.id.ButtonGotoPay).performClick();
        Intent confirm = awaitStarted(shop);
        assertEquals(ConfirmOrderActvity.class.getName(), confirm.getComponent().getClassName());
        // Going to pay sends every valid cart line: CL1, CL2 and the new line, each in S1.
        assertTrue(confirm.getStringExtra("value"),
                confirm.getStringExtra("value").matches("id=CL1,CL2,CL\\d+,&storeId=S1,S1,S1,&type=1&openid=O1&userId=U1"));
    }

    @Test
    public void inStoreListPagesAndAsksLoggedOutUsersToLogIn() {
        // Logged out, the S12 store still pages 10 then 11 rows, but a tap on + only toasts a
        // login prompt.
        ShopMainActivity shop = shop("南山批发仓", "S12").get();
        View store = page(shop, R.id.listKindChoose);
        await("page 1", () -> rowNames(store).size() == 10);
        loadMore(store.findViewById(R.id.explistview));
        await("page 2", () -> rowNames(store).size() == 11);
        row(store, 0).findViewById(R.id.goods_item_radiusRight).performClick();
        assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewsShowRatingsFilterAndPage() {
        ShopMainActivity shop = shop("示例花店", "S1").get();
        View reviews = page(shop, R.id.listEvaluate);
        // S1 has three reviews. 33.0% shows as satisfaction and the good-reviews radio leaves one
        // review.
        await("reviews", () -> rowTexts(reviews, R.id.listEvaluate, R.id.textEvaluateContent).size() == 3);
        assertEquals("全部(3)", text(reviews, R.id.radiobutton1));
        assertEquals("33.0%", text(reviews, R.id.textSatisfaction));
        reviews.findViewById(R.id.radiobutton2).performClick();
        await("good reviews", () -> rowTexts(reviews, R.id.listEvaluate, R.id.textEvaluateContent).equals(Arrays.asList("品质稳定")));

        // S12 reviews page like the goods lists: ten rows, then eleven after reaching the end.
        ShopMainActivity other = shop("南山批发仓", "S12").get();
        View more = page(other, R.id.listEvaluate);
        await("page 1", () -> rowTexts(more, R.id.listEvaluate, R.id.textEvaluateContent).size() == 10);
        loadMore(more.findViewById(R.id.listEvaluate));
        await("page 2", () -> rowTexts(more, R.id.listEvaluate, R.id.textEvaluateContent).size() == 11);
    }

    @Test
    public void introductionShowsStoreDetailsAndFlipsFavourite() {
        ShopMainActivity shop = shop("示例花店", "S1").get();
        // The introduction page is reached through add_rd3 and filled once the store details
        // arrive.
        shop.findViewById(R.id.add_rd3).performClick();
        idle();
        View intro = page(shop, R.id.shop_introduce_shopName);
        await("details", () -> text(intro, R.id.shop_introduce_shopName).equals("示例花店"));
        assertEquals("月售：300", text(intro, R.id.shop_introduce_sell));
        assertEquals("主营：玫瑰、百合", text(intro, R.id.shop_introduce_operate));
        assertEquals("营业时间：08:00-20:00", text(intro, R.id.shop_introduce_time));
        assertEquals("商家地址：上海市浦东新区花木路1号", text(intro, R.id.shop_introduce_address));
        assertEquals("暂无", text(intro, R.id.textShopIntroduction));
        ImageView collect = intro.findViewById(R.id.shop_introduce_collect);
        assertEquals(R.mipmap.shop_collect_normal, shadowOf(collect.getDrawable()).getCreatedFromResId());
        // Each tap swaps the favourite icon's drawable between the normal and selected mipmaps.
        collect.performClick();
        assertEquals(R.mipmap.shop_collect_select, shadowOf(collect.getDrawable()).getCreatedFromResId());
        collect.performClick();
        assertEquals(R.mipmap.shop_collect_normal, shadowOf(collect.getDrawable()).getCreatedFromResId());
    }

    // ---- failures and odd answers on the Goods tab and the shop screen

    @Test
    public void searchedGoodNotSoldInTheCityShowsWithoutOffers() {
        // U12's city has no offers for G4, so the searched good shows as a group with no children.
        logInAs("U12", "O12", "", "", "0755");
        MainActivity main = main();
        AllGoodsActivity goods = tab(main, AllGoodsActivity.class);
        main.sendBroadcast(new Intent("MainActivityBroadcast").putExtra("tab", "singleGoods").putExtra("id", "G4"));
        await("the searched lily", () -> groups(goods).equals(Arrays.asList("白 A级")));
        assertEquals(0, list(goods).getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void searchAfterLoadingMoreShowsTheSearchedGood() {
        logInAs("U12", "O12", "", "", "0755");
        MainActivity main = main();
        AllGoodsActivity goods = goodsTab(main);
        await("page 1", () -> groups(goods).size() == 10);
        loadMore(list(goods));
        await("page 2", () -> groups(goods).size() == 11);
        // A search after page two replaces both pages with the one searched group.
        main.sendBroadcast(new Intent("MainActivityBroadcast").putExtra("tab", "singleGoods").putExtra("id", "G1211"));
        await("the searched good", () -> groups(goods).equals(Arrays.asList("南山11")));
    }

    @Test
    public void filterTapWhileAListLoadsIsRefused() {
        logIn();
        AllGoodsActivity goods = goodsTab(main());
        await("roses", () -> groups(goods).equals(ROSES));
        View root = root(goods);
        chip(root, R.id.listColorChoose, 1);
        // The private isLoading flag is read by reflection. waitFor is used, not await, so the
        // clock does not move past the load while the test waits.
        waitFor("white roses loading", () -> ReflectionHelpers.<Boolean>getField(goods, "isLoading"));
        // The second filter tap lands while the first list loads; it only toasts, and its chip
        // stays black.
        TextView gradeA = chip(root, R.id.listRankChoose, 0);
        assertEquals("操作太快，系统忙", ShadowToast.getTextOfLatestToast());
        assertEquals(goods.getResources().getColor(R.color.black), gradeA.getCurrentTextColor());
        await("white roses", () -> groups(goods).equals(Arrays.asList("白 B级")));
    }

    @Test
    public void failedCartSavesCloseTheLoadingDialogAndSaySo() {
        logIn();
        AllGoodsActivity goods = goodsTab(main());
        await("roses", () -> groups(goods).equals(ROSES));
        // One pick is made first, so the failure comes from the save and not from the
        // empty-selection check.
        child(goods, 1, 0).findViewById(R.id.goods_item_radiusRight).performClick();
        idle();
        cartSavesFailAndSaySo(goods, root(goods));
    }

    @Test
    public void failedInStoreCartSavesCloseTheLoadingDialogAndSaySo() {
        logIn();
        ShopMainActivity shop = shop("示例花店", "S1").get();
        View store = page(shop, R.id.listKindChoose);
        await("store goods", () -> rowNames(store).equals(Arrays.asList("红 A级", "白 B级")));
        settle();
        row(store, 1).findViewById(R.id.goods_item_radiusRight).performClick();
        idle();
        cartSavesFailAndSaySo(shop, store);
    }

    /** With cart writes failing, 加入购物车 and 去结算 each show the loading dialog, close it and say so; no screen opens. */
    private static void cartSavesFailAndSaySo(Activity screen, View buttons) {
        // Only cart writes go offline. Each of the two buttons must open the loading dialog, close
        // it once the call fails, and toast the network message.
        goOffline("changeCartByWrite.do");
        for (int button : new int[]{R.id.submitShoppingCar, R.id.ButtonGotoPay}) {
            // Toasts are cleared so each button's message is checked on its own.
            ShadowToast.reset();
            buttons.findViewById(button).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            settle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("网络不畅，刷新试试", ShadowToast.getTextOfLatestToast());
        }
        // A failed save must not open the cart or the confirmation.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void favouriteTapBeforeTheStoreDetailsArriveDoesNothing() {
        // With store details offline, the introduction page never gets data, and a favourite tap
        // keeps the normal icon.
        goOffline("queryStoreDetail.do");
        ShopMainActivity shop = shop("示例花店", "S1").get();
        shop.findViewById(R.id.add_rd3).performClick();
        settle();
        View intro = page(shop, R.id.shop_introduce_shopName);
        ImageView collect = intro.findViewById(R.id.shop_introduce_collect);
        collect.performClick();
        assertEquals(R.mipmap.shop_collect_normal, shadowOf(collect.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void keysOtherThanBackReachTheTabScreen() {
        logInAs("U12", "O12", "", "", "0755");
        MainActivity main = main();
        AllGoodsActivity goods = goodsTab(main);
        await("page 1", () -> groups(goods).size() == 10);
        // On a device the TabHost puts the tab screen's window into MainActivity's tab content; Robolectric's does not.
        View decor = goods.getWindow().getDecorView();
        goods.getWindowManager().removeViewImmediate(decor);
        ((ViewGroup) main.findViewById(android.R.id.tabcontent)).addView(decor);
        idle();
        assertTrue(goods.findViewById(R.id.ButtonGotoPay).requestFocus());
        ShadowToast.reset();
        // Enter reaches the focused go-to-pay button, whose click finds nothing picked; the tab
        // stays on goods.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("您还未选中任何商品", ShadowToast.getTextOfLatestToast());
        assertEquals("TAB_GOODS", main.getTabHost().getCurrentTabTag());
    }

    // ---- category badges and reused rows' pictures

    @Test
    public void categoryBadgeShowsTheCountPickedUntilItIsZero() {
        logIn();
        AllGoodsActivity goods = goodsTab(main());
        await("roses", () -> groups(goods).equals(ROSES));
        // The badge starts visible at 2, the roses already in the cart.
        View badge = kind(root(goods), 0).findViewById(R.id.TextKindNumber);
        assertEquals(View.VISIBLE, badge.getVisibility());
        View offer = child(goods, 0, 0);
        // Two taps on − bring the picked count to 0, and the badge must then hide.
        for (int i = 0; i < 2; i++) {
            offer.findViewById(R.id.goods_item_radiusLeft).performClick();
            idle();
        }
        assertEquals(View.GONE, kind(root(goods), 0).findViewById(R.id.TextKindNumber).getVisibility());
    }

    @Test
    public void aGoodsRowReusedBeforeItsPictureCameShowsItsNewGood() {
        logIn();
        AllGoodsActivity goods = goodsTab(main());
        await("roses", () -> groups(goods).equals(ROSES));
        ExpandableListView list = list(goods);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Picture URLs are the image base plus each group's path.
        String red = "http://img.flower.example/flower/" + ((GoodsOverViewBean) adapter.getGroup(0)).getPath();
        String white = "http://img.flower.example/flower/" + ((GoodsOverViewBean) adapter.getGroup(1)).getPath();
        // Both pictures are fetched and the red one is then forgotten. The row below is bound to
        // red and at once rebound to white before red's picture comes back.
        picture(red);
        Bitmap whitePicture = picture(white);
        forgetPicture(red);
        View row = adapter.getGroupView(0, false, null, list);
        adapter.getGroupView(1, false, row, list);
        // When red's picture arrives after the rebind, the row must still show the white bitmap.
        picture(red);
        assertSame(whitePicture, shown(row.findViewById(R.id.imageGoodsIntroduction)));
    }

    @Test
    public void anInStoreRowReusedBeforeItsPictureCameShowsItsNewGood() {
        logIn();
        ShopMainActivity shop = shop("示例花店", "S1").get();
        View store = page(shop, R.id.listKindChoose);
        await("store goods", () -> rowNames(store).equals(Arrays.asList("红 A级", "白 B级")));
        ListAdapter rows = rows(store, R.id.explistview);
        // The in-store version uses the store list's image base and its MapDetail items.
        String red = "http://images.example/goods/" + ((ShoppingInStoreBean.MapDetail) rows.getItem(0)).getPath();
        String white = "http://images.example/goods/" + ((ShoppingInStoreBean.MapDetail) rows.getItem(1)).getPath();
        picture(red);
        Bitmap whitePicture = picture(white);
        forgetPicture(red);
        View row = row(store, 0);
        rows.getView(1, row, store.findViewById(R.id.explistview));
        picture(red);
        assertSame(whitePicture, shown(row.findViewById(R.id.imageGoodsIntroduction)));
    }

    // ---- helpers

    private static MainActivity main() {
        // Each call builds and sets up a new MainActivity.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The Goods tab as a user opens it: its screen inside MainActivity, then a tap on the tab. */
    private static AllGoodsActivity goodsTab(MainActivity main) {
        // tab() gives the Goods screen inside MainActivity. The tap on tab_goods is what makes it
        // load, as the city test relies on.
        AllGoodsActivity goods = tab(main, AllGoodsActivity.class);
        main.findViewById(R.id.tab_goods).performClick();
        return goods;
    }

    private static ActivityController<ShopMainActivity> shop(String name, String storeId) {
        // flowerId is always T1 for these shop screens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopMainActivity.class)
                .putExtra("StoreName", name).putExtra("storeId", storeId).putExtra("flowerId", "T1");
        return Robolectric.buildActivity(ShopMainActivity.class, intent).setup();
    }

    /** The pager page holding the view with this id. */
    private static View page(Activity shop, int id) {
        // Walks up from the view to the child that the ViewPager holds. The id must sit under a
        // ViewPager, since the loop has no other exit.
        View v = shop.findViewById(id);
        while (!(v.getParent() instanceof ViewPager)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static ExpandableListView list(Activity a) {
        return a.findViewById(R.id.explistview);
    }

    private static List<String> groups(Activity a) {
        // An empty list is returned while the list is hidden or has no adapter, so "no results"
        // compares as an empty list.
        ExpandableListView list = list(a);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> names = new ArrayList<>();
        if (list.getVisibility() == View.VISIBLE && adapter != null) {
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                names.add(text(adapter.getGroupView(i, false, null, list), R.id.TextLeverAttribute));
            }
        }
        return names;
    }

    private static View child(Activity a, int group, int child) {
        // The child view is built fresh from the adapter with no convertView, so reading it does
        // not depend on the group being expanded.
        return list(a).getExpandableListAdapter().getChildView(group, child, false, null, list(a));
    }

    private static ListAdapter rows(View root, int id) {
        // The header wrapper is removed so row positions count data rows only.
        ListAdapter a = ((ListView) root.findViewById(id)).getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static View row(View store, int i) {
        return rows(store, R.id.explistview).getView(i, null, store.findViewById(R.id.explistview));
    }

    /** The texts (by id) of a page list's rows, while the list shows. */
    private static List<String> rowTexts(View root, int listId, int textId) {
        List<String> texts = new ArrayList<>();
        // Like groups(), this returns empty while the list is hidden.
        ListView list = root.findViewById(listId);
        ListAdapter rows = rows(root, listId);
        if (list.getVisibility() == View.VISIBLE && rows != null) {
            for (int i = 0; i < rows.getCount(); i++) {
                texts.add(text(rows.getView(i, null, list), textId));
            }
        }
        return texts;
    }

    private static List<String> rowNames(View store) {
        return rowTexts(store, R.id.explistview, R.id.TextLeverAttribute);
    }

    private static View kind(View root, int position) {
        ListView kinds = root.findViewById(R.id.listKindChoose);
        return kinds.getAdapter().getView(position, null, kinds);
    }

    private static void pickKind(View root, int position) {
        ListView kinds = root.findViewById(R.id.listKindChoose);
        // The position is passed both as position and as id, the way the kind list's click
        // listener reads it.
        kinds.performItemClick(kinds.getAdapter().getView(position, null, kinds), position, position);
    }

    @SuppressWarnings("unchecked")
    private static TextView chip(View root, int listId, int position) {
        // A new holder is created and bound to the position rather than taken from the screen,
        // then its TextAttribute is clicked. The same view is returned so tests can check its
        // colour later.
        RecyclerView list = root.findViewById(listId);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        TextView chip = holder.itemView.findViewById(R.id.TextAttribute);
        chip.performClick();
        return chip;
    }

    /** Scrolls to the last row and lets the list settle, as a user flinging to the end does. */
    private static Intent awaitStarted(Activity a) {
        // getNextStartedActivity removes the Intent it returns, so the one found inside the wait
        // is kept in the array and returned; a second call would find nothing.
        Intent[] next = new Intent[1];
        await("next screen", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void idle() {
        // 100 ms of main-looper time is enough for the screens' short delayed posts.
        idleFor(100);
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** waitFor that also moves the main looper's clock, so the screens' delayed posts run. */
    private static void await(String what, BooleanSupplier done) {
        // Each poll first advances the looper, so delayed work runs even when nothing else drives
        // the clock.
        waitFor(what, () -> {
            idle();
            return done.getAsBoolean();
        });
        // a list that shows its last answer ends its loading 70 ms later; taps before then are refused
        idle();
    }

}
