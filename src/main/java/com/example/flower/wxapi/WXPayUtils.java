/*
 * Runs a WeChat Pay app payment in two signed steps. pay posts the unified-order XML from a
 * background thread. Then, on the main thread, sendPayReq builds a PayReq from the returned
 * prepay_id and hands it to the WeChat app. Both requests are signed by sign over name-sorted
 * fields plus the API key, and each gets a fresh nonce. A network, parse or amount error leaves a
 * null order, which ends in the same toast as a refused order.
 */
package com.example.flower.wxapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;
import android.widget.Toast;

import com.example.flower.global.ConstData;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * WeChat Pay: places the unified order with the pay-order service, hands the signed PayReq to the
 * WeChat app. The outcome comes back to WXPayEntryActivity; where the order can't be placed or the
 * request isn't sent it only toasts, and the payer stays on the payment screen with the order still unpaid.
 */
public class WXPayUtils {
    private static final String UNIFIED_ORDER_URL = ConstData.HTTP_URL + "pay/unifiedorder";

    private final Context context;
    private final String notifyUrl;
    private final IWXAPI api;

    public WXPayUtils(Context context, String notifyUrl) {
        this.context = context;
        this.notifyUrl = notifyUrl != null ? notifyUrl : ConstData.APP_URL;
        this.api = WXAPIFactory.createWXAPI(context, ConstData.APP_ID);
        // Registers the app id with the WeChat SDK before any sendReq.
        this.api.registerApp(ConstData.APP_ID);
    }

    /**
     * @param totalFee amount in yuan, e.g. "130.0"
     */
    public void pay(final String body, final String totalFee, final String outTradeNo) {
        // Bound to the main looper, so sendPayReq, which shows a toast and calls the SDK, runs on
        // the UI thread whatever thread called pay.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = null;
                // The network call runs off the main thread; any exception is printed and leaves
                // result null.
                try {
                    result = unifiedOrder(body, totalFee, outTradeNo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Map<String, String> order = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendPayReq(order);
                    }
                });
            }
        }).start();
    }

    private Map<String, String> unifiedOrder(String body, String totalFee, String outTradeNo) throws Exception {
        // TreeMap keeps the keys sorted by name, the order sign needs.
        Map<String, String> params = new TreeMap<String, String>();
        params.put("appid", ConstData.APP_ID);
        params.put("mch_id", ConstData.MCH_ID);
        params.put("nonce_str", nonce());
        params.put("body", body);
        params.put("out_trade_no", outTradeNo);
        // Yuan to fen: "130.0" becomes 13000.0, then rounds to "13000"; "0.125" becomes 12.5,
        // rounded half-up to "13"; a non-number throws and ends as a null order.
        params.put("total_fee", new BigDecimal(totalFee).movePointRight(2)
                .setScale(0, RoundingMode.HALF_UP).toPlainString());
        params.put("spbill_create_ip", "127.0.0.1");
        params.put("notify_url", notifyUrl);
        params.put("trade_type", "APP");
        // The signature is computed before it is added, so it covers every other field and is then
        // sent in the XML with them.
        params.put("sign", sign(params));

        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            xml.append('<').append(entry.getKey()).append('>').append(entry.getValue())
                    .append("</").append(entry.getKey()).append('>');
        }
        xml.append("</xml>");

        HttpURLConnection conn = (HttpURLConnection) new URL(UNIFIED_ORDER_URL).openConnection();
        conn.setConnectTimeout(10000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        try (OutputStream os = conn.getOutputStream()) {
            os.write(xml.toString().getBytes("UTF-8"));
        }
        // getInputStream throws on an HTTP error status, which reaches pay's catch and ends as a
        // null order.
        try (InputStream is = conn.getInputStream()) {
            return parseXml(is);
        }
    }

    private void sendPayReq(Map<String, String> order) {
        boolean sent = false;
        // Both codes must read SUCCESS; a null order skips straight to the toast.
        if (order != null && "SUCCESS".equals(order.get("return_code")) && "SUCCESS".equals(order.get("result_code"))) {
            PayReq req = new PayReq();
            req.appId = ConstData.APP_ID;
            req.partnerId = ConstData.MCH_ID;
            req.prepayId = order.get("prepay_id");
            // The second signature uses lower-case names (partnerid, prepayid, noncestr) with the
            // fixed package value Sign=WXPay, a new nonce and the current time in seconds.
            req.packageValue = "Sign=WXPay";
            req.nonceStr = nonce();
            req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
            Map<String, String> signParams = new TreeMap<String, String>();
            signParams.put("appid", req.appId);
            signParams.put("partnerid", req.partnerId);
            signParams.put("prepayid", req.prepayId);
            signParams.put("package", req.packageValue);
            signParams.put("noncestr", req.nonceStr);
            signParams.put("timestamp", req.timeStamp);
            req.sign = sign(signParams);
            // false here leads to the same toast as a refused order.
            sent = api.sendReq(req);
        }
        if (!sent) {
            Toast.makeText(context, "支付未完成", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flattens the root's child elements (depth 2) into name to text, so
     * <xml><return_code>SUCCESS</return_code></xml> gives return_code=SUCCESS; a repeated name
     * keeps its last value.
     */
    private static Map<String, String> parseXml(InputStream is) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
                String name = parser.getName();
                map.put(name, parser.nextText());
            }
            event = parser.next();
        }
        return map;
    }

    /**
     * WeChat Pay MD5 signature: non-empty params sorted by name as k=v&..., then &key=API_KEY.
     */
    private static String sign(Map<String, String> sortedParams) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            // Null and empty values are left out: {a=1, b=, c=3} signs the text a=1&c=3&key=
            // followed by the API key.
            if (entry.getValue() != null && entry.getValue().length() > 0) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append("key=").append(ConstData.API_KEY);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two upper-case hex digits, so the 16-byte MD5 gives a
                // 32-character sign.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are required on every Java platform, so this wrap is not expected to
            // fire.
            throw new RuntimeException(e);
        }
    }

    private static String nonce() {
        // A random UUID without its four hyphens: 32 hex characters, new on each call.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
