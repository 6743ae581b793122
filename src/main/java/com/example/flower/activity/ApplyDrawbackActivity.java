/*
 * Lets a buyer request a refund, or a refund and return, for one order line. The intent supplies
 * the unit price, quantity, line id and a type, and the type sets the bar title. The screen
 * collects a reason, an amount, an explanation and an optional photo. A photo from the camera or
 * the gallery is scaled, previewed and posted as multipart data on a background thread. The
 * main-thread handler parses the JSON reply and keeps its image URL in picIds, and submitting
 * checks the form against totalPrice, sends every field as a GET query and relays the result to
 * the caller.
 */
package com.example.flower.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.flower.R;
import com.example.flower.adapter.ApplyDrawBackSpinnerAdapter;
import com.example.flower.bean.User;
import com.example.flower.global.ConstData;
import com.example.flower.global.UserData;
import com.example.flower.http.BaseCallBack;
import com.example.flower.http.OkHttpHelp;
import com.example.flower.util.FileUtil;
import com.example.flower.util.ImageTools;
import com.example.flower.util.UploadUtil;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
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

public class ApplyDrawbackActivity extends AppCompatActivity {


    //1：退款/退货   2、3： 退款
    int type;

    Context context;

    /**
     * Kept as strings from the intent; onCreate parses them into totalPrice only when both are
     * non-empty.
     */
    String unitPrice;
    String buyNumber;
    String detailId;//子订单明细表编号

    User user;

    Spinner spinner_reason;
    EditText edit_tuiKuanJinE;
    EditText edit_tuiKuanShuoMin;
    ImageView image_uploadpicure;

    TextView text_submit;

    /**
     * The last entry is a placeholder prompt; the spinner starts on it and submit treats that
     * position as no reason chosen.
     */
    List<String> resonChoose = new ArrayList<>();

    ApplyDrawBackSpinnerAdapter applyDrawBackSpinnerAdapter;

    /**
     * Recreated on each tap of the photo area, so each showing gets its own dismiss listener; the
     * result callback dismisses whichever instance is current.
     */
    private SelectPicPopupWindow menuWindow;
    /**
     * Static, so it is shared across instances; the upload runnable and the handler dismiss
     * whichever dialog was shown last.
     */
    private static ProgressDialog pd;
    /**
     * Local file path the upload runnable sends; it is set by the gallery, camera or setPicToView
     * path before the upload starts.
     */
    String urlpath;
    private byte[] mContent;
    /**
     * Each side is divided by this, so a 3000x2400 photo becomes 1000x800 before it is shown.
     */
    private static final int SCALE = 3;// 照片缩小比例
    private static final int requestCode_choosePhoto = 0;
    private static final int requestCode_takePhoto = 1;
    private static final String ImageStoreLogoName = "ImageStoreLogoName.jpg";


    private String imgUrl = ConstData.HTTP_URL + "upload.do";
    /**
     * Image URL from the last successful upload; it stays empty if there is none and is sent as it
     * is in the refund request.
     */
    private String picIds = "";
    /**
     * Raw body of the last upload reply, written on the worker thread and parsed by the handler; a
     * failed request leaves the previous value in place.
     */
    private String resultStr = "";

    double totalPrice = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_drawback);
        context = getApplicationContext();

        Intent intent = getIntent();
        unitPrice = intent.getStringExtra("unitPrice");
        buyNumber = intent.getStringExtra("buyNumber");
        detailId = intent.getStringExtra("detailId");
        type = intent.getIntExtra("type", -1);


        // Any other type, including the -1 default, leaves the custom bar unset while the rest of
        // the screen still loads.
        switch (type) {
            case 1:
                //退款/退货
                ActionBarInitialization("申请退款/退货");
                break;
            case 2:
                //退款
                ActionBarInitialization("申请退款");
                break;
            case 3:
                //退款
                ActionBarInitialization("申请退款");
                break;
        }
        // Must precede viewListenner, which attaches listeners to the views this lookup finds.
        initialization();
        viewListenner();

        if (unitPrice != null && !unitPrice.equals("") && buyNumber != null && !buyNumber.equals("")) {
            Log.d("网址", "unitPrice: " + unitPrice + "   buyNumber: " + buyNumber + "  detailId: " + detailId);
            double priceUnit = Double.parseDouble(unitPrice);
            int Numberbuy = Integer.parseInt(buyNumber);

            // Multiplying by 100 and then dividing by 100 keeps the product's value; for example,
            // unitPrice 12.5 and buyNumber 3 give 37.5. If either extra is missing the total stays
            // 0, so any positive amount fails the submit check.
            totalPrice = priceUnit * 100 * Numberbuy / 100;
        }
    }

    /**
     * Replaces the stock bar with a custom layout whose title shows name and whose left button
     * closes the screen; it assumes the theme supplies a support action bar.
     */
    public void ActionBarInitialization(String name) {

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeAsUpIndicator(R.mipmap.arrow_right);
        actionBar.setHomeButtonEnabled(false);

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_layout);
        actionBar.setElevation(0);

        TextView TextTitile = (TextView) actionBar.getCustomView().findViewById(R.id.TextTitile);
        TextTitile.setText(name);

        ImageButton left_imbt = (ImageButton) actionBar.getCustomView().findViewById(R.id.left_imbt);
        left_imbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Must run after setContentView because it looks up views; it also appends the reasons, so a
     * second call would duplicate them.
     */
    public void initialization() {
        user = UserData.getUserInfo(context);

        spinner_reason = (Spinner) findViewById(R.id.spinner_reason);
        edit_tuiKuanJinE = (EditText) findViewById(R.id.edit_tuiKuanJinE);

        edit_tuiKuanShuoMin = (EditText) findViewById(R.id.edit_tuiKuanShuoMin);

        image_uploadpicure = (ImageView) findViewById(R.id.image_uploadpicure);

        text_submit = (TextView) findViewById(R.id.text_submit);

        resonChoose.add("商品发错/漏发");
        resonChoose.add("商品质量问题");
        resonChoose.add("商品登记(数量)与订单不符");
        resonChoose.add("与卖家协议不一致");
        resonChoose.add("请选择退款原因");

        applyDrawBackSpinnerAdapter = new ApplyDrawBackSpinnerAdapter(context, resonChoose);
        spinner_reason.setAdapter(applyDrawBackSpinnerAdapter);
        // Starts on the placeholder so the user has to pick a real reason.
        spinner_reason.setSelection(resonChoose.size() - 1);

        // 实例化SelectPicPopupWindow
        menuWindow = new SelectPicPopupWindow(context, itemsOnClick);
    }


    /**
     * The photo area and the submit button share itemsOnClick, which also serves the popup's
     * buttons and dispatches by view id.
     */
    public void viewListenner() {

        spinner_reason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected view is cast to TextView, so the adapter's item views must be
                // TextViews; the styling is reapplied on every selection.
                TextView tv = (TextView) view;
                tv.setTextColor(getResources().getColor(R.color.color_gray_dark));
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        image_uploadpicure.setOnClickListener(itemsOnClick);
        text_submit.setOnClickListener(itemsOnClick);
    }

    /**
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // One listener serves the screen and the popup: the photo area opens the popup, its
        // buttons start the camera or the gallery or close it, and submit validates the form.
        public void onClick(View v) {
            switch (v.getId()) {
                //点击图片进行选择
                case R.id.image_uploadpicure:
                    // 实例化SelectPicPopupWindow
                    menuWindow = new SelectPicPopupWindow(context, itemsOnClick);
                    // 显示窗口
                    menuWindow.showAtLocation((View) ApplyDrawbackActivity.this.findViewById(R.id.mainLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//设置layout在PopupWindow中显示的位置

                    // 设置背景颜色变暗
                    final WindowManager.LayoutParams params = getWindow().getAttributes();
                    // Dims the activity window to half opacity while the popup shows; the dismiss
                    // listener restores 1.0 through the same params object.
                    params.alpha = 0.5f;
                    getWindow().setAttributes(params);
                    // 监听popuWindow消失事件
                    menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // 设置背景颜色变亮
                            params.alpha = 1.0f;
                            getWindow().setAttributes(params);
                        }
                    });

                    break;
                //点击提交
                case R.id.text_submit:

                    // Checks run in order and stop at the first failure: the placeholder reason,
                    // then an empty amount, then an amount above the total, then an empty
                    // explanation.
                    if (spinner_reason.getSelectedItemPosition() == resonChoose.size() - 1) {
                        Toast.makeText(getApplicationContext(), "未选择退款原因", Toast.LENGTH_SHORT).show();
                    } else if (edit_tuiKuanJinE.getText().toString().trim().replace(".", "").equals("")) {
                        Toast.makeText(getApplicationContext(), "未填写金额", Toast.LENGTH_SHORT).show();
                    } else if (Double.parseDouble(edit_tuiKuanJinE.getText().toString().trim()) * 100 - totalPrice * 100 > 0) {
                        Toast.makeText(getApplicationContext(), "金额需小于商品总价（" + totalPrice + ")", Toast.LENGTH_SHORT).show();
                    } else if (edit_tuiKuanShuoMin.getText().toString().trim().equals("")) {
                        Toast.makeText(getApplicationContext(), "未填退款说明", Toast.LENGTH_SHORT).show();
                    } else {
                        confirmAPPDrawback();
                    }

                    break;

                //相机拍照
                case R.id.takePhotoBtn:
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes to one fixed file in external storage, and the take-photo
                    // result branch decodes that same path.
                    Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
                    // 指定照片保存路径（SD卡），image.jpg为一个临时文件，每次拍照后这个图片都会被替换
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    ApplyDrawbackActivity.this.startActivityForResult(openCameraIntent, requestCode_takePhoto);
                    break;
                //图片选择
                case R.id.pickPhotoBtn:
                    // Opens a picker limited to images in external media; the chosen Uri comes
                    // back under requestCode_choosePhoto.
                    Intent ChoosePhotoIntent = new Intent(Intent.ACTION_PICK, null);
                    ChoosePhotoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    ApplyDrawbackActivity.this.startActivityForResult(ChoosePhotoIntent, requestCode_choosePhoto);
                    break;
                case R.id.cancelBtn:
                    // 取消拍照
                    menuWindow.dismiss();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 操作结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches by request code alone: a cancelled pick shows up as null data and a cancelled
        // capture as a file that cannot be decoded.
        super.onActivityResult(requestCode, resultCode, data);
        ContentResolver resolver = getContentResolver();
        Bitmap photo = null;
        switch (requestCode) {
            case requestCode_choosePhoto:
                // 从相册获取图片
                if (data == null || data.getData() == null) {
                    // 未选择图片
                    menuWindow.dismiss();
                    break;
                }
                Uri originalUri = data.getData(); // 获得图片的uri

                // The original file at this MediaStore path is what gets uploaded; the scaled
                // bitmap is used only for the preview.
                urlpath = getRealPathFromURI(originalUri);
                Log.d("网址", "" + urlpath);
                try {
                    // 读取uri所标示的图片
                    photo = MediaStore.Images.Media.getBitmap(resolver,
                            originalUri);
                    if (photo != null) {
                        Bitmap smallBitmap = ImageTools.zoomBitmap(photo, photo.getWidth()
                                        / SCALE
                                , photo.getHeight() / SCALE
                        );
                        // The full-size bitmap is recycled once the scaled copy exists.
                        photo.recycle();
                        ViewGroup.LayoutParams ps = image_uploadpicure
                                .getLayoutParams();
                        // The preview is fixed at 200 by 200 pixels, whatever the photo's shape.
                        ps.height = 200;
                        ps.width = 200;

                        image_uploadpicure.setLayoutParams(ps);
                        image_uploadpicure.setImageBitmap(smallBitmap);
                        // 显示图片
                        pd = ProgressDialog.show(this, null, "正在上传图片，请稍候...");
                        // The upload runs off the UI thread, and the dialog stays up until the
                        // handler receives message 0.
                        new Thread(uploadImageRunnable).start();
                    }
                } catch ( FileNotFoundException e ) {
                    e.printStackTrace();
                } catch ( IOException e ) {
                    e.printStackTrace();
                }
                menuWindow.dismiss();
                break;
            case requestCode_takePhoto:
                // Reads the same fixed file that the capture intent was told to write.
                Bitmap smallBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
                if (smallBitmap == null) {
                    // 未拍照
                    menuWindow.dismiss();
                    break;
                }

                Bitmap newBitmap = ImageTools.zoomBitmap(smallBitmap, smallBitmap.getWidth() / SCALE, smallBitmap.getHeight() / SCALE);
                // 释放原始图片占用的内存，防止out of memory异常发生
                smallBitmap.recycle();
                image_uploadpicure.setImageBitmap(newBitmap);

                ViewGroup.LayoutParams ps = image_uploadpicure.getLayoutParams();
                ps.height = 200;
                ps.width = 200;
                image_uploadpicure.setLayoutParams(ps);

                // The current time in milliseconds names the saved copy under DCIM/Camera, so
                // successive photos do not overwrite each other.
                long date = System.currentTimeMillis();
                File mCurrentPhotoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/DCIM/Camera", String.valueOf(date) + ".jpg");
                urlpath = mCurrentPhotoFile.toString();
                Log.d("网址", urlpath);

                // The scaled bitmap is written there before the upload thread starts, so urlpath
                // points at the smaller image.
                ImageTools.savePhotoToSDCard(newBitmap, Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/DCIM/Camera", String.valueOf(date)
                );
                pd = ProgressDialog.show(this, null, "正在上传图片，请稍候...");
                new Thread(uploadImageRunnable).start();
                menuWindow.dismiss();
                break;
            // Expects data with an appResult extra, passes it to this screen's caller under result
            // code 1 and closes.
            case 4:
                Bundle b = data.getExtras();
                String appResult = b.getString("appResult");
                Log.d("网址", "MyPaySuccessActivity 得到返回结果" + appResult);

                Intent i = new Intent();
                Bundle c = new Bundle();
                c.putString("appResult", appResult);
                i.putExtras(c);
                setResult(1, i);
                finish();
                break;
        }
    }

    // 将照片的信息存储到SD卡
    public static void saveImage(Bitmap photo, String spath) {
        try {
            // Writes a JPEG at quality 100 and overwrites spath; any failure is only printed.
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(spath, false));
            photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * 保存图片数据并上传
     */
    private void setPicToView(Intent picdata) {
        // Takes the bitmap from the "data" extra and saves it through FileUtil, whose returned
        // path becomes urlpath. The upload is posted to this thread's Handler after 300 ms instead
        // of on a new thread.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(null, photo);
            urlpath = FileUtil.saveFile(context, ImageStoreLogoName, photo);
            image_uploadpicure.setImageDrawable(drawable);

            Toast.makeText(context, urlpath, Toast.LENGTH_SHORT).show();
            // 延时上传到服务端
            pd = ProgressDialog.show(context, null, "正在上传图片，请稍候...");

            Handler h = new Handler();
            h.postDelayed(uploadImageRunnable, 300);
        }
    }

    /**
     * 上传图片
     */
    Runnable uploadImageRunnable = new Runnable() {
        @Override
        public void run() {
            // An empty endpoint skips the request; the dismiss still needs pd to have been shown.
            if (TextUtils.isEmpty(imgUrl)) {
                pd.dismiss();
                return;
            }
            try {
                URL url = new URL(imgUrl);
                Map<String, String> textParams = new HashMap<String, String>();
                Map<String, File> fileparams = new HashMap<String, File>();
                //urlpath是要上传的图片的路径
                File file = new File(urlpath);
                // Sent as a multipart file field named image; textParams is empty, so only the
                // file part comes before the closing boundary.
                fileparams.put("image", file);
                // 利用HttpURLConnection对象,我们可以从网络中获取网页数据.
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 设置连接超时为5秒
                conn.setConnectTimeout(5000);
                // 设置请求类型为POST类型
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // 设置不使用缓存
                conn.setUseCaches(false);
                conn.setRequestProperty("ser-Agent", "Fiddler");
                // The server splits the body on this boundary, so UploadUtil's writers have to use
                // the same one.
                conn.setRequestProperty("Content-Type",
                        "multipart/form-data; boundary=--my_boundary--");

                OutputStream os = conn.getOutputStream();//获取上传流
                DataOutputStream ds = new DataOutputStream(os);

                // Text fields, then file fields, then the terminator: this order is the layout of
                // the multipart body.
                UploadUtil.writeStringParams(textParams, ds);
                UploadUtil.writeFileParams(fileparams, ds);
                UploadUtil.paramsEnd(ds);
                os.close();

                // 判断请求是否成功
                if (conn.getResponseCode() == 200) {
                    // 获取返回的数据
                    InputStream is = conn.getInputStream();
                    // inputStream 转换成String
                    resultStr = UploadUtil.readString(is);
                } else {
                    Toast.makeText(context, "请求URL失败！", Toast.LENGTH_SHORT).show();
                }
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            // Signals the handler whether or not the upload succeeded, so the dialog is always
            // dismissed and resultStr is parsed as it stands.
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * Created in a field initializer, so it is bound to the thread that creates the activity and
     * handleMessage runs there.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    pd.dismiss();

                    JSONObject jsonObject = null;
                    try {
                        // Status "1" stores imageUrl in picIds and any other status shows
                        // statusMessage; a body that is not JSON, such as the initial empty
                        // string, is only logged.
                        jsonObject = new JSONObject(resultStr);
                        if (jsonObject.optString("status").equals("1")) {

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inSampleSize = 1;

                            String imageUrl = jsonObject.optString("imageUrl");
                            picIds = imageUrl;

                            Toast.makeText(context, imageUrl, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, jsonObject.optString("statusMessage"), Toast.LENGTH_SHORT).show();
                        }
                    } catch ( JSONException e ) {
                        e.printStackTrace();
                    }
                    break;
            }
            return false;
        }
    });


    /**
     * Queries the data column for the picked Uri through an activity-managed cursor and returns
     * its first row, so the Uri must resolve to at least one row that has that column.
     */
    public String getRealPathFromURI(Uri contentUri) {

        String[] proj = {MediaStore.Images.Media.DATA};

        Cursor cursor = managedQuery(contentUri, proj, null, null, null);

        //获取图片路径所在列的索引

        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

        //将光标移至开头 ，这个很重要，不小心很容易引起越界

        cursor.moveToFirst();

        //最后根据索引值获取图片路径

        return cursor.getString(column_index);

    }


    /**
     * 申请退款
     */
    public void confirmAPPDrawback() {
        // Builds the GET query by concatenation: detailId and remark are Uri-encoded, while picIds
        // and reason are appended as they are.
        String paramterDetailSonOrderId = "detailId=" + Uri.encode(detailId);
        // The amount is parsed again, so an input of 5 is sent as 5.0.
        String paramterMoney = "&money=" + Double.parseDouble(edit_tuiKuanJinE.getText().toString().trim());
        String paramterPicIds = "&picIds=" + picIds;
        // The reason text itself is sent, not its index.
        String paramterReason = "&reason=" + resonChoose.get(spinner_reason.getSelectedItemPosition());
        String paramterRemark = "&remark=" + Uri.encode(edit_tuiKuanShuoMin.getText().toString());
        String paramterType = "&type=" + type;
        String paramterUserId = "&userId=" + user.getUserId();

        String url = "http://shop.example/wx/interface/toExamineRecord.do?" + paramterDetailSonOrderId + paramterMoney + paramterPicIds + paramterReason + paramterRemark + paramterType
                + paramterUserId;
        Log.d("登入网址", url);

        OkHttpHelp okHttpHelp = OkHttpHelp.getInstance();
        // The before-request and failure callbacks do nothing, and an error is only printed, so
        // the user sees no feedback in those cases.
        okHttpHelp.get(url, new BaseCallBack<String>() {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onSuccess(Response response, String result) {
                Log.d("网址", result);
                // Any reply containing "success" opens the success screen, and its return arrives
                // in onActivityResult.
                if (result.contains("success")) {
                    Intent intent = new Intent(ApplyDrawbackActivity.this, MyPaySuccessActivity.class);
                    ApplyDrawbackActivity.this.startActivityForResult(intent, ResultFromActivityIndex.MyPaySuccessActivity);
                } else {
                    Toast.makeText(getApplicationContext(), "存在未被退回的申请记录(通过或者正在审核)", Toast.LENGTH_SHORT).show();

                    // Extracts the text between "result":" and the next quote; for example,
                    // {"result":"pending"} gives pending, and a reply without that key gives an
                    // empty string.
                    int resultIndex = result.indexOf("\"result\":\"");
                    String appResult = resultIndex < 0 ? "" : result.substring(resultIndex + "\"result\":\"".length());
                    appResult = appResult.substring(0, Math.max(0, appResult.indexOf("\"")));
                    Intent i = new Intent();
                    Bundle b = new Bundle();
                    b.putString("appResult", appResult);
                    i.putExtras(b);
                    // Sets result code 1 for the caller but leaves this screen open.
                    setResult(1, i);
                }

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {

                System.out.println("GetGridViewData--onError--");
            }
        });
    }
}
