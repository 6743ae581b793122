/*
 * Builds a personal-center screen whose content depends on the stored user's login flag. On create
 * and on restart it reads the user and, when getIsLogin() is 1, fires three asynchronous GET
 * requests whose callbacks fill in the name, balance, points, avatar, coupon count and the
 * per-state order badges; otherwise it shows the not-registered layout. One shared click listener
 * handles every tap and opens the target screen only when logged in, sending the user to
 * LoginActivity otherwise. Tapping the avatar starts a chain: pick or take a photo, crop it, save
 * it, then post it as multipart from a worker thread, which hands the reply to a main-thread
 * Handler through resultStr.
 */
package com.example.flower.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.flower.R;
import com.example.flower.bean.PersonalCenterBean;
import com.example.flower.bean.User;
import com.example.flower.bean.UserOrderCountBean;
import com.example.flower.global.ConstData;
import com.example.flower.global.UserData;
import com.example.flower.http.BaseCallBack;
import com.example.flower.http.OkHttpHelp;
import com.example.flower.util.FileUtil;
import com.example.flower.util.ImageWithNumber;
import com.example.flower.util.RoundImageView;
import com.example.flower.util.SpTools;
import com.example.flower.util.UploadUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity extends AppCompatActivity {
    Context context;
    RoundImageView ImageStoreLogo;
    TextView textStoreName;
    TextView TextZhangHuYuE;
    LinearLayout TextZhangHuYuET;
    TextView TextYouHuiJuanShu;
    LinearLayout TextYouHuiJuanShuT;
    TextView TextWoDeJiFen;
    LinearLayout TextWoDeJiFenT;
    TextView textNotregister;
    LinearLayout LayoutWoDeDingDan;
    LinearLayout clickforChaKanAllDingDan;
    LinearLayout Layoutlogot;
    LinearLayout Layout_noregister;
    LinearLayout Layout_registered;
    ImageWithNumber itemImageDaiFuKuan;
    ImageWithNumber itemImageDaiFaHuo;
    ImageWithNumber itemImageDaiShouHuo;
    ImageWithNumber itemImageDaiPingJia;
    ImageWithNumber itemImageTuiKuanShouHou;
    ImageView t_zhanghuchongzhi;
    ImageView t_wodeyugou;
    ImageView t_youhuiyuanduiyu;
    ImageView t_wodedingyue;
    ImageView t_gerenziliao;
    ImageView t_fenxiangyouxi;
    ImageView t_erweima;
    ImageView t_genhuanshouji;
    ImageView t_jingchanggouwu;
    ImageView t_wodexiaoxi;
    /**
     * Created anew on each avatar tap; the takePhotoBtn, pickPhotoBtn and cancelBtn cases dismiss
     * it, so those cases rely on the avatar having been tapped first.
     */
    private SelectPicPopupWindow menuWindow;
    /**
     * The three request codes are the keys onActivityResult switches on; the flow is choose or
     * take, then cut, then setPicToView.
     */
    private static final int requestCode_choosePhoto = 0;
    private static final int requestCode_takePhoto = 1;
    private static final int requestCode_cutPhoto = 2;
    /**
     * Used both as the camera output file at the external storage root and as the name passed to
     * FileUtil.saveFile for the cropped image.
     */
    private static final String ImageStoreLogoName = "ImageStoreLogoName.jpg";
    /**
     * Shown in setPicToView and dismissed by the Handler on message 0, or by the upload runnable
     * directly when imgUrl is empty.
     */
    private static ProgressDialog pd;
    /**
     * Written on the upload thread and read by the Handler after message 0; if the request does
     * not return 200 or throws, it keeps its earlier value, and while still "" the JSONObject
     * constructor throws a JSONException that the Handler catches.
     */
    private String resultStr = "";
    private String imgUrl = ConstData.HTTP_URL + "upload.do";
    /**
     * Local path of the saved cropped avatar; restored from the "urlpath" preference in
     * setViewListenner, replaced in setPicToView, and read by the upload runnable as the file to
     * send.
     */
    String urlpath;
    /**
     * Snapshot of the stored user; refreshed in initilization and onRestart, and its getIsLogin()
     * drives every login check in the click listener.
     */
    User user;
    List<UserOrderCountBean> UserOrderCountBean_S = new ArrayList<>();

    /**
     * The order matters: context must be set before initilization reads the user with it,
     * setContentView must run before any findViewById, and initilization must finish before
     * setViewListenner attaches listeners to the views it looked up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.personal_center_activity);
        ActionBarInitialization("个人中心");
        initilization();
        setViewListenner();
    }

    /**
     * Reloads the user because the login state can change while another screen is on top, for
     * example after LoginActivity or after the logout entry; the views are already bound, so only
     * the data and visibility are refreshed.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        user = UserData.getUserInfo(context);
        if (user.getIsLogin() == 1) {
            getGeRenZhangTai();
            getOrderNumber();
            getCouponsNumber();
        }

        if (user.getIsLogin() == 1) {
            Layout_noregister.setVisibility(View.GONE);
            Layout_registered.setVisibility(View.VISIBLE);
        } else {
            Layout_noregister.setVisibility(View.VISIBLE);
            Layout_registered.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every view field, then runs the same login-dependent fetch and visibility switch as
     * onRestart.
     */
    public void initilization() {
        user = UserData.getUserInfo(context);

        ImageStoreLogo = (RoundImageView) findViewById(R.id.ImageStoreLogo);
        textStoreName = (TextView) findViewById(R.id.textStoreName);
        TextZhangHuYuE = (TextView) findViewById(R.id.TextZhangHuYuE);
        TextZhangHuYuET = (LinearLayout) findViewById(R.id.TextZhangHuYuET);
        TextYouHuiJuanShu = (TextView) findViewById(R.id.TextYouHuiJuanShu);
        TextYouHuiJuanShuT = (LinearLayout) findViewById(R.id.TextYouHuiJuanShuT);
        TextWoDeJiFen = (TextView) findViewById(R.id.TextWoDeJiFen);
        TextWoDeJiFenT = (LinearLayout) findViewById(R.id.TextWoDeJiFenT);
        textNotregister = (TextView) findViewById(R.id.textNotregister);
        LayoutWoDeDingDan = (LinearLayout) findViewById(R.id.LayoutWoDeDingDan);
        clickforChaKanAllDingDan = (LinearLayout) findViewById(R.id.clickforChaKanAllDingDan);
        Layoutlogot = (LinearLayout) findViewById(R.id.Layoutlogot);
        Layout_noregister = (LinearLayout) findViewById(R.id.Layout_noregister);
        Layout_registered = (LinearLayout) findViewById(R.id.Layout_registered);
        itemImageDaiFuKuan = (ImageWithNumber) findViewById(R.id.itemImageDaiFuKuan);
        itemImageDaiFaHuo = (ImageWithNumber) findViewById(R.id.itemImageDaiFaHuo);
        itemImageDaiShouHuo = (ImageWithNumber) findViewById(R.id.itemImageDaiShouHuo);
        itemImageDaiPingJia = (ImageWithNumber) findViewById(R.id.itemImageDaiPingJia);
        itemImageTuiKuanShouHou = (ImageWithNumber) findViewById(R.id.itemImageTuiKuanShouHou);
        t_zhanghuchongzhi = (ImageView) findViewById(R.id.t_zhanghuchongzhi);
        t_wodeyugou = (ImageView) findViewById(R.id.t_wodeyugou);
        t_youhuiyuanduiyu = (ImageView) findViewById(R.id.t_youhuiyuanduiyu);
        t_wodedingyue = (ImageView) findViewById(R.id.t_wodedingyue);
        t_gerenziliao = (ImageView) findViewById(R.id.t_gerenziliao);
        t_fenxiangyouxi = (ImageView) findViewById(R.id.t_fenxiangyouxi);
        t_erweima = (ImageView) findViewById(R.id.t_erweima);
        t_genhuanshouji = (ImageView) findViewById(R.id.t_genhuanshouji);
        t_jingchanggouwu = (ImageView) findViewById(R.id.t_jingchanggouwu);
        t_wodexiaoxi = (ImageView) findViewById(R.id.t_wodexiaoxi);

        // The three requests return asynchronously and their callbacks write into the views bound
        // above, so the lookups have to come first.
        if (user.getIsLogin() == 1) {
            getGeRenZhangTai();
            getOrderNumber();
            getCouponsNumber();
        }
        // Exactly one of the two layouts is visible: the registered one for a login flag of 1, and
        // the not-registered one for any other value.
        if (user.getIsLogin() == 1) {
            Layout_noregister.setVisibility(View.GONE);
            Layout_registered.setVisibility(View.VISIBLE);
        } else {
            Layout_noregister.setVisibility(View.VISIBLE);
            Layout_registered.setVisibility(View.GONE);
        }
    }

    /**
     * Wires all clickable views to the single itemsOnClick listener and restores the avatar from
     * the locally saved crop, if one exists.
     */
    public void setViewListenner() {
        ImageStoreLogo.setOnClickListener(itemsOnClick);

        // On first call urlpath is still null and is passed as the default; TextUtils.isEmpty
        // treats both null and "" as empty, so no decode is attempted before a crop has been
        // saved.
        urlpath = SpTools.getString(context, "urlpath", urlpath);
        if (!TextUtils.isEmpty(urlpath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 1 decodes the file at full resolution; the saved crop is requested
            // at 300x300 in startPhotoZoom.
            options.inSampleSize = 1;
            Bitmap bm = BitmapFactory.decodeFile(urlpath, options);
            ImageStoreLogo.setImageBitmap(bm);
        }
        LayoutWoDeDingDan.setOnClickListener(itemsOnClick);
        clickforChaKanAllDingDan.setOnClickListener(itemsOnClick);
        Layoutlogot.setOnClickListener(itemsOnClick);
        itemImageDaiFuKuan.setOnClickListener(itemsOnClick);
        itemImageDaiFaHuo.setOnClickListener(itemsOnClick);
        itemImageDaiShouHuo.setOnClickListener(itemsOnClick);
        itemImageDaiPingJia.setOnClickListener(itemsOnClick);
        itemImageTuiKuanShouHou.setOnClickListener(itemsOnClick);
        t_zhanghuchongzhi.setOnClickListener(itemsOnClick);
        t_wodeyugou.setOnClickListener(itemsOnClick);
        t_youhuiyuanduiyu.setOnClickListener(itemsOnClick);
        t_wodedingyue.setOnClickListener(itemsOnClick);
        t_gerenziliao.setOnClickListener(itemsOnClick);
        t_fenxiangyouxi.setOnClickListener(itemsOnClick);
        t_erweima.setOnClickListener(itemsOnClick);
        t_genhuanshouji.setOnClickListener(itemsOnClick);
        t_jingchanggouwu.setOnClickListener(itemsOnClick);
        t_wodexiaoxi.setOnClickListener(itemsOnClick);
        TextYouHuiJuanShuT.setOnClickListener(itemsOnClick);
        TextZhangHuYuET.setOnClickListener(itemsOnClick);
        TextWoDeJiFenT.setOnClickListener(itemsOnClick);
        textNotregister.setOnClickListener(itemsOnClick);
    }

    /**
     * Replaces the standard action bar with a custom layout that shows only the given title, with
     * no elevation.
     */
    public void ActionBarInitialization(String name) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeAsUpIndicator(R.mipmap.arrow_right);
        actionBar.setHomeButtonEnabled(false);

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_layout);
        //去掉阴影
        actionBar.setElevation(0);
        TextView TextTitile = (TextView) actionBar.getCustomView().findViewById(R.id.TextTitile);
        TextTitile.setText(name);
        ImageButton left_imbt = (ImageButton) actionBar.getCustomView().findViewById(R.id.left_imbt);
        // The back button is hidden, so its finish() listener only runs if some other code makes
        // it visible.
        left_imbt.setVisibility(View.GONE);
        left_imbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyActivity.this.finish();
            }
        });
    }

    /**
     * Dispatches on view id. Most entries follow the same pattern: build an Intent for the target
     * screen when getIsLogin() is 1, otherwise for LoginActivity, then start it. The popup's
     * buttons also arrive here because the popup is given this listener.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.ImageStoreLogo:
                    // Passing this same listener to the popup is what routes its photo buttons to
                    // the takePhotoBtn, pickPhotoBtn and cancelBtn cases below.
                    menuWindow = new SelectPicPopupWindow(MyActivity.this, itemsOnClick);
                    menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.takePhotoBtn:
                    menuWindow.dismiss();
                    Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full image to ImageStoreLogoName at the external
                    // storage root; the requestCode_takePhoto branch in onActivityResult rebuilds
                    // that same path to read it back.
                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), ImageStoreLogoName)));
                    startActivityForResult(takePhotoIntent, requestCode_takePhoto);
                    break;
                case R.id.pickPhotoBtn:
                    menuWindow.dismiss();
                    Intent ChoosePhotoIntent = new Intent(Intent.ACTION_PICK, null);
                    ChoosePhotoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(ChoosePhotoIntent, requestCode_choosePhoto);
                    break;
                case R.id.cancelBtn:
                    menuWindow.dismiss();
                    break;
                // Always opens LoginActivity, with no login check.
                case R.id.textNotregister:
                    intent = new Intent(MyActivity.this, LoginActivity.class);
                    startActivity(intent);
                    break;
                case R.id.TextZhangHuYuET:
                    if (user.getIsLogin() == 1) {
                        intent = new Intent(MyActivity.this, MyPayDetailActivity.class);
                    } else {
                        intent = new Intent(MyActivity.this, LoginActivity.class);
                    }
                    startActivity(intent);
                    break;
                case R.id.TextYouHuiJuanShuT:
                    if (user.getIsLogin() == 1) {
                        intent = new Intent(MyActivity.this, CouponMainActivity.class);
                    } else {
                        intent = new Intent(MyActivity.this, LoginActivity.class);
                    }
                    startActivity(intent);
                    break;
                case R.id.TextWoDeJiFenT:
                    if (user.getIsLogin() == 1) {
                        intent = new Intent(MyActivity.this, MyIntegralDetailActivity.class);
                    } else {
                        intent = new Intent(MyActivity.this, LoginActivity.class);
                    }
                    startActivity(intent);
                    break;
                // Both this layout and clickforChaKanAllDingDan open MyOrdersActivity with Index
                // 0, while the four state badges below pass 1 to 4.
                case R.id.LayoutWoDeDingDan:
                    if (user.getIsLogin() == 1) {
                        intent = new Intent(MyActivity.this, MyOrdersActivity.class);
                        intent.putExtra("Index", 0);
                    } else {
                        intent = new Intent(MyActivity.this, LoginActivity.class);
                    }
                    startActivity(intent);
                    break;
                case R.id.clickforChaKanAllDingDan:
                    if (user.getIsLogin() == 1) {
                        intent = new Intent(MyActivity.this, MyOrdersActivity.class);
                        intent.putExtra("Index", 0);
                    } else {
                        intent = new Intent(MyActivity.this, LoginActivity.class);
                    }
                    startActivity(intent);
                    break;
                case R.id.itemImageDaiFuKuan:
                    if (user.getIsLogin() == 1) {
                        intent = new Intent(MyActivity.this, MyOrdersActivity.class);
                        intent.putExtra("Index", 1);
                    } else {
                        intent = new Intent(MyActivity.this, LoginActivity.class);
                    }
                    startActivity(intent);
                    break;
                case R.id.itemImageDaiFaHuo:
                    if (user.getIsLogin() == 1) {
                        intent = new Intent(MyActivity.this, MyOrdersActivity.class);
                        intent.putExtra("Index", 2);
                    } else {
                        intent = new Intent(MyActivity.this, LoginActivity.class);
                    }
                    startActivity(intent);
                    break;
                case R.id.itemImageDaiShouHuo:
                    if (user.getIsLogin() == 1) {
                        intent = new Intent(MyActivity.this, MyOrdersActivity.class);
                        intent.putExtra("Index", 3);
                    } else {
                        intent = new Intent(MyActivity.this, LoginActivity.class);
                    }
                    startActivity(intent);
                    break;
                case R.id.itemImageDaiPingJia:
                    if (user.getIsLogin() == 1) {
                        intent = new Intent(MyActivity.this, MyOrdersActivity.class);
                        intent.putExtra("Index", 4);
                    } else {
                        intent = new Intent(MyActivity.this, LoginActivity.class);
                    }
                    startActivity(intent);
                    break;
                // The refund badge opens its own screen instead of MyOrdersActivity, even though
                // its count is summed from two order states in getOrderNumber.
                case R.id.itemImageTuiKuanShouHou:
                    if (user.getIsLogin() == 1) {
                        intent = new Intent(MyActivity.this, TuiHuoShouHouActivity.class);
                    } else {
                        intent = new Intent(MyActivity.this, LoginActivity.class);
                    }
                    startActivity(intent);
                    break;
                case R.id.t_zhanghuchongzhi:
                    if (user.getIsLogin() == 1) {
                        intent = new Intent(MyActivity.this, MyAccountRechargeActivity.class);
                    } else {
                        intent = new Intent(MyActivity.this, LoginActivity.class);
                    }
                    startActivity(intent);
                    break;
                // These entries show a short toast and navigate nowhere.
                case R.id.t_wodeyugou:
                    Toast.makeText(getApplicationContext(), "暂不开放", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.t_youhuiyuanduiyu:
                    Toast.makeText(getApplicationContext(), "暂不开放", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.t_wodedingyue:
                    Toast.makeText(getApplicationContext(), "暂不开放", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.t_gerenziliao:
                    if (user.getIsLogin() == 1) {
                        intent = new Intent(MyActivity.this, MyInfoActivity.class);
                    } else {
                        intent = new Intent(MyActivity.this, LoginActivity.class);
                    }
                    startActivity(intent);
                    break;
                case R.id.t_fenxiangyouxi:
                    Toast.makeText(getApplicationContext(), "分享有喜", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.t_erweima:
                    if (user.getIsLogin() == 1) {
                        intent = new Intent(MyActivity.this, MyShareActivity.class);
                    } else {
                        intent = new Intent(MyActivity.this, LoginActivity.class);
                    }
                    startActivity(intent);
                    break;
                // Unlike its neighbours, this entry opens its screen without checking the login
                // flag.
                case R.id.t_genhuanshouji:
                    intent = new Intent(MyActivity.this, MyChangePhoneActivity.class);
                    startActivity(intent);
                    break;
                case R.id.t_jingchanggouwu:
                    if (user.getIsLogin() == 1) {
                        intent = new Intent(MyActivity.this, MyUsualBuyActivity.class);
                    } else {
                        intent = new Intent(MyActivity.this, LoginActivity.class);
                    }
                    startActivity(intent);
                    break;
                case R.id.t_wodexiaoxi:
                    Toast.makeText(getApplicationContext(), "暂不开放", Toast.LENGTH_SHORT).show();
                    break;
                // The local user shadows the field: the stored copy is marked logged out and
                // saved, but the field keeps its old flag until onRestart or initilization reloads
                // it.
                case R.id.Layoutlogot:
                    User user = UserData.getUserInfo(context);
                    user.setIsLogin(0);
                    UserData.SetUserInfo(user, context);
                    intent = new Intent(MyActivity.this, LoginActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * resultCode is not checked, so a cancelled camera still goes on to crop the file at the fixed
     * path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case requestCode_choosePhoto:
                try {
                    // When the picker returns no Intent, data is null and the resulting
                    // NullPointerException is caught, which leaves the avatar unchanged.
                    startPhotoZoom(data.getData());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case requestCode_takePhoto:
                File temp = new File(Environment.getExternalStorageDirectory() + "/" + ImageStoreLogoName);
                startPhotoZoom(Uri.fromFile(temp));
                break;
            // Only a non-null result reaches setPicToView, which then takes the bitmap from its
            // extras.
            case requestCode_cutPhoto:
                if (data != null)
                    setPicToView(data);
                break;
            default:
                break;
        }
    }

    /**
     * Requests a square crop (aspect 1:1) scaled to 300x300. With return-data true, the cropped
     * bitmap comes back inside the result extras under "data", which is the key setPicToView
     * reads.
     */
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCode_cutPhoto);
    }

    /**
     * Saving comes before the upload because the runnable reads urlpath as the file to send;
     * storing the path in preferences lets setViewListenner show the same image the next time the
     * activity is created.
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            // A null Resources argument is accepted by BitmapDrawable; the drawable then uses the
            // bitmap's own density.
            Drawable drawable = new BitmapDrawable(null, photo);
            urlpath = FileUtil.saveFile(context, ImageStoreLogoName, photo);
            SpTools.setString(context, "urlpath", urlpath);
            ImageStoreLogo.setImageDrawable(drawable);
            Toast.makeText(context, urlpath, Toast.LENGTH_SHORT).show();
            // a dialog needs an activity window, not the application context
            pd = ProgressDialog.show(MyActivity.this, null, "正在上传图片，请稍候...");
            // The upload runs on its own thread because Android forbids network I/O on the main
            // thread; the result comes back through the Handler.
            new Thread(uploadImageRunnable).start();
        }
    }

    /**
     * Posts the saved crop file as multipart/form-data to imgUrl, stores the body of a 200
     * response in resultStr, then signals the Handler with message 0.
     */
    Runnable uploadImageRunnable = new Runnable() {
        @Override
        public void run() {

            // On this branch no message is sent, so the dialog is dismissed here and the Handler
            // never runs.
            if (TextUtils.isEmpty(imgUrl)) {
                pd.dismiss();
            } else {
                try {
                    // The user id travels as a query parameter; the image is the only body part.
                    URL url = new URL(imgUrl + "?userId=" + user.getUserId());

                    Map<String, String> textParams = new HashMap<String, String>();
                    Map<String, File> fileparams = new HashMap<String, File>();
                    File file = new File(urlpath);
                    fileparams.put("image", file);

                    // 利用HttpURLConnection对象上传图片
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // 设置连接超时为5秒
                    conn.setConnectTimeout(5000);
                    // 设置请求类型为POST类型
                    conn.setRequestMethod("POST");
                    // setDoOutput(true) is required before getOutputStream() can be used to write
                    // the request body.
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("ser-Agent", "Fiddler");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=--my_boundary--");

                    OutputStream os = conn.getOutputStream();
                    DataOutputStream ds = new DataOutputStream(os);
                    // The body is written in this order: text fields (here an empty map), the file
                    // fields, then the closing marker.
                    UploadUtil.writeStringParams(textParams, ds);
                    UploadUtil.writeFileParams(fileparams, ds);
                    UploadUtil.paramsEnd(ds);

                    os.close();
                    // 判断请求url是否成功
                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();

                        resultStr = UploadUtil.readString(is);
                    } else {
                        Toast.makeText(context, "请求URL失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Sent after both success and a caught exception, so the dialog is dismissed in
                // either case.
                handler.sendEmptyMessage(0);
            }
        }
    };

    /**
     * Created during construction on the main thread, so it is bound to the main looper and its
     * callback can safely touch the dialog and show toasts.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The dialog is dismissed before parsing, so it still closes when resultStr is
                    // not valid JSON.
                    pd.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        // A status of "1" shows the returned imageUrl; any other value shows the
                        // server's statusMessage.
                        if (jsonObject.optString("status").equals("1")) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 1;
                            String imageUrl = jsonObject.optString("imageUrl");
                            Toast.makeText(context, imageUrl, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, jsonObject.optString("statusMessage"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // here.
            return false;
        }
    });
    /**
     * Holds the most recent account status received by getGeRenZhangTai.
     */
    PersonalCenterBean personalCenterBean = new PersonalCenterBean();

    //   获取个人账号状态
    private void getGeRenZhangTai() {
        // The account query is keyed by both the user id and the openid of the stored user.
        String url = "http://shop.example/wx/interface/getUserAccount.do?userId=" + user.getUserId() + "&openid=" + user.getOpenId();
        Log.d("登入网址", url);
        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        // The callback is typed to PersonalCenterBean.Personalstatus, so onSuccess receives an
        // already parsed object. Failure and pre-request hooks are left empty, so the fields
        // simply keep their previous text.
        okHttpHelp.get(url, new BaseCallBack<PersonalCenterBean.Personalstatus>() {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onSuccess(Response response, PersonalCenterBean.Personalstatus personalstatus) {
                personalCenterBean.personalstatus = personalstatus;
                textStoreName.setText(personalCenterBean.personalstatus.getNAME());
                TextZhangHuYuE.setText(personalCenterBean.personalstatus.getMoney());
                TextWoDeJiFen.setText(personalCenterBean.personalstatus.getIntegral());
                // The avatar URL from the account replaces any image that setViewListenner
                // restored from the local file.
                ImageStoreLogo.setImageUrl(personalCenterBean.personalstatus.getHeadimgurl());
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                System.out.println("GetGridViewData--onError--");
            }
        });
    }

    /**
     * Reads the raw response as a String and pulls out the coupons_count value by plain text
     * search instead of JSON parsing.
     */
    private void getCouponsNumber() {
        String url = "http://shop.example/wx/interface/getUserInfoFromWx.do?userId=" + user.getUserId() + "&openid=" + user.getOpenId();
        Log.d("登入网址", url);
        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        okHttpHelp.get(url, new BaseCallBack<String>() {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onSuccess(Response response, String getData) {
                String couponsCountKey = "\"coupons_count\":";
                int getIndex = getData.indexOf(couponsCountKey);
                if (getIndex < 0) return; // 回复里没有优惠券数，不改显示
                // Example: for {"a":1,"coupons_count":"3","b":2} the substring after the key is
                // "3","b":2}; splitting on a comma or closing brace gives "3", and stripping the
                // quotes gives 3. For an unquoted last value such as "coupons_count":5}, the
                // result is 5.
                String getStr_coupons_count = getData.substring(getIndex + couponsCountKey.length());
                String coupons_count = getStr_coupons_count.split("[,}]")[0].replace("\"", "");
                TextYouHuiJuanShu.setText(coupons_count + "");
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                System.out.println("GetGridViewData--onError--");
            }
        });
    }

    /**
     * Fetches counts per order state and spreads them over the five badges: state 0 goes to
     * DaiFuKuan, states 1 and 7 are summed into DaiFaHuo, state 2 goes to DaiShouHuo, state 3 goes
     * to DaiPingJia, and states 5 and 8 are summed into TuiKuanShouHou. Any other state, such as 4
     * or 6, is ignored.
     */
    private void getOrderNumber() {
        String url = "http://shop.example/wx/interface/getUserOrderCount.do?userId=" + user.getUserId();
        Log.d("登入网址", url);
        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        okHttpHelp.get(url, new BaseCallBack<List<UserOrderCountBean>>() {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onSuccess(Response response, List<UserOrderCountBean> t) {
                UserOrderCountBean_S = t;
                // Both accumulators and all five badges are reset before the loop, so a state
                // missing from the reply shows 0 and repeated fetches from onRestart do not add to
                // earlier totals; an empty list leaves every badge at 0.
                tuikuanANDshouhouNumber = 0;
                daiFaHuo = 0;
                itemImageDaiFuKuan.setTextValue("0");
                itemImageDaiFaHuo.setTextValue("0");
                itemImageDaiShouHuo.setTextValue("0");
                itemImageDaiPingJia.setTextValue("0");
                itemImageTuiKuanShouHou.setTextValue("0");
                for (int i = 0; i < UserOrderCountBean_S.size(); i++) {
                    switch (UserOrderCountBean_S.get(i).getState()) {
                        case 0:
                            itemImageDaiFuKuan.setTextValue(UserOrderCountBean_S.get(i).getCount() + "");
                            break;
                        case 1:
                            // Example: entries {state 1, count 2} and {state 7, count 3} set
                            // DaiFaHuo to 2 and then to 5. The single-state badges are overwritten
                            // instead, so repeated state-0 entries show only the last count.
                            daiFaHuo += UserOrderCountBean_S.get(i).getCount();
                            itemImageDaiFaHuo.setTextValue(daiFaHuo + "");
                            break;
                        case 2:
                            itemImageDaiShouHuo.setTextValue(UserOrderCountBean_S.get(i).getCount() + "");
                            break;
                        case 3:
                            itemImageDaiPingJia.setTextValue(UserOrderCountBean_S.get(i).getCount() + "");
                            break;

                        case 5:
                            tuikuanANDshouhouNumber += UserOrderCountBean_S.get(i).getCount();
                            itemImageTuiKuanShouHou.setTextValue(tuikuanANDshouhouNumber + "");
                            break;

                        case 7:
                            daiFaHuo += UserOrderCountBean_S.get(i).getCount();
                            itemImageDaiFaHuo.setTextValue(daiFaHuo + "");
                            break;

                        case 8:
                            tuikuanANDshouhouNumber += UserOrderCountBean_S.get(i).getCount();
                            itemImageTuiKuanShouHou.setTextValue(tuikuanANDshouhouNumber + "");
                            break;

                        default:
                            break;
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                System.out.println("GetGridViewData--onError--");
            }
        });
    }

    /**
     * Running totals used only by the getOrderNumber callback; they are initialised when the
     * activity is constructed, although they are declared at the end of the class.
     */
    int tuikuanANDshouhouNumber = 0;
    int daiFaHuo = 0;
}
