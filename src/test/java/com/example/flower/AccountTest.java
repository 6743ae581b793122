/*
 * Robolectric tests that drive the account screens end to end: login, registration with an SMS
 * code, logout, the My tab's summary, badges and entries, avatar capture and upload, the profile
 * form's cascading region spinners, the two-step phone change, the reset-code button, the QR code
 * and subscription rows. Each test builds real activities, types into fields and clicks, then
 * waits for the toast or view state that follows the network answer. The assertions rely on seeded
 * accounts, such as U1 with phone 13800000001 and password 123456. Saved login state is read back
 * through UserData.
 */
package com.example.flower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.example.flower.activity.*;
import com.example.flower.adapter.SubscriptionAdapter;
import com.example.flower.bean.User;
import com.example.flower.global.UserData;
import com.example.flower.http.OkHttpHelp;
import com.example.flower.util.SpTools;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Account jobs through the My tab's screens. */
public class AccountTest extends AppTest {

    // ---- helpers

    /** The code the "SMS" carries: the stand-in keeps one code per phone until it is used. */
    private static String sms(String phone) {
        // Asking sendMsg for the same phone returns the code it holds; the digits start 7
        // characters after "code" (past code":"), so a body containing "code":"482913" yields
        // 482913.
        String body = answer("http://shop.example/wx/interface/sendMsg.do?mobile=" + phone);
        return body.substring(body.indexOf("code") + 7, body.indexOf("code") + 13);
    }

    private static String field(Object o, String name) {
        try {
            // getDeclaredField looks only at the object's own class; a null value reads as "null",
            // and a missing field fails the test.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return String.valueOf(f.get(o));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks and returns the toast it leads to (after any network answer). */
    private static String toastOf(View v) {
        // Clearing first means a toast from an earlier step cannot satisfy the wait.
        ShadowToast.reset();
        v.performClick();
        waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String toastOf(Activity a, int id) {
        return toastOf(a.findViewById(id));
    }

    private static Intent clickStarts(Activity a, int id) {
        a.findViewById(id).performClick();
        // getNextStartedActivity removes and returns the next recorded launch, or null, so each
        // call checks one click's intent.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String badge(Activity a, int id) {
        // The badge is the second child of the entry's first child; a hidden badge reads as empty
        // text.
        TextView t = (TextView) ((ViewGroup) ((ViewGroup) a.findViewById(id)).getChildAt(0)).getChildAt(1);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    private static MainActivity main() {
        // setup() takes the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static User saved() {
        return UserData.getUserInfo(RuntimeEnvironment.getApplication());
    }

    private static LoginActivity login(String phone, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.editText_inputAccount, phone);
        type(login, R.id.editText_inputpassword, pwd);
        return login;
    }

    // ---- login

    @Test
    public void loginSavesUserAndSwitchesToMyTab() {
        MainActivity main = main();
        // The phone is padded with spaces and the saved phone below has none, so the input must be
        // trimmed.
        LoginActivity login = login(" 13800000001 ", "123456");
        assertEquals("登入成功", toastOf(login, R.id.text_Login));
        assertTrue(login.isFinishing());
        User u = saved();
        assertEquals(1, u.getIsLogin());
        assertEquals("U1", u.getUserId());
        assertEquals("O1", u.getOpenId());
        assertEquals("13800000001", u.getPhone());
        assertEquals("021", u.getCityCode());
        assertEquals("上海", u.getCityName());
        // Running queued main-thread work lets the tab switch happen before the tag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("TAB_MY", main.getTabHost().getCurrentTabTag());
    }

    @Test
    public void loginRefusesEmptyFieldsWrongPasswordAndUnknownPhone() {
        // A phone of only spaces counts as empty.
        assertEquals("手机号码/密码不能为空", toastOf(login("   ", "123456"), R.id.text_Login));
        assertEquals("手机号码/密码不能为空", toastOf(login("13800000001", ""), R.id.text_Login));
        // A wrong password and an unknown phone get the same failure toast; the screen stays open
        // and the saved user stays logged out.
        LoginActivity wrong = login("13800000001", "1234567");
        assertEquals("登入失败", toastOf(wrong, R.id.text_Login));
        assertFalse(wrong.isFinishing());
        assertEquals("登入失败", toastOf(login("13712349999", "123456"), R.id.text_Login));
        assertEquals(0, saved().getIsLogin());
    }

    @Test
    public void loginSendsThePasswordInAFormBodyNotInTheUrl() throws Exception {
        // Replaces OkHttpHelp's private client with one whose interceptor records each request,
        // and restores it in finally so later tests use the plain client.
        Field f = OkHttpHelp.class.getDeclaredField("client");
        f.setAccessible(true);
        OkHttpClient client = (OkHttpClient) f.get(OkHttpHelp.getInstance());
        List<Request> sent = new CopyOnWriteArrayList<>();
        f.set(OkHttpHelp.getInstance(), client.newBuilder().addInterceptor(chain -> {
            sent.add(chain.request());
            return chain.proceed(chain.request());
        }).build());
        try {
            assertEquals("登入成功", toastOf(login("13800000001", "123456"), R.id.text_Login));
        } finally {
            f.set(OkHttpHelp.getInstance(), client);
        }
        Request login = sent.get(0);
        assertTrue(login.url().encodedPath().endsWith("/toLogin.do"));
        // The password must travel only in the POST form, with no query string on the URL.
        assertNull(login.url().query());
        assertEquals("POST", login.method());
        FormBody form = (FormBody) login.body();
        // The two encoded pairs are joined in order, so phone must come first and password second.
        assertEquals("phone=13800000001&password=123456", form.encodedName(0) + "=" + form.encodedValue(0) + "&" + form.encodedName(1) + "=" + form.encodedValue(1));
    }

    // ---- register

    @Test
    public void registerWithSmsCodeThenShopDetailsGoUnderReview() {
        MainActivity main = main();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Following the register link finishes the login screen and launches MyRegisterActivity
        // with the intent used below.
        Intent next = clickStarts(login, R.id.text_fastRegist);
        assertEquals(MyRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());

        MyRegisterActivity reg = Robolectric.buildActivity(MyRegisterActivity.class, next).setup().get();
        type(reg, R.id.my_register_phone, "13712340009");
        reg.findViewById(R.id.my_register_btnCode).performClick();
        // Waits until the code request has answered before reading the code back.
        waitFor("sms code", () -> !field(reg, "codeStr").isEmpty());
        type(reg, R.id.my_register_code, sms("13712340009"));
        // The space and ampersand in the password check that it survives form encoding, as the
        // later login with the same text confirms.
        type(reg, R.id.my_register_password, "p&w 1");
        assertEquals("注册成功", toastOf(reg, R.id.my_register_submit));
        assertTrue(reg.isFinishing());
        User u = saved();
        assertEquals(1, u.getIsLogin());
        assertEquals("13712340009", u.getPhone());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("TAB_MY", main.getTabHost().getCurrentTabTag());

        MyInfoActivity form = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        Spinner area = form.findViewById(R.id.my_info_area);
        // The new account's form is editable once the area spinner has its two entries.
        waitFor("areas", () -> area.getCount() == 2);
        settle();
        assertTrue(form.findViewById(R.id.my_info_shopName).isEnabled());
        assertEquals("提交", text(form, R.id.my_info_submit));
        area.setSelection(1);
        settle();
        type(form, R.id.my_info_shopName, "新花店");
        type(form, R.id.my_info_address, "上海市徐汇区1号");
        assertEquals("修改个人资料成功", toastOf(form, R.id.my_info_submit));
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        // A fresh form must show the review label, with the shop name and submit button disabled.
        waitFor("review state", () -> text(info, R.id.my_info_submit).equals("审核中"));
        assertFalse(info.findViewById(R.id.my_info_shopName).isEnabled());
        assertFalse(info.findViewById(R.id.my_info_submit).isEnabled());

        // Logging in with the new credentials must give the same user id that registration saved.
        assertEquals("登入成功", toastOf(login("13712340009", "p&w 1"), R.id.text_Login));
        assertEquals(u.getUserId(), saved().getUserId());
    }

    @Test
    public void registerChecksPhoneCodeAndPassword() {
        MyRegisterActivity reg = Robolectric.buildActivity(MyRegisterActivity.class).setup().get();
        type(reg, R.id.my_register_phone, "1390000");
        // A seven-digit number is refused before any code is requested.
        assertEquals("请输入正确的手机号码", toastOf(reg, R.id.my_register_btnCode));
        type(reg, R.id.my_register_phone, "13800000001");
        reg.findViewById(R.id.my_register_btnCode).performClick();
        waitFor("sms code", () -> !field(reg, "codeStr").isEmpty());
        String code = sms("13800000001");
        type(reg, R.id.my_register_password, "123");
        // Picks a code that surely differs from the real one: 000000, or 111111 if the real code
        // is 000000.
        type(reg, R.id.my_register_code, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码输入错误，请重新获取", toastOf(reg, R.id.my_register_submit));
        type(reg, R.id.my_register_code, code);
        // The right code under another phone is refused too, so a code is tied to the number it
        // was sent to.
        type(reg, R.id.my_register_phone, "13712340008");
        assertEquals("验证码输入错误，请重新获取", toastOf(reg, R.id.my_register_submit));
        type(reg, R.id.my_register_phone, "13800000001");
        type(reg, R.id.my_register_password, "");
        assertEquals("密码不能为空", toastOf(reg, R.id.my_register_submit));
        type(reg, R.id.my_register_password, "123");
        // With every field filled, registering 13800000001, the number the login tests use, still
        // fails and the screen stays open.
        assertEquals("注册失败", toastOf(reg, R.id.my_register_submit));
        assertFalse(reg.isFinishing());
    }

    // ---- logout

    @Test
    public void logoutKeepsIdsAndOpensLogin() {
        logIn();
        MyActivity my = tab(main(), MyActivity.class);
        Intent next = clickStarts(my, R.id.Layoutlogot);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Logout clears only the login flag; the user and open ids stay saved.
        User u = saved();
        assertEquals(0, u.getIsLogin());
        assertEquals("U1", u.getUserId());
        assertEquals("O1", u.getOpenId());
        // After a restart the activity must show the logged-out layout.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(my);
        assertEquals(View.VISIBLE, my.findViewById(R.id.Layout_noregister).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.Layout_registered).getVisibility());
    }

    // ---- personal centre

    private static final Object[][] ENTRIES = {
            {R.id.TextZhangHuYuET, MyPayDetailActivity.class, -1},
            {R.id.TextYouHuiJuanShuT, CouponMainActivity.class, -1},
            {R.id.TextWoDeJiFenT, MyIntegralDetailActivity.class, -1},
            {R.id.LayoutWoDeDingDan, MyOrdersActivity.class, 0},
            {R.id.clickforChaKanAllDingDan, MyOrdersActivity.class, 0},
            {R.id.itemImageDaiFuKuan, MyOrdersActivity.class, 1},
            {R.id.itemImageDaiFaHuo, MyOrdersActivity.class, 2},
            {R.id.itemImageDaiShouHuo, MyOrdersActivity.class, 3},
            {R.id.itemImageDaiPingJia, MyOrdersActivity.class, 4},
            {R.id.itemImageTuiKuanShouHou, TuiHuoShouHouActivity.class, -1},
            {R.id.t_zhanghuchongzhi, MyAccountRechargeActivity.class, -1},
            {R.id.t_gerenziliao, MyInfoActivity.class, -1},
            {R.id.t_erweima, MyShareActivity.class, -1},
            {R.id.t_jingchanggouwu, MyUsualBuyActivity.class, -1},
    };

    @Test
    public void summaryShowsAccountAndBadgesAndEntriesGoWhereTheyShould() {
        logIn();
        MyActivity my = tab(main(), MyActivity.class);
        waitFor("account", () -> text(my, R.id.textStoreName).equals("张三") && text(my, R.id.TextYouHuiJuanShu).equals("3")
                && badge(my, R.id.itemImageTuiKuanShouHou).equals("2"));
        assertEquals("455.0", text(my, R.id.TextZhangHuYuE));
        assertEquals("120", text(my, R.id.TextWoDeJiFen));
        assertEquals("1", badge(my, R.id.itemImageDaiFuKuan));
        assertEquals("2", badge(my, R.id.itemImageDaiFaHuo));
        assertEquals("1", badge(my, R.id.itemImageDaiShouHuo));
        assertEquals("1", badge(my, R.id.itemImageDaiPingJia));
        // Each ENTRIES row holds a view id, the activity it must open and the Index extra; -1
        // matches getIntExtra's default, so those entries pass no index, while the order entries
        // pass 0 to 4.
        for (Object[] e : ENTRIES) {
            Intent next = clickStarts(my, (Integer) e[0]);
            assertEquals(((Class<?>) e[1]).getName(), next.getComponent().getClassName());
            assertEquals(e[1] + " Index", (int) (Integer) e[2], next.getIntExtra("Index", -1));
        }
        assertEquals(MyChangePhoneActivity.class.getName(), clickStarts(my, R.id.t_genhuanshouji).getComponent().getClassName());
        for (int id : new int[] {R.id.t_wodeyugou, R.id.t_youhuiyuanduiyu, R.id.t_wodedingyue, R.id.t_wodexiaoxi})
            assertEquals("暂不开放", toastOf(my, id));
        assertEquals("分享有喜", toastOf(my, R.id.t_fenxiangyouxi));

        my.findViewById(R.id.Layoutlogot).performClick();
        MyActivity out = tab(main(), MyActivity.class);
        assertEquals(View.VISIBLE, out.findViewById(R.id.Layout_noregister).getVisibility());
        assertEquals(LoginActivity.class.getName(), clickStarts(out, R.id.textNotregister).getComponent().getClassName());
        // Once logged out, every entry that needs an account opens LoginActivity, while
        // change-phone still opens its own screen, which handles the logged-out case itself.
        for (Object[] e : ENTRIES)
            assertEquals(LoginActivity.class.getName(), clickStarts(out, (Integer) e[0]).getComponent().getClassName());
        assertEquals(MyChangePhoneActivity.class.getName(), clickStarts(out, R.id.t_genhuanshouji).getComponent().getClassName());
    }

    @Test
    public void summaryRefreshReadsWholeCouponCountAndClearsStaleBadges() {
        logIn();
        MyActivity my = tab(main(), MyActivity.class);
        waitFor("badges", () -> badge(my, R.id.itemImageDaiFuKuan).equals("1") && badge(my, R.id.itemImageTuiKuanShouHou).equals("2"));
        my.findViewById(R.id.Layoutlogot).performClick();
        assertEquals("登入成功", toastOf(login("13800000004", "123456"), R.id.text_Login));
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(my);
        // On the same activity, switching to U4 must show U4's two-digit coupon count in full, and
        // U1's badges must not linger.
        waitFor("U4's account", () -> text(my, R.id.textStoreName).equals("赵六") && text(my, R.id.TextYouHuiJuanShu).equals("12"));
        settle();
        for (int id : new int[] {R.id.itemImageDaiFuKuan, R.id.itemImageDaiFaHuo, R.id.itemImageDaiShouHuo,
                R.id.itemImageDaiPingJia, R.id.itemImageTuiKuanShouHou})
            assertEquals("", badge(my, id));
    }

    // ---- avatar

    @Test
    public void avatarPickedOrShotIsCroppedSavedAndUploaded() {
        logIn();
        MyActivity my = tab(main(), MyActivity.class);
        waitFor("account", () -> text(my, R.id.textStoreName).equals("张三"));

        my.findViewById(R.id.ImageStoreLogo).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Tapping the logo shows SelectPicPopupWindow; the camera button dismisses it and requests
        // a capture into an output Uri.
        assertTrue(pop instanceof SelectPicPopupWindow && pop.isShowing());
        pop.getContentView().findViewById(R.id.takePhotoBtn).performClick();
        assertFalse(pop.isShowing());
        IntentForResult camera = shadowOf(my).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(my).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // A good result with no data must pass that same Uri on to the next request for a result.
        assertEquals(shot, shadowOf(my).getNextStartedActivityForResult().intent.getData());

        my.findViewById(R.id.ImageStoreLogo).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pickPhotoBtn).performClick();
        IntentForResult pick = shadowOf(my).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(my).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult crop = shadowOf(my).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        // Gallery path: the picked Uri goes to the crop action, which asks for the result inline
        // (return-data) at 300 px.
        assertTrue(crop.intent.getBooleanExtra("return-data", false));
        assertEquals(300, crop.intent.getIntExtra("outputX", 0));

        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ShadowToast.reset();
        // A 300x300 red bitmap comes back in the data extra; the activity saves it to a file whose
        // path it records under urlpath, and then uploads it.
        shadowOf(my).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        String path = SpTools.getString(my, "urlpath", "");
        assertTrue(path, path.endsWith("/ImageStoreLogoName.jpg") && path.contains("/JiaXT/"));
        // The upload's answer, a path starting with upload/F, is what the toast shows; the
        // progress dialog must be closed by then.
        waitFor("upload answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("upload/F"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        try {
            byte[] saved = Files.readAllBytes(Paths.get(path));
            assertTrue(saved.length > 0);
            // ISO-8859-1 maps each byte to one char, so this compares the uploaded image with the
            // saved file byte for byte.
            assertEquals(new String(saved, StandardCharsets.ISO_8859_1),
                    new String(fetch("http://images.example/" + ShadowToast.getTextOfLatestToast()), StandardCharsets.ISO_8859_1));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }

        String uploaded = "http://images.example/" + ShadowToast.getTextOfLatestToast();
        MyActivity again = tab(main(), MyActivity.class);
        // A fresh My tab must load the logo from the new upload's URL, read from the view's
        // private url field.
        waitFor("the new avatar", () -> uploaded.equals(ReflectionHelpers.getField(again.findViewById(R.id.ImageStoreLogo), "url")));
    }

    // ---- profile

    @Test
    public void profileCascadeChangesRegionAndSubmits() {
        logIn();
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        Spinner prov = info.findViewById(R.id.my_info_province), city = info.findViewById(R.id.my_info_city),
                area = info.findViewById(R.id.my_info_area);
        // All three spinners must show U1's saved region before the form is used.
        waitFor("saved region", () -> "上海市".equals(prov.getSelectedItem()) && "上海市".equals(city.getSelectedItem())
                && "浦东新区".equals(area.getSelectedItem()));
        settle();
        assertEquals("张三花艺", text(info, R.id.my_info_shopName));
        assertEquals("提交", text(info, R.id.my_info_submit));

        prov.setSelection(1);
        // Changing the province cascades: the city spinner follows, and the area list reloads with
        // two entries.
        waitFor("Beijing's areas", () -> "北京市".equals(city.getSelectedItem()) && area.getCount() == 2 && "朝阳区".equals(area.getItemAtPosition(0)));
        settle();
        area.setSelection(1);
        settle();
        type(info, R.id.my_info_shopName, "花 & 草");
        assertEquals("修改个人资料成功", toastOf(info, R.id.my_info_submit));
        assertTrue(info.isFinishing());
        String reg = answer("http://shop.example/wx/interface/queryRegInfo.do?userId=U1");
        // The server's stored record must hold the shop name with its ampersand intact and the ids
        // of the chosen province, city and area (P11, 010, A4).
        assertTrue(reg, reg.contains("\"shopName\":\"花 & 草\"") && reg.contains("\"provId\":\"P11\"")
                && reg.contains("\"cityId\":\"010\"") && reg.contains("\"areaId\":\"A4\""));
    }

    @Test
    public void profileRefusesEmptyFieldsAndUnchangedForm() {
        // Logs in as another user, U12, whose saved region differs from U1's.
        logInAs("U12", "O12", "13800000012", "深圳", "0755");
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        Spinner prov = info.findViewById(R.id.my_info_province), city = info.findViewById(R.id.my_info_city),
                area = info.findViewById(R.id.my_info_area);
        waitFor("saved region", () -> "南山区".equals(area.getSelectedItem()));
        settle();
        assertEquals("广东省 深圳市 南山区", prov.getSelectedItem() + " " + city.getSelectedItem() + " " + area.getSelectedItem());
        // An untouched form is refused; then an empty shop name and an empty address each get
        // their own toast, and the activity stays open.
        assertEquals("您没有做修改，请修改后再提交", toastOf(info, R.id.my_info_submit));
        type(info, R.id.my_info_shopName, "");
        assertEquals("花店名称为空", toastOf(info, R.id.my_info_submit));
        type(info, R.id.my_info_shopName, "南山花艺");
        type(info, R.id.my_info_address, "");
        assertEquals("详细地址为空", toastOf(info, R.id.my_info_submit));
        assertFalse(info.isFinishing());
    }

    // ---- change phone

    private static MyChangePhoneActivity changePhoneToStepTwo() {
        MyChangePhoneActivity a = Robolectric.buildActivity(MyChangePhoneActivity.class).setup().get();
        assertEquals("13800000001", text(a, R.id.phone_change_phone));
        assertEquals("下一步", text(a, R.id.phone_change_btnText));
        assertFalse(a.findViewById(R.id.phone_change_phone).isEnabled());
        a.findViewById(R.id.phone_change_btnCode).performClick();
        // codeFlag turns true once the code request for the current phone has answered.
        waitFor("old phone's code", () -> field(a, "codeFlag").equals("true"));
        type(a, R.id.phone_change_code, sms("13800000001"));
        // The right code for the current phone moves to step two: the label changes and the phone
        // field unlocks for the new number.
        a.findViewById(R.id.phone_change_sure).performClick();
        assertEquals("提交", text(a, R.id.phone_change_btnText));
        assertTrue(a.findViewById(R.id.phone_change_phone).isEnabled());
        return a;
    }

    private static void newPhoneCode(MyChangePhoneActivity a, String phone) {
        type(a, R.id.phone_change_phone, phone);
        a.findViewById(R.id.phone_change_btnCode).performClick();
        waitFor("new phone's code", () -> field(a, "codeFlag").equals("true"));
        type(a, R.id.phone_change_code, sms(phone));
    }

    @Test
    public void changePhoneInTwoStepsSavesNewPhone() {
        logIn();
        MyChangePhoneActivity a = changePhoneToStepTwo();
        newPhoneCode(a, "13712340001");
        a.findViewById(R.id.phone_change_sure).performClick();
        waitFor("finish", a::isFinishing);
        assertEquals("13712340001", saved().getPhone());
        // The server moved the account too, so the old password now logs in with the new phone.
        assertTrue(answer("http://api.example/wx/interface/toLogin.do?phone=13712340001&password=123456").contains("success"));
    }

    @Test
    public void changePhoneChecksLoginCodesTakenAndUnverifiedNumbers() {
        MyChangePhoneActivity out = Robolectric.buildActivity(MyChangePhoneActivity.class).setup().get();
        // Opening the screen without a login toasts and finishes at once, so the latest toast is
        // read without any click.
        assertEquals("您还没有登录，请先登录后再修改手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(out.isFinishing());

        logIn();
        MyChangePhoneActivity a = Robolectric.buildActivity(MyChangePhoneActivity.class).setup().get();
        type(a, R.id.phone_change_code, "123456");
        // A made-up code in step one is refused.
        assertEquals("验证码输入错误，请重新获取", toastOf(a, R.id.phone_change_sure));
        a = changePhoneToStepTwo();
        type(a, R.id.phone_change_phone, "13800000002");
        // Asking for a code for a number that already has an account is refused.
        assertEquals("当前手机号已注册，请更换其他手机号", toastOf(a, R.id.phone_change_btnCode));
        type(a, R.id.phone_change_phone, "1390000");
        assertEquals("请输入正确的手机号码", toastOf(a, R.id.phone_change_sure));
        newPhoneCode(a, "13712340001");
        type(a, R.id.phone_change_phone, "13712340002");
        // A valid code for one number is refused once the field shows another number.
        assertEquals("验证码输入错误，请重新获取", toastOf(a, R.id.phone_change_sure));
        assertFalse(a.isFinishing());
        assertEquals("13800000001", saved().getPhone());
    }

    @Test
    public void changePhoneCodeStaysWithTheNumberItWasSentTo() {
        logIn();
        MyChangePhoneActivity a = changePhoneToStepTwo();
        type(a, R.id.phone_change_phone, "13712340001");
        a.findViewById(R.id.phone_change_btnCode).performClick();
        // the number is edited and submitted before the code's answer arrives
        type(a, R.id.phone_change_phone, "13712340002");
        a.findViewById(R.id.phone_change_sure).performClick();
        waitFor("new phone's code", () -> field(a, "codeFlag").equals("true"));
        // The code was sent to 13712340001 while the field now shows 13712340002, so submitting it
        // must fail and the saved phone stays unchanged.
        type(a, R.id.phone_change_code, sms("13712340001"));
        assertEquals("验证码输入错误，请重新获取", toastOf(a, R.id.phone_change_sure));
        assertFalse(a.isFinishing());
        assertEquals("13800000001", saved().getPhone());
    }

    // ---- password reset

    @Test
    public void resetPasswordOffersANewCodeLongAfterTheLastDeadline() {
        // 30 days is 30 × 24 × 3600 × 1000 = 2,592,000,000 ms, above the int maximum, hence the
        // long literal; with the deadline long past, the button must show its plain get-code
        // label.
        SpTools.setLong(RuntimeEnvironment.getApplication(), "ultimateTime", System.currentTimeMillis() - 30L * 24 * 3600 * 1000);
        ResetPasswordActivity a = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        assertEquals("获取验证码", text(a, R.id.getSecurityCode));
    }

    // ---- QR code

    @Test
    public void myQrCodeCarriesUserId() throws Exception {
        logIn();
        MyActivity my = tab(main(), MyActivity.class);
        Intent next = clickStarts(my, R.id.t_erweima);
        MyShareActivity share = Robolectric.buildActivity(MyShareActivity.class, next).setup().get();
        assertEquals("手机号：13800000001", text(share, R.id.text_qrcode));
        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.image_qrcode)).getDrawable()).getBitmap();
        assertNotNull(qr);
        int w = qr.getWidth(), h = qr.getHeight();
        int[] px = new int[w * h];
        qr.getPixels(px, 0, w, 0, 0, w, h);
        // Decodes the QR bitmap's pixels with ZXing; it must carry the user id U1, while the
        // caption shows the phone.
        assertEquals("U1", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText());
    }

    // ---- order badges on a dense screen, subscription rows

    @Test
    @Config(qualifiers = "xhdpi")
    public void orderBadgeNumbersKeepTheirPixelSizeOnADenseScreen() {
        logIn();
        MyActivity my = tab(main(), MyActivity.class);
        waitFor("badge", () -> badge(my, R.id.itemImageDaiFuKuan).equals("1"));
        TextView number = (TextView) ((ViewGroup) ((ViewGroup) my.findViewById(R.id.itemImageDaiFuKuan)).getChildAt(0)).getChildAt(1);
        // the layout gives the badge text 10px
        assertEquals(10f, number.getTextSize(), 0.01f);
    }

    @Test
    public void subscriptionRowsShowTheirTitles() {
        MySubscriptionActivity a = Robolectric.buildActivity(MySubscriptionActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listview_news);
        // The ListView holds the header/footer wrapper, so the test unwraps it to reach
        // SubscriptionAdapter.
        SubscriptionAdapter rows = (SubscriptionAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        rows.setFileList(Arrays.asList("示例花店", "北京花坊"));
        rows.notifyDataSetChanged();
        View row = rows.getView(0, null, list);
        assertEquals("示例花店", text(row, R.id.textTitle));
        // Row 1 reuses row 0's view, which checks that a recycled view gets the new title.
        assertEquals("北京花坊", text(rows.getView(1, row, list), R.id.textTitle));
    }
}
