/*
 * Part of the stand-in for the flower shop's backend, which can't be had (see ShopServer).
 */
package shopstub;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The shop's in-memory data (loaded from shop-data.json) and the business rules that change it. */
final class Store {

    static class User {
        String userId, openId, phone, password, name, shopName, addr, provId, cityId, areaId, headimgurl;
        int state, shopState, points;
        double balance;
        List<Word> history = new ArrayList<>();
    }
    static class Word { String selectname; int type; }
    static class Area { String id, text, pid; int deep; }
    static class Deliver { String sendType, name, dhTime; double freight; int freightFree; }
    static class Shop {
        String id, name, phone, addr, path, mainPro, cityId, businessHours;
        int monthsale, canOfflinePay;
        List<Deliver> delivers = new ArrayList<>();
    }
    static class Type { String id, mainid, name; }
    static class Cond { String id, name; int hxpx; List<String> types; }
    static class Goods { String id, typeId, goodsname, standerd, path; int pageView; List<String> conds = new ArrayList<>(); }
    static class Offer { String id, goodsId, storeId, createTime; double price; int countNow, countIng, sold, arrivalDays; }
    static class Coupon {
        String id, userId, mainId, card_id, code, card_type, title, sub_title, storeId, startDate, endDate;
        double reduce_cost, discount, least_cost;
        boolean used;
    }
    static class Deal { String goodsId, storeId, notes; double groupPrice, befPrice; int maxCount, nowCount, counting, singleMaxCount, minCount; }
    static class Promo { String id, cityId, title, endTime, coverpath; int type; Deal deal; }
    static class Notice { String cityId, title, note; }
    static class CartLine { String id, userId, goodsId, storeId, groupId; int count; double price; }
    static class Logistic { String createTime, mark; }
    static class Refund { int type; double money; String reason, remark, status; List<String> picIds = new ArrayList<>(); }
    static class Detail {
        String id, goodsId, arrivalTime, groupId;
        double price;
        int count, state;
        List<Logistic> logistics = new ArrayList<>();
        Refund refund;
    }
    static class Order {
        String id, code, userId, storeId, buyTime, payTime, sendType, message, couponId;
        int mainState;
        double allTotal, freightTotal, couponTotal, payTotal;
        List<Detail> details = new ArrayList<>();
    }
    static class Appraisal {
        String detailId, storeId, userId, buyNotes, createTime, backNotes, reply_time;
        int buyRank, buyMatch, buySendSpeed, buyExpressSpeed;
    }
    static class Finance { String userId, turnoverNo, orderId, createTime; double money; int state; }
    static class PointRow { String userId, code, time, type; int integral; }
    static class Recharge { String code, userId; double money; boolean paid; }

    int seq;
    String version, apkUrl;
    List<User> users;
    List<Area> areas;
    List<Shop> stores;
    List<Type> types;
    List<Cond> conditions;
    List<Goods> goods;
    List<Offer> offers;
    List<Coupon> coupons;
    List<Promo> promotions;
    List<Notice> notices;
    List<Word> hotWords;
    List<String> rechargeMoney;
    List<CartLine> cart;
    List<Order> orders;
    List<Appraisal> appraisals;
    List<Finance> finance;
    List<PointRow> points;
    List<Recharge> recharges = new ArrayList<>();
    Map<String, String> smsCodes = new HashMap<>();
    Map<String, byte[]> uploads = new LinkedHashMap<>();

    static Store load(Path file) {
        try {
            return new Gson().fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), Store.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file.toAbsolutePath(), e);
        }
    }

    // ---- time, money, ids

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static String now() { return LocalDateTime.now().format(TIME); }
    static String today() { return LocalDate.now().toString(); }
    static boolean ended(String endTime) { return LocalDateTime.parse(endTime, TIME).isBefore(LocalDateTime.now()); }
    static double round2(double v) { return Math.round(v * 100) / 100.0; }
    static String money(double v) { return String.valueOf(round2(v)); }

    String nextId(String prefix) { return prefix + (++seq); }
    String stamp() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (++seq); }

    // ---- lookups

    User user(String userId) {
        for (User u : users) if (u.userId.equals(userId)) return u;
        return null;
    }
    User userByOpenId(String openId) {
        for (User u : users) if (u.openId.equals(openId)) return u;
        return null;
    }
    User userByPhone(String phone) {
        for (User u : users) if (u.phone.equals(phone)) return u;
        return null;
    }
    Area area(String id) {
        for (Area a : areas) if (a.id.equals(id)) return a;
        return null;
    }
    Shop shop(String id) {
        for (Shop s : stores) if (s.id.equals(id)) return s;
        return null;
    }
    Type type(String id) {
        for (Type t : types) if (t.id.equals(id)) return t;
        return null;
    }
    Goods goods(String id) {
        for (Goods g : goods) if (g.id.equals(id)) return g;
        return null;
    }
    Offer offer(String goodsId, String storeId) {
        for (Offer o : offers) if (o.goodsId.equals(goodsId) && o.storeId.equals(storeId)) return o;
        return null;
    }
    Promo promo(String id) {
        for (Promo p : promotions) if (p.id.equals(id)) return p;
        return null;
    }
    CartLine line(String id) {
        for (CartLine l : cart) if (l.id.equals(id)) return l;
        return null;
    }
    Order order(String id) {
        for (Order o : orders) if (o.id.equals(id)) return o;
        return null;
    }
    Order orderOf(Detail d) {
        for (Order o : orders) if (o.details.contains(d)) return o;
        return null;
    }
    Detail detail(String id) {
        for (Order o : orders) for (Detail d : o.details) if (d.id.equals(id)) return d;
        return null;
    }

    String typeName(Goods g) { return type(g.typeId).name; }
    String cityName(String cityId) {
        Area a = area(cityId);
        return a == null ? "" : a.text;
    }
    int available(Offer o) { return o.countNow - o.countIng; }
    String arrival(Offer o) { return LocalDate.now().plusDays(o.arrivalDays).toString(); }
    boolean inCity(Offer o, String cityId) { return cityId.isEmpty() || shop(o.storeId).cityId.equals(cityId); }
    int sold(Goods g) {
        int n = 0;
        for (Offer o : offers) if (o.goodsId.equals(g.id)) n += o.sold;
        return n;
    }
    boolean approved(User u) { return u.state == 1 && u.shopState == 1; }
    static String mask(String phone) { return phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7); }

    // ---- store ratings (from appraisals): {count, good, avgMatch, avgSendSpeed, avgExpressSpeed}

    int[] rating(String storeId) {
        int n = 0, good = 0, match = 0, send = 0, express = 0;
        for (Appraisal a : appraisals) {
            if (!a.storeId.equals(storeId)) continue;
            n++;
            if (a.buyRank == 0) good++;
            match += a.buyMatch;
            send += a.buySendSpeed;
            express += a.buyExpressSpeed;
        }
        if (n == 0) return new int[] {0, 0, 0, 0, 0};
        return new int[] {n, good, Math.round((float) match / n), Math.round((float) send / n), Math.round((float) express / n)};
    }
    /** 0-5 stars: the three 0-10 averages, halved, to the nearest half star. */
    float stars(String storeId) {
        int[] r = rating(storeId);
        return Math.round((r[2] + r[3] + r[4]) / 3f) / 2f;
    }

    // ---- cart (normal lines; group lines only travel the group checkout)

    List<CartLine> cartOf(String userId) {
        List<CartLine> list = new ArrayList<>();
        for (CartLine l : cart) if (l.userId.equals(userId) && l.groupId == null) list.add(l);
        return list;
    }
    int cartUnits(String userId) {
        int n = 0;
        for (CartLine l : cartOf(userId)) n += l.count;
        return n;
    }
    double cartMoney(String userId) {
        double m = 0;
        for (CartLine l : cartOf(userId)) m += l.price * l.count;
        return round2(m);
    }
    int cartUnits(String userId, String goodsId, String storeId) {
        for (CartLine l : cartOf(userId)) if (l.goodsId.equals(goodsId) && l.storeId.equals(storeId)) return l.count;
        return 0;
    }
    /** price2 = the offer's current price; a line is valid iff it is not invalid (state 1), its price is current and stock covers it. */
    double currentPrice(CartLine l) {
        if (l.groupId != null) return l.price;
        Offer o = offer(l.goodsId, l.storeId);
        return o == null ? -1 : o.price;
    }

    /** Absolute counts; all items are checked before any is written. */
    boolean writeCart(User u, List<Map<String, Object>> items) {
        for (Map<String, Object> it : items) {
            Offer o = offer(String.valueOf(it.get("goodsId")), String.valueOf(it.get("storeId")));
            int count = ((Number) it.get("count")).intValue();
            if (o == null || count < 0 || count > available(o)) return false;
        }
        for (Map<String, Object> it : items) {
            String goodsId = String.valueOf(it.get("goodsId")), storeId = String.valueOf(it.get("storeId"));
            int count = ((Number) it.get("count")).intValue();
            CartLine line = null;
            for (CartLine l : cartOf(u.userId)) if (l.goodsId.equals(goodsId) && l.storeId.equals(storeId)) line = l;
            if (count == 0) {
                if (line != null) cart.remove(line);
                continue;
            }
            if (line == null) {
                line = new CartLine();
                line.id = nextId("CL");
                line.userId = u.userId;
                line.goodsId = goodsId;
                line.storeId = storeId;
                cart.add(line);
            }
            line.count = count;
            line.price = offer(goodsId, storeId).price;
        }
        return true;
    }

    // ---- coupons: 0 unused and not expired, 1 used, 2 expired and unused

    int couponType(Coupon c) {
        if (c.used) return 1;
        return c.endDate.compareTo(today()) < 0 ? 2 : 0;
    }
    List<Coupon> couponsOf(String userId, int type) {
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : coupons) if (c.userId.equals(userId) && couponType(c) == type) list.add(c);
        return list;
    }
    /** The money a coupon takes off goods worth {@code goods}. */
    static double reduction(Coupon c, double goods) {
        switch (c.card_type) {
            case "CASH": return Math.min(c.reduce_cost, goods);
            case "DISCOUNT": return round2(goods * (1 - c.discount / 10));
            case "GROUPON": return c.reduce_cost > 0 ? Math.min(c.reduce_cost, goods) : round2(goods * (1 - c.discount / 10));
            default: return 0;
        }
    }

    // ---- group buys

    Promo runningDeal(String goodsId, String storeId) {
        for (Promo p : promotions)
            if (p.deal != null && p.deal.goodsId.equals(goodsId) && p.deal.storeId.equals(storeId) && !ended(p.endTime)) return p;
        return null;
    }
    /** Units the user holds in a deal: group cart lines plus ordered group details. */
    int dealUnits(String userId, String promoId) {
        int n = 0;
        for (CartLine l : cart) if (l.userId.equals(userId) && promoId.equals(l.groupId)) n += l.count;
        for (Order o : orders)
            if (o.userId.equals(userId)) for (Detail d : o.details) if (promoId.equals(d.groupId)) n += d.count;
        return n;
    }

    // ---- orders

    static String status(int state) {
        switch (state) {
            case 0: return "待付款";
            case 1: return "待发货";
            case 2: return "待收货";
            case 3: return "待评价";
            case 4: return "已完成";
            case 5: return "退款审核中";
            case 6: return "已退款";
            case 7: return "待发货";
            default: return "商家拒绝";
        }
    }

    /** Resolves a comma list of main-order ids to the user's unpaid orders; null if any is not one. */
    List<Order> unpaid(User u, String codes) {
        List<Order> list = new ArrayList<>();
        for (String id : codes.split(",")) {
            if (id.trim().isEmpty()) continue;
            Order o = order(id.trim());
            if (o == null || u == null || !o.userId.equals(u.userId) || o.mainState != 0) return null;
            if (!list.contains(o)) list.add(o);
        }
        return list.isEmpty() ? null : list;
    }
    static double total(List<Order> list) {
        double t = 0;
        for (Order o : list) t += o.payTotal;
        return round2(t);
    }

    /** Marks orders paid: stock leaves the shelves, group counts move to sold, a finance row and points follow. */
    void pay(User u, List<Order> list, int financeState) {
        double amount = total(list);
        String time = now();
        for (Order o : list) {
            o.mainState = 1;
            o.payTime = time;
            for (Detail d : o.details) {
                d.state = 1;
                Offer offer = offer(d.goodsId, o.storeId);
                offer.countNow -= d.count;
                offer.countIng -= d.count;
                offer.sold += d.count;
                shop(o.storeId).monthsale += d.count;
                if (d.groupId != null) {
                    Deal deal = promo(d.groupId).deal;
                    deal.counting -= d.count;
                    deal.nowCount += d.count;
                }
            }
            int got = (int) Math.floor(o.payTotal);
            if (got > 0) {
                PointRow p = new PointRow();
                p.userId = u.userId;
                p.integral = got;
                p.code = o.code;
                p.time = time;
                p.type = "购物赠送";
                points.add(p);
                u.points += got;
            }
        }
        StringBuilder ids = new StringBuilder();
        for (Order o : list) ids.append(ids.length() == 0 ? "" : ",").append(o.id);
        addFinance(u, -amount, ids.toString(), financeState);
    }

    void addFinance(User u, double amount, String orderId, int state) {
        Finance f = new Finance();
        f.userId = u.userId;
        f.money = round2(amount);
        f.turnoverNo = "T" + stamp();
        f.orderId = orderId;
        f.createTime = now();
        f.state = state;
        finance.add(f);
    }

    /** An unpaid order goes away; reserved stock, group counts and the coupon come back. */
    boolean cancel(Order o) {
        if (o == null || o.mainState != 0) return false;
        for (Detail d : o.details) {
            offer(d.goodsId, o.storeId).countIng -= d.count;
            if (d.groupId != null) promo(d.groupId).deal.counting -= d.count;
        }
        for (Coupon c : coupons) if (c.id.equals(o.couponId)) c.used = false;
        orders.remove(o);
        return true;
    }

    /** Recharge or order payment confirmed by WeChat's notify; false if the trade is unknown, settled or the fee differs. */
    boolean walletPaid(String tradeNo, long totalFee) {
        for (Recharge r : recharges) {
            if (!r.code.equals(tradeNo)) continue;
            if (r.paid || Math.round(r.money * 100) != totalFee) return false;
            r.paid = true;
            User u = user(r.userId);
            u.balance = round2(u.balance + r.money);
            addFinance(u, r.money, r.code, 3);
            return true;
        }
        String first = tradeNo.split(",")[0];
        Order o = order(first.trim());
        if (o == null) return false;
        User u = user(o.userId);
        List<Order> list = unpaid(u, tradeNo);
        if (list == null || Math.round(total(list) * 100) != totalFee) return false;
        pay(u, list, 1);
        return true;
    }
}
