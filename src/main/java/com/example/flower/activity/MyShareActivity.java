/*
 * Shows the current user's id as a QR code, with the user's phone number below it. createQRCode
 * asks ZXing's QRCodeWriter for a 480 by 480 BitMatrix. It then copies the matrix cell by cell
 * into a bitmap of the same size, black for set cells and white otherwise.
 */
package com.example.flower.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.flower.R;
import com.example.flower.bean.User;
import com.example.flower.global.UserData;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 我的二维码：用户编号生成的二维码
 */
public class MyShareActivity extends AppCompatActivity {
    /**
     * Side length in pixels of both the matrix and the bitmap, so the pixel array holds 480 × 480
     * = 230400 entries.
     */
    private static final int QR_SIZE = 480;

    ImageView image_qrcode;
    TextView text_qrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_share);
        ActionBarInitialization("我的二维码");

        image_qrcode = (ImageView) findViewById(R.id.image_qrcode);
        text_qrcode = (TextView) findViewById(R.id.text_qrcode);

        User user = UserData.getUserInfo(getApplicationContext());
        // If encoding fails, createQRCode returns null and the image view is left without a
        // bitmap.
        image_qrcode.setImageBitmap(createQRCode(user.getUserId()));
        text_qrcode.setText("手机号：" + user.getPhone());
    }

    private Bitmap createQRCode(String content) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
            int[] pixels = new int[QR_SIZE * QR_SIZE];
            for (int y = 0; y < QR_SIZE; y++) {
                for (int x = 0; x < QR_SIZE; x++) {
                    // Row-major layout puts pixel (x, y) at y * 480 + x, so (5, 2) goes to index
                    // 965. This matches the row stride createBitmap assumes when given only a
                    // width.
                    pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // WriterException is the only failure caught here, and the caller receives null for
            // it.
            return null;
        }
    }

    public void ActionBarInitialization(String name) {
        ActionBar actionBar = getSupportActionBar();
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
}
