/*
 * Stand-in for the flower shop's backend, which can't be had. It answers every call the app makes from one in-memory
 * store seeded from stubs/server/shop-data.json, computing each answer from that data and from what earlier
 * requests changed. It also stands in for WeChat Pay's pay-order service (its unified order answers a prepay_id only),
 * takes WeChat's payment notify at wx_notice.do as the shop backend does (only test code, playing WeChat, sends one),
 * serves every image path a placeholder PNG (or an uploaded file), and takes uploads.
 * The app keeps its own URLs: a hosts file maps all its host names to 127.0.0.1, and any Host header is served alike.
 */
package shopstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ShopServer {
    /** The unified orders WeChat Pay was asked to place (their fields and prepay_id), read by test code playing WeChat. */
    public static final List<Map<String, String>> wxOrders = new CopyOnWriteArrayList<>();

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String DATA = "stubs/server/shop-data.json";
    private static final String PLACEHOLDER = "stubs/server/placeholder.png";
    private static final String WX_KEY = "YOUR_API_KEY";
    static final Object LOCK = new Object();
    private static final Map<String, Endpoint> ROUTES = new HashMap<>();
    static Store store;
    private static int port;

    interface Endpoint { String answer(Store s, Req r); }

    /** Query (and form) parameters, URL-decoded; a missing one reads as "". */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        String param(String name) { return params.getOrDefault(name, ""); }
    }

    private ShopServer() {}

    public static synchronized int startOnce() {
        if (port != 0) return port;
        reset();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/", ShopServer::handle);
            http.setExecutor(Executors.newCachedThreadPool(ShopServer::daemon));
            // started from a daemon thread, so the server's dispatcher is a daemon too and never holds the JVM open
            Thread starter = daemon(http::start);
            starter.start();
            starter.join();
            int inner = http.getAddress().getPort();
            ServerSocket front = new ServerSocket(Integer.getInteger("shop.port", 80), 50, InetAddress.getByName(System.getProperty("shop.host", "127.0.0.1")));
            daemon(() -> {
                while (true) {
                    try {
                        Socket client = front.accept();
                        daemon(() -> relay(client, inner)).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }).start();
            port = front.getLocalPort();
            return port;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** Reloads the seed data, dropping every change, and forgets WeChat Pay's unified orders. */
    public static void reset() {
        synchronized (LOCK) {
            store = Store.load(Paths.get(DATA));
            wxOrders.clear();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("shop stand-in on 127.0.0.1:" + startOnce());
        Thread.currentThread().join();
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "shop-stub");
        t.setDaemon(true);
        return t;
    }

    // ---- front relay: the app sends { } [ ] | raw in query strings (OkHttp leaves them), which the JDK server
    // rejects; the relay percent-encodes the request target and passes one request per connection through.

    private static void relay(Socket client, int inner) {
        try (Socket c = client; Socket s = new Socket(InetAddress.getLoopbackAddress(), inner)) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b, tail = 0;
            while (tail != 0x0d0a0d0a && (b = in.read()) != -1) {
                head.write(b);
                tail = (tail << 8) | b;
            }
            String[] lines = head.toString(StandardCharsets.ISO_8859_1).split("\r\n");
            StringBuilder out = new StringBuilder();
            String[] parts = lines[0].split(" ");
            if (parts.length == 3) out.append(parts[0]).append(' ').append(encodeTarget(parts[1])).append(' ').append(parts[2]);
            else out.append(lines[0]);
            out.append("\r\n");
            for (int i = 1; i < lines.length; i++)
                if (!lines[i].isEmpty() && !lines[i].toLowerCase().startsWith("connection:")) out.append(lines[i]).append("\r\n");
            out.append("Connection: close\r\n\r\n");
            OutputStream up = s.getOutputStream();
            up.write(out.toString().getBytes(StandardCharsets.ISO_8859_1));
            up.flush();
            daemon(() -> copy(in, up)).start();
            copy(s.getInputStream(), c.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    private static String encodeTarget(String target) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < target.length(); i++) {
            char ch = target.charAt(i);
            boolean escape = ch == '%' && isHex(target, i + 1) && isHex(target, i + 2);
            if (Character.isLetterOrDigit(ch) && ch < 128 || "-_.!~*'();/?:@&=+$,".indexOf(ch) >= 0 || escape) sb.append(ch);
            else sb.append(String.format("%%%02X", ch & 0xff));
        }
        return sb.toString();
    }
    private static boolean isHex(String s, int i) { return i < s.length() && Character.digit(s.charAt(i), 16) >= 0; }

    private static void copy(InputStream in, OutputStream out) {
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        }
    }

    // ---- requests

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Req req = new Req();
            parse(ex.getRequestURI().getRawQuery(), req);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) parse(new String(body, StandardCharsets.UTF_8), req);
            String route = path.contains("/wx/") ? path.substring(path.indexOf("/wx/") + 4) : path.substring(1);
            Endpoint e = ROUTES.get(route);
            if (path.endsWith("/pay/unifiedorder")) send(ex, 200, "text/xml; charset=utf-8", wxUnifiedOrder(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
            else if (path.endsWith("/wx_notice.do")) send(ex, 200, "text/xml; charset=utf-8", wxNotice(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
            else if (path.endsWith("/upload.do")) send(ex, 200, "application/json; charset=utf-8", upload(type, body, req.param("userId")).getBytes(StandardCharsets.UTF_8));
            else if (e != null) {
                String answer;
                synchronized (LOCK) {
                    answer = e.answer(store, req);
                }
                String ct = answer.startsWith("<!DOCTYPE") ? "text/html" : answer.startsWith("{") || answer.startsWith("[") ? "application/json" : "text/plain";
                send(ex, 200, ct + "; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            } else if (isImage(path)) image(ex, path);
            else send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parse(String query, Req req) {
        if (query == null) return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            req.params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- images and uploads

    private static boolean isImage(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif")
                || p.startsWith("/flower/") || p.startsWith("/goods/") || p.startsWith("/commonimage/") || p.startsWith("/upload/");
    }

    private static void image(HttpExchange ex, String path) throws IOException {
        byte[] bytes = null;
        String key = null;
        synchronized (LOCK) {
            for (Map.Entry<String, byte[]> e : store.uploads.entrySet())
                if (path.endsWith("/" + e.getKey())) { key = e.getKey(); bytes = e.getValue(); }
        }
        if (bytes == null) {
            send(ex, 200, "image/png", Files.readAllBytes(Paths.get(PLACEHOLDER)));
            return;
        }
        String k = key.toLowerCase();
        send(ex, 200, k.endsWith(".png") ? "image/png" : k.endsWith(".gif") ? "image/gif" : "image/jpeg", bytes);
    }

    /** multipart/form-data: keeps the first file part under upload/F<n>.<ext>, the named user's avatar if a user is named; answers that relative path. */
    private static String upload(String contentType, byte[] body, String userId) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int fn = text.indexOf("filename=\"");
        int start = fn < 0 ? -1 : text.indexOf("\r\n\r\n", fn);
        if (!contentType.startsWith("multipart/form-data") || start < 0)
            return "{\"status\":\"0\",\"statusMessage\":\"没有收到图片\"}";
        String name = text.substring(fn + 10, text.indexOf('"', fn + 10));
        start += 4;
        int end = text.indexOf("\r\n--", start);
        if (end < 0) end = body.length;
        byte[] file = new byte[end - start];
        System.arraycopy(body, start, file, 0, file.length);
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
        String key;
        synchronized (LOCK) {
            key = "upload/" + store.nextId("F") + ext;
            store.uploads.put(key, file);
            Store.User u = store.user(userId);
            if (u != null) u.headimgurl = "http://images.example/" + key;
        }
        return "{\"status\":\"1\",\"imageUrl\":\"" + key + "\"}";
    }

    // ---- WeChat Pay pay-order stand-in

    private static final Pattern XML_FIELD = Pattern.compile("<(\\w+)>\\s*(?:<!\\[CDATA\\[(.*?)]]>|([^<]*))\\s*</\\1>", Pattern.DOTALL);

    private static Map<String, String> fields(String xml) {
        Map<String, String> in = new TreeMap<>();
        Matcher mt = XML_FIELD.matcher(xml);
        while (mt.find()) in.put(mt.group(1), mt.group(2) != null ? mt.group(2) : mt.group(3).trim());
        return in;
    }

    private static String wxUnifiedOrder(String xml) {
        Map<String, String> in = fields(xml);
        Map<String, String> out = new TreeMap<>();
        // Only these six fields are checked, and the request's sign is never verified. WeChat
        // Pay's unified order also requires nonce_str, sign, spbill_create_ip and trade_type, and
        // refuses a request whose signature does not match. So a request that WeChat Pay would
        // refuse can still get a prepay_id here.
        for (String k : new String[] {"appid", "mch_id", "body", "out_trade_no", "total_fee", "notify_url"})
            if (in.getOrDefault(k, "").isEmpty()) {
                out.put("return_code", "FAIL");
                out.put("return_msg", "缺少参数" + k);
                return xml(out);
            }
        synchronized (LOCK) {
            out.put("prepay_id", "wx" + store.stamp());
        }
        in.put("prepay_id", out.get("prepay_id"));
        wxOrders.add(in);
        out.put("return_code", "SUCCESS");
        out.put("return_msg", "OK");
        out.put("result_code", "SUCCESS");
        out.put("appid", in.get("appid"));
        out.put("mch_id", in.get("mch_id"));
        out.put("nonce_str", Long.toHexString(System.nanoTime()));
        // A missing trade_type is answered as APP here, while WeChat Pay treats trade_type as a
        // required field.
        out.put("trade_type", in.getOrDefault("trade_type", "APP"));
        out.put("out_trade_no", in.get("out_trade_no"));
        out.put("sign", sign(out));
        return xml(out);
    }

    /** WeChat's payment notify to the shop: a SUCCESS whose total_fee matches marks the order or recharge out_trade_no paid. */
    private static String wxNotice(String xml) {
        Map<String, String> in = fields(xml);
        long fee;
        try {
            fee = Long.parseLong(in.getOrDefault("total_fee", ""));
        } catch (NumberFormatException e) {
            fee = -1;
        }
        boolean paid;
        synchronized (LOCK) {
            paid = "SUCCESS".equals(in.get("return_code")) && "SUCCESS".equals(in.get("result_code"))
                    && store.walletPaid(in.getOrDefault("out_trade_no", ""), fee);
        }
        Map<String, String> out = new TreeMap<>();
        out.put("return_code", paid ? "SUCCESS" : "FAIL");
        out.put("return_msg", paid ? "OK" : "未支付或金额不符");
        return xml(out);
    }

    private static String sign(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet())
            if (!e.getKey().equals("sign") && !e.getValue().isEmpty()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        sb.append("key=").append(WX_KEY);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String xml(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder("<xml>");
        for (Map.Entry<String, String> e : fields.entrySet())
            sb.append('<').append(e.getKey()).append("><![CDATA[").append(e.getValue()).append("]]></").append(e.getKey()).append('>');
        return sb.append("</xml>").toString();
    }

    static {
        String prefix = "interface/";
        ROUTES.put(prefix + "getBaseVersion.do", Api::version);
        ROUTES.put(prefix + "toLogin.do", Api::login);
        ROUTES.put(prefix + "register.do", Api::register);
        ROUTES.put(prefix + "queryOrderCartCount.do", Api::cartCount);
        ROUTES.put("homescreen/getBaseFlowerType.do", Api::flowerTypes);
        ROUTES.put(prefix + "findRegisterCityCode.do", Api::registerCity);
        ROUTES.put(prefix + "activityDistributor.do", Api::notices);
        ROUTES.put("homescreen/activityInShopHome.do", Api::promotions);
        ROUTES.put(prefix + "getGroupDetails.do", Api::groupDetails);
        ROUTES.put(prefix + "insertOrderCartForGroup.do", Api::groupToCart);
        ROUTES.put(prefix + "toFerrisWheell.do", Api::ferrisWheel);
        ROUTES.put(prefix + "userSearchRecord.do", Api::searchRecord);
        ROUTES.put(prefix + "emptyHistory.do", Api::emptyHistory);
        ROUTES.put(prefix + "queryGoodsOrStoreList.do", Api::search);
        ROUTES.put(prefix + "catalogone.do", Api::catalogOne);
        ROUTES.put(prefix + "catalogtwo.do", Api::catalogTwo);
        ROUTES.put("shopgoods/catalogtwo.do", Api::catalogTwo);
        ROUTES.put(prefix + "getQueryGoodsList.do", Api::goodsList);
        ROUTES.put(prefix + "getDistributorByGoods.do", Api::offersOfGoods);
        ROUTES.put(prefix + "getGoodByGoodsIdFromHome.do", Api::goodsById);
        ROUTES.put(prefix + "getOrderCartMoneyTotal.do", Api::cartMoney);
        ROUTES.put(prefix + "isForbidAreaOrIsPassApprovalByUserId.do", Api::buyingAuthority);
        ROUTES.put(prefix + "getQueryStoreGoodsList.do", Api::storeGoods);
        ROUTES.put(prefix + "queryStoreDetail.do", Api::storeDetail);
        ROUTES.put(prefix + "queryStoreAppraiseInfo.do", Api::storeAppraisals);
        ROUTES.put(prefix + "changeCartByWrite.do", Api::writeCart);
        ROUTES.put(prefix + "queryOrderCartList.do", Api::cartList);
        ROUTES.put(prefix + "updateOrderCartCount.do", Api::cartSetCount);
        ROUTES.put(prefix + "deleteOrderCart.do", Api::cartDelete);
        ROUTES.put(prefix + "queryRegularPurchase.do", Api::usualBuy);
        ROUTES.put(prefix + "queryOrderConfirmInfo.do", Api::confirmInfo);
        ROUTES.put(prefix + "queryOrderCartForGroup.do", Api::confirmGroup);
        ROUTES.put(prefix + "ordertotalmoney.do", Api::placeOrders);
        ROUTES.put(prefix + "totalmoney.do", Api::payAmount);
        ROUTES.put(prefix + "doPayOrder.do", Api::payByBalance);
        ROUTES.put(prefix + "queryMyOrdersInfo.do", Api::myOrders);
        ROUTES.put(prefix + "getUserOrderCount.do", Api::orderCounts);
        ROUTES.put(prefix + "toCancelOrder.do", Api::cancelOrder);
        ROUTES.put(prefix + "updateOrderDetailState.do", Api::confirmReceipt);
        ROUTES.put(prefix + "loadMyOrderDetail.do", Api::orderDetail);
        ROUTES.put(prefix + "toRefund.do", Api::refund);
        ROUTES.put(prefix + "toExamineRecord.do", Api::applyRefund);
        ROUTES.put(prefix + "queryLogistics.do", Api::logistics);
        ROUTES.put(prefix + "insertOrderAppraise.do", Api::appraise);
        ROUTES.put(prefix + "getUserAccount.do", Api::account);
        ROUTES.put(prefix + "getUserInfoFromWx.do", Api::couponCount);
        ROUTES.put(prefix + "queryMyCoupons.do", Api::myCoupons);
        ROUTES.put(prefix + "queryCouponsDetail.do", Api::couponDetail);
        ROUTES.put(prefix + "queryMyIntegral.do", Api::myPoints);
        ROUTES.put(prefix + "queryDetail.do", Api::pointRows);
        ROUTES.put(prefix + "queryPayDetailsList.do", Api::financeRows);
        ROUTES.put(prefix + "getChargeMoney.do", Api::chargeMoney);
        ROUTES.put(prefix + "queryMyBalance.do", Api::balance);
        ROUTES.put(prefix + "doRecharge.do", Api::recharge);
        ROUTES.put(prefix + "queryRegInfo.do", Api::regInfo);
        ROUTES.put(prefix + "queryAreaWithoutPid.do", Api::areas);
        ROUTES.put(prefix + "queryCityOrArea.do", Api::areas);
        ROUTES.put(prefix + "updateRegister.do", Api::updateRegister);
        ROUTES.put(prefix + "sendMsg.do", Api::sendCode);
        ROUTES.put(prefix + "queryInfoByPhoneForChange.do", Api::codeForNewPhone);
        ROUTES.put(prefix + "updatePhone.do", Api::updatePhone);
    }
}
