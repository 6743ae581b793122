/*
 * Part of the stand-in for the flower shop's backend, which can't be had (see ShopServer).
 */
package shopstub;

import shopstub.ShopServer.Req;
import shopstub.Store.Appraisal;
import shopstub.Store.Area;
import shopstub.Store.CartLine;
import shopstub.Store.Cond;
import shopstub.Store.Coupon;
import shopstub.Store.Deal;
import shopstub.Store.Deliver;
import shopstub.Store.Detail;
import shopstub.Store.Finance;
import shopstub.Store.Goods;
import shopstub.Store.Notice;
import shopstub.Store.Offer;
import shopstub.Store.Order;
import shopstub.Store.PointRow;
import shopstub.Store.Promo;
import shopstub.Store.Recharge;
import shopstub.Store.Shop;
import shopstub.Store.Type;
import shopstub.Store.User;
import shopstub.Store.Word;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static shopstub.Store.money;
import static shopstub.Store.round2;

/** One method per endpoint: reads the query, applies the rules in Store, answers the body the app parses. */
final class Api {
    private Api() {}

    private static final String SUCCESS = "{\"result\":\"success\"}";
    private static final String FAIL = "{\"result\":\"fail\"}";
    private static final Random RANDOM = new Random();

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
    static String json(Object o) { return ShopServer.GSON.toJson(o); }
    static <T> List<T> page(List<T> list, String page) {
        int p = page.isEmpty() ? 1 : Integer.parseInt(page);
        int from = Math.max(0, (p - 1) * 10);
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + 10));
    }
    static String num(double v) { return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v); }
    static User user(Store s, Req r) {
        for (String k : new String[] {"userId", "userid"}) if (!r.param(k).isEmpty()) return s.user(r.param(k));
        for (String k : new String[] {"openId", "openid"}) if (!r.param(k).isEmpty()) return s.userByOpenId(r.param(k));
        return null;
    }

    // ---- start-up, login, registration

    static String version(Store s, Req r) {
        return System.getProperty("shop.version", s.version) + "," + s.apkUrl;
    }

    static String login(Store s, Req r) {
        User u = s.userByPhone(r.param("phone"));
        if (u == null || !u.password.equals(r.param("password"))) return "{\"result\":\"fail\",\"openIdHis\":\"\"}";
        return loginAnswer(s, u);
    }
    static String loginAnswer(Store s, User u) {
        return json(map("result", "success", "openIdHis", "", "userid", u.userId, "openId", u.openId,
                "cityId", u.cityId, "cityName", s.cityName(u.cityId).replace("市", "")));
    }

    /** register.do?phone&code&pwd[&name&shopName&addr&provId&cityId&areaId]: a new account has no shop registered yet (state -1). */
    static String register(Store s, Req r) {
        String phone = r.param("phone");
        String code = s.smsCodes.get(phone);
        String cityId = r.param("cityId").isEmpty() ? "021" : r.param("cityId");
        Area city = s.area(cityId);
        if (!phone.matches("1\\d{10}") || s.userByPhone(phone) != null || code == null || !code.equals(r.param("code"))
                || r.param("pwd").isEmpty() || city == null || city.deep != 2)
            return "{\"result\":\"fail\",\"openIdHis\":\"\"}";
        s.smsCodes.remove(phone);
        User u = new User();
        u.userId = s.nextId("U");
        u.openId = "O" + u.userId.substring(1);
        u.phone = phone;
        u.password = r.param("pwd");
        u.name = r.param("name").isEmpty() ? phone : r.param("name");
        u.shopName = r.param("shopName");
        u.addr = r.param("addr");
        u.cityId = cityId;
        u.provId = city.pid;
        u.areaId = r.param("areaId");
        u.headimgurl = "http://images.example/commonImage/" + u.userId + ".jpg";
        u.state = -1;
        u.shopState = -1;
        s.users.add(u);
        return loginAnswer(s, u);
    }

    // ---- home

    static String cartCount(Store s, Req r) {
        User u = user(s, r);
        return String.valueOf(u == null ? 0 : s.cartUnits(u.userId));
    }

    static String flowerTypes(Store s, Req r) {
        List<Object> list = new ArrayList<>();
        for (Type t : s.types)
            list.add(map("name", t.name, "pic", "http://images.example/commonImage/" + t.id + ".png", "path", "goods.do?typeId=" + t.id));
        return json(list);
    }

    static String registerCity(Store s, Req r) {
        User u = user(s, r);
        String cityId = u == null ? "021" : u.cityId;
        return json(map("text", s.cityName(cityId), "cityId", cityId));
    }

    static String notices(Store s, Req r) {
        List<Object> list = new ArrayList<>();
        for (Notice n : s.notices) if (n.cityId.equals(r.param("cityId"))) list.add(map("title", n.title, "note", n.note));
        return json(list);
    }

    static String promotions(Store s, Req r) {
        List<Object> list = new ArrayList<>();
        String city = r.param("city_code");
        for (Promo p : s.promotions)
            if (city.isEmpty() || p.cityId == null || p.cityId.equals(city))
                list.add(map("id", p.id, "type", p.type, "endTime", p.endTime, "coverpath", p.coverpath));
        return json(list);
    }

    static String groupDetails(Store s, Req r) {
        Promo p = s.promo(r.param("activityId"));
        if (p == null || p.deal == null) return "{}";
        Deal d = p.deal;
        Goods g = s.goods(d.goodsId);
        return json(map("goodsId", d.goodsId, "storeId", d.storeId, "activitydetails", p.id, "name", s.typeName(g),
                "goodsName", g.goodsname, "standerd", g.standerd, "storeName", s.shop(d.storeId).name,
                "groupPrice", d.groupPrice, "befPrice", d.befPrice, "maxCount", d.maxCount, "nowCount", d.nowCount,
                "counting", d.counting, "singleMaxCount", d.singleMaxCount, "sum", 0, "minCount", d.minCount,
                "ENDTIME", p.endTime, "notes", d.notes));
    }

    static String groupToCart(Store s, Req r) {
        User u = user(s, r);
        Promo p = s.runningDeal(r.param("goodsId"), r.param("storeId"));
        if (u == null || !s.approved(u) || p == null || r.param("buycount").isEmpty()) return "{\"flag\":0}";
        Deal d = p.deal;
        int n = Integer.parseInt(r.param("buycount"));
        int left = Math.min(d.maxCount - d.nowCount - d.counting, d.singleMaxCount - s.dealUnits(u.userId, p.id));
        Offer o = s.offer(d.goodsId, d.storeId);
        if (n < 1 || n > left || n > s.available(o) || Math.abs(Double.parseDouble(r.param("groupPrice")) - d.groupPrice) > 0.001)
            return "{\"flag\":0}";
        CartLine l = new CartLine();
        l.id = s.nextId("CL");
        l.userId = u.userId;
        l.goodsId = d.goodsId;
        l.storeId = d.storeId;
        l.groupId = p.id;
        l.count = n;
        l.price = d.groupPrice;
        s.cart.add(l);
        d.counting += n;
        return json(map("flag", 1, "id", l.id, "activitydetails", p.id));
    }

    static String ferrisWheel(Store s, Req r) {
        Promo p = s.promo(r.param("turntable_id"));
        User u = user(s, r);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>大转盘</title></head><body>");
        if (p == null || p.type != 5) html.append("<h1>大转盘</h1><p>活动不存在</p>");
        else if (u == null) html.append("<h1>").append(p.title).append("</h1><p>请先登录</p>");
        else if (Store.ended(p.endTime)) html.append("<h1>").append(p.title).append("</h1><p>活动已结束</p>");
        else html.append("<h1>").append(p.title).append("</h1><p id=\"user\">").append(u.name)
                .append("</p><p id=\"points\">我的积分：").append(u.points)
                .append("</p><p id=\"end\">活动截止：").append(p.endTime).append("</p>");
        return html.append("</body></html>").toString();
    }

    // ---- search

    static String searchRecord(Store s, Req r) {
        User u = user(s, r);
        return json(map("search_list", s.hotWords, "usersearch_list", u == null ? new ArrayList<Word>() : u.history));
    }

    static String emptyHistory(Store s, Req r) {
        User u = user(s, r);
        if (u == null) return "fail";
        u.history.clear();
        return "success";
    }

    static String search(Store s, Req r) {
        String value = r.param("value").trim(), city = r.param("cityId");
        int type = r.param("type").equals("0") ? 0 : 1;
        User u = user(s, r);
        if (value.isEmpty()) return "[]";
        if (u != null && (r.param("page").isEmpty() || r.param("page").equals("1"))) {
            u.history.removeIf(w -> w.selectname.equals(value) && w.type == type);
            Word w = new Word();
            w.selectname = value;
            w.type = type;
            u.history.add(0, w);
            if (u.history.size() > 10) u.history.remove(10);
        }
        List<Object> list = new ArrayList<>();
        if (type == 1) {
            for (Goods g : s.goods) {
                if (!(s.typeName(g) + " " + g.goodsname).contains(value)) continue;
                double min = Double.MAX_VALUE, max = 0;
                String storeId = null;
                for (Offer o : s.offers) {
                    if (!o.goodsId.equals(g.id) || !s.inCity(o, city)) continue;
                    if (o.price < min) { min = o.price; storeId = o.storeId; }
                    max = Math.max(max, o.price);
                }
                if (storeId == null) continue;
                list.add(map("id", g.id, "name", s.typeName(g), "goodsname", g.goodsname, "standerd", g.standerd, "path", g.path,
                        "soldCountMonth", s.sold(g), "minPrice", min, "maxPrice", max, "storeId", storeId));
            }
        } else {
            for (Shop sh : s.stores) {
                if (!sh.name.contains(value)) continue;
                int[] rt = s.rating(sh.id);
                list.add(map("id", sh.id, "storeId", sh.id, "name", sh.name, "path", sh.path,
                        "freightFree", sh.delivers.get(0).freightFree, "high_prise_rate", s.stars(sh.id), "count", rt[0],
                        "high_prise_count", rt[1], "monthsale", sh.monthsale, "buyMatch", rt[2], "buySendSpeed", rt[3],
                        "buyExpressSpeed", rt[4]));
            }
        }
        return json(page(list, r.param("page")));
    }

    // ---- goods tab

    static String catalogOne(Store s, Req r) {
        User u = user(s, r);
        List<Object> list = new ArrayList<>();
        for (Type t : s.types) {
            int n = 0;
            if (u != null) for (CartLine l : s.cartOf(u.userId)) if (s.goods(l.goodsId).typeId.equals(t.id)) n += l.count;
            list.add(map("id", t.id, "mainid", t.mainid, "name", t.name, "count", n));
        }
        return json(list);
    }

    static String catalogTwo(Store s, Req r) {
        List<Object> list = new ArrayList<>();
        for (Cond c : s.conditions)
            if (c.types == null || c.types.contains(r.param("id"))) list.add(map("id", c.id, "name", c.name, "hxpx", c.hxpx));
        return json(list);
    }

    /** Goods of the str's types (any) having all its condition ids. */
    static boolean matches(Store s, Goods g, String str) {
        List<String> types = new ArrayList<>(), conds = new ArrayList<>();
        for (String t : str.split(",")) if (!t.trim().isEmpty()) (s.type(t.trim()) != null ? types : conds).add(t.trim());
        return (types.isEmpty() || types.contains(g.typeId)) && g.conds.containsAll(conds);
    }

    static Map<String, Object> overview(Store s, Goods g, String city) {
        double min = Double.MAX_VALUE;
        for (Offer o : s.offers) if (o.goodsId.equals(g.id) && s.inCity(o, city)) min = Math.min(min, o.price);
        if (min == Double.MAX_VALUE) return null;
        return map("id", g.id, "typeId", g.typeId, "flowerId", g.typeId, "name", s.typeName(g), "goodsname", g.goodsname,
                "standerd", g.standerd, "minPrice", money(min), "pageView", String.valueOf(g.pageView), "path", g.path,
                "soldCountMonth", String.valueOf(s.sold(g)));
    }

    static String goodsList(Store s, Req r) {
        List<Object> list = new ArrayList<>();
        for (Goods g : s.goods) {
            if (!matches(s, g, r.param("str"))) continue;
            Map<String, Object> o = overview(s, g, r.param("cityId"));
            if (o != null) list.add(o);
        }
        return json(page(list, r.param("page")));
    }

    static String offersOfGoods(Store s, Req r) {
        User u = user(s, r);
        Goods g = s.goods(r.param("goodsId"));
        List<Object> list = new ArrayList<>();
        if (g == null) return "[]";
        for (Offer o : s.offers) {
            if (!o.goodsId.equals(g.id) || !s.inCity(o, r.param("cityId"))) continue;
            int[] rt = s.rating(o.storeId);
            list.add(map("id", o.id, "goodsId", o.goodsId, "storeId", o.storeId, "flowerId", g.typeId,
                    "name", s.shop(o.storeId).name, "price", money(o.price), "countNow", String.valueOf(o.countNow),
                    "countIng", String.valueOf(o.countIng), "countAll", String.valueOf(o.countNow),
                    "count", u == null ? 0 : s.cartUnits(u.userId, o.goodsId, o.storeId), "score", s.stars(o.storeId),
                    "appraise", String.valueOf(rt[0]), "arrivalTime", s.arrival(o), "buyMatch", String.valueOf(rt[2]),
                    "buySendSpeed", String.valueOf(rt[3]), "buyExpressSpeed", String.valueOf(rt[4]),
                    "createTime", o.createTime, "isdel", "0"));
        }
        return json(list);
    }

    static String goodsById(Store s, Req r) {
        Goods g = s.goods(r.param("goodsId"));
        Map<String, Object> o = g == null ? null : overview(s, g, "");
        return o == null ? "{}" : json(o);
    }

    static String cartMoney(Store s, Req r) {
        User u = user(s, r);
        return String.valueOf(u == null ? 0.0 : s.cartMoney(u.userId));
    }

    static String buyingAuthority(Store s, Req r) {
        User u = user(s, r);
        if (u == null || u.shopState == -1) return json(map("result", "false", "msg", "请先注册再购买"));
        if (!s.approved(u)) return json(map("result", "false", "msg", "noApproveOrFar"));
        if (!u.cityId.equals(r.param("cityId"))) return json(map("result", "false", "msg", "areaNoApprove"));
        return SUCCESS;
    }

    // ---- store screen

    static String storeGoods(Store s, Req r) {
        User u = user(s, r);
        Shop sh = s.shop(r.param("storeId"));
        List<Object> list = new ArrayList<>();
        if (sh != null) {
            int[] rt = s.rating(sh.id);
            for (Offer o : s.offers) {
                Goods g = s.goods(o.goodsId);
                if (!o.storeId.equals(sh.id) || !matches(s, g, r.param("str"))) continue;
                list.add(map("id", o.id, "goodsId", g.id, "storeId", sh.id, "typeId", g.typeId, "flowerId", g.typeId,
                        "name", s.typeName(g), "goodsname", g.goodsname, "standerd", g.standerd, "path", g.path,
                        "price", o.price, "countNow", o.countNow, "countIng", o.countIng, "countAll", o.countNow,
                        "arrivalTime", s.arrival(o), "soldCountMonth", o.sold, "buyMatch", rt[2], "buySendSpeed", rt[3],
                        "buyExpressSpeed", rt[4], "count", u == null ? 0 : s.cartUnits(u.userId, g.id, sh.id)));
            }
        }
        return json(map("map", map("count", String.valueOf(u == null ? 0 : s.cartUnits(u.userId)), "storeName", sh == null ? "" : sh.name),
                "map_list", page(list, r.param("page")), "total_money", u == null ? 0.0 : s.cartMoney(u.userId)));
    }

    static String storeDetail(Store s, Req r) {
        Shop sh = s.shop(r.param("storeId"));
        if (sh == null) return "{}";
        return json(map("state", 0, "info", map("path", sh.path, "storeName", sh.name, "monthsale", String.valueOf(sh.monthsale),
                "mainPro", sh.mainPro, "addr", sh.addr, "businessHours", sh.businessHours)));
    }

    static String storeAppraisals(Store s, Req r) {
        String storeId = r.param("storeId"), type = r.param("type");
        List<Appraisal> all = new ArrayList<>();
        for (Appraisal a : s.appraisals) if (a.storeId.equals(storeId)) all.add(a);
        all.sort(Comparator.comparing((Appraisal a) -> a.createTime).reversed());
        List<Object> list = new ArrayList<>();
        for (Appraisal a : all) {
            if (!type.isEmpty() && !type.equals(String.valueOf(a.buyRank))) continue;
            User u = s.user(a.userId);
            list.add(map("buyRank", a.buyRank, "phone", Store.mask(u == null ? "" : u.phone), "buyNotes", a.buyNotes,
                    "createTime", a.createTime, "backNotes", a.backNotes, "reply_time", a.reply_time));
        }
        int[] rt = s.rating(storeId);
        Object head = rt[0] == 0 ? null : map("high_prise_rate", Math.round(100f * rt[1] / rt[0]) / 100f,
                "buyExpressSpeed", rt[4], "buyMatch", rt[2], "buySendSpeed", rt[3]);
        Map<String, Object> out = map("appraisecount", rt[0], "praiseList", page(list, r.param("page")));
        if (head != null) out.put("orderAppraise", head);
        return json(out);
    }

    // ---- cart

    @SuppressWarnings("unchecked")
    static String writeCart(Store s, Req r) {
        Map<String, Object> body = ShopServer.GSON.fromJson(r.param("jsonString"), Map.class);
        User u = body == null ? null : s.user(String.valueOf(body.get("userId")));
        List<Map<String, Object>> items = body == null ? null : (List<Map<String, Object>>) body.get("jsonString");
        if (u == null || !s.approved(u)) return FAIL;
        return items == null || s.writeCart(u, items) ? SUCCESS : FAIL;
    }

    static String cartList(Store s, Req r) {
        User u = user(s, r);
        List<Object> lines = new ArrayList<>();
        if (u == null) return json(map("orderCart_list", lines, "user", map()));
        for (CartLine l : s.cartOf(u.userId)) {
            Goods g = s.goods(l.goodsId);
            Offer o = s.offer(l.goodsId, l.storeId);
            lines.add(map("id", l.id, "userId", u.userId, "goodsId", l.goodsId, "storeId", l.storeId, "price", l.price,
                    "price2", s.currentPrice(l), "count", l.count, "goodsTotal", round2(l.price * l.count),
                    "arrivalTime", o == null ? "" : s.arrival(o), "goodsName", s.typeName(g) + " " + g.goodsname,
                    "goodsPath", "http://images.example/flower/" + g.path, "storeName", s.shop(l.storeId).name,
                    "standerd", g.standerd, "countNow", o == null ? 0 : s.available(o), "state", o == null ? 1 : 0));
        }
        return json(map("orderCart_list", lines, "user", map("phone", u.phone, "name", u.name, "addr", u.addr, "headimgurl", u.headimgurl)));
    }

    static String cartSetCount(Store s, Req r) {
        CartLine l = s.line(r.param("id"));
        if (l == null || l.groupId != null || r.param("count").isEmpty()) return "false";
        Offer o = s.offer(l.goodsId, l.storeId);
        int n = Integer.parseInt(r.param("count"));
        if (o == null || n < 0 || n > s.available(o)) return "false";
        l.count = n;
        return "true";
    }

    static String cartDelete(Store s, Req r) {
        CartLine l = s.line(r.param("id"));
        return String.valueOf(l != null && s.cart.remove(l));
    }

    static String usualBuy(Store s, Req r) {
        User u = user(s, r);
        List<Object> list = new ArrayList<>();
        if (u == null) return "[]";
        List<Order> mine = ordersOf(s, u);
        Set<String> seen = new HashSet<>();
        for (Order od : mine)
            for (Detail d : od.details) {
                Offer o = s.offer(d.goodsId, od.storeId);
                if (o == null || !seen.add(o.id)) continue;
                Goods g = s.goods(o.goodsId);
                int[] rt = s.rating(o.storeId);
                list.add(map("id", o.id, "goodsId", g.id, "storeId", o.storeId, "name", s.typeName(g), "standerd", g.standerd,
                        "goodsname", g.goodsname, "buySendSpeed", rt[3] / 2, "appraise", rt[0], "buyMatch", o.sold,
                        "price", o.price, "arrivalTime", s.arrival(o), "countNow", o.countNow, "countIng", o.countIng,
                        "count", s.cartUnits(u.userId, g.id, o.storeId)));
            }
        return json(list);
    }

    // ---- checkout and payment

    static String confirmInfo(Store s, Req r) {
        User u = user(s, r);
        if (u == null) return "{}";
        List<String> ids = Arrays.asList(r.param("id").split(","));
        List<CartLine> lines = new ArrayList<>();
        for (CartLine l : s.cartOf(u.userId)) if (ids.contains(l.id)) lines.add(l);
        return confirm(s, u, lines, true);
    }

    static String confirmGroup(Store s, Req r) {
        User u = user(s, r);
        CartLine l = s.line(r.param("id"));
        if (u == null || l == null || !l.userId.equals(u.userId) || !r.param("groupId").equals(l.groupId)) return "{}";
        return confirm(s, u, List.of(l), false);
    }

    static String confirm(Store s, User u, List<CartLine> lines, boolean withCards) {
        List<String> storeIds = new ArrayList<>();
        for (CartLine l : lines) if (!storeIds.contains(l.storeId)) storeIds.add(l.storeId);
        List<Object> stores = new ArrayList<>(), delivers = new ArrayList<>(), cards = new ArrayList<>(), carts = new ArrayList<>();
        for (String id : storeIds) {
            Shop sh = s.shop(id);
            String arrival = "";
            for (CartLine l : lines) {
                Offer o = s.offer(l.goodsId, l.storeId);
                if (l.storeId.equals(id) && o != null && s.arrival(o).compareTo(arrival) > 0) arrival = s.arrival(o);
            }
            stores.add(map("storeId", id, "storeName", sh.name, "arrivalTime", arrival, "canOfflinePay", sh.canOfflinePay));
            for (Deliver d : sh.delivers)
                delivers.add(map("ID", id, "sendType", d.sendType, "name", d.name, "FREIGHT", money(d.freight),
                        "FREIGHTFREE", String.valueOf(d.freightFree), "DHTIME", d.dhTime));
        }
        for (CartLine l : lines) {
            Goods g = s.goods(l.goodsId);
            Offer o = s.offer(l.goodsId, l.storeId);
            boolean valid = o != null && l.price == s.currentPrice(l) && l.count <= s.available(o);
            carts.add(map("id", l.id, "storeId", l.storeId, "storeName", s.shop(l.storeId).name, "goodsId", g.id,
                    "goodsName", s.typeName(g) + " " + g.goodsname, "path", g.path, "price", l.price, "cartPrice", l.price,
                    "count", l.count, "countNow", o == null ? 0 : s.available(o), "goodsTotal", round2(l.price * l.count),
                    "distributorId", o == null ? "" : o.id, "isSale", 1, "state", valid ? 0 : 1));
        }
        if (withCards)
            for (Coupon c : s.couponsOf(u.userId, 0)) {
                if (c.storeId != null && !storeIds.contains(c.storeId)) continue;
                cards.add(map("id", c.id, "mainId", c.mainId, "card_id", c.card_id, "code", c.code, "title", c.title,
                        "sub_title", c.sub_title, "card_type", c.card_type, "type", "DATE_TYPE_FIX_TIME_RANGE",
                        "reduce_cost", c.reduce_cost, "discount", c.discount, "least_cost", c.least_cost,
                        "startDate", c.startDate, "endDate", c.endDate, "begin_timestamp", epoch(c.startDate),
                        "end_timestamp", epoch(c.endDate), "fixed_term", 0, "fixed_begin_term", 0,
                        "storeName", c.storeId == null ? null : s.shop(c.storeId).name));
            }
        return json(map("store_S", stores, "deliver_s", delivers, "card_S", cards, "orderCart_S", carts,
                "receiver", map("headimgurl", u.headimgurl, "name", u.name, "phone", u.phone, "addr", u.addr)));
    }
    static long epoch(String date) { return LocalDate.parse(date).atStartOfDay(ZoneId.systemDefault()).toEpochSecond(); }

    /** One unpaid main order per store from the named cart lines, totals computed here. */
    @SuppressWarnings("unchecked")
    static String placeOrders(Store s, Req r) {
        User u = s.user(r.param("userId"));
        Map<String, Object> body = ShopServer.GSON.fromJson(r.param("json"), Map.class);
        if (u == null || body == null || body.get("cartIdStr") == null) return err("订单中没有商品");
        List<String> ids = Arrays.asList(String.valueOf(body.get("cartIdStr")).split(","));
        Map<String, List<CartLine>> byStore = new LinkedHashMap<>();
        for (CartLine l : s.cart)
            if (l.userId.equals(u.userId) && ids.contains(l.id) && l.count > 0)
                byStore.computeIfAbsent(l.storeId, k -> new ArrayList<>()).add(l);
        if (byStore.isEmpty()) return err("订单中没有商品");
        Map<String, Map<String, Object>> moneys = new LinkedHashMap<>(), cards = new LinkedHashMap<>();
        if (body.get("listMoney") != null) for (Map<String, Object> e : (List<Map<String, Object>>) body.get("listMoney")) moneys.put(String.valueOf(e.get("storeId")), e);
        if (body.get("list") != null) for (Map<String, Object> e : (List<Map<String, Object>>) body.get("list")) cards.put(String.valueOf(e.get("storeId")), e);

        List<Order> made = new ArrayList<>();
        Set<Coupon> taken = new HashSet<>();
        for (Map.Entry<String, List<CartLine>> e : byStore.entrySet()) {
            Shop sh = s.shop(e.getKey());
            double goods = 0;
            for (CartLine l : e.getValue()) {
                Offer o = s.offer(l.goodsId, l.storeId);
                if (o == null) return err("商品已下架");
                if (l.groupId == null && l.price != o.price) return err("商品价格已变动，请重新下单");
                if (l.groupId != null && Store.ended(s.promo(l.groupId).endTime)) return err("活动已结束");
                if (l.count > s.available(o)) return err("库存不足");
                goods += l.price * l.count;
            }
            Map<String, Object> storeMoney = moneys.getOrDefault(sh.id, map());
            Deliver deliver = sh.delivers.get(0);
            for (Deliver d : sh.delivers) if (d.sendType.equals(String.valueOf(storeMoney.get("deliverName")))) deliver = d;
            double fee = goods < deliver.freightFree ? deliver.freight : 0;
            Coupon coupon = null;
            Map<String, Object> storeCard = cards.get(sh.id);
            String cardId = storeCard == null || storeCard.get("card_id") == null ? "" : String.valueOf(storeCard.get("card_id"));
            if (!cardId.isEmpty()) {
                for (Coupon c : s.couponsOf(u.userId, 0)) if (c.card_id.equals(cardId) && c.code.equals(String.valueOf(storeCard.get("code")))) coupon = c;
                if (coupon == null || taken.contains(coupon) || (coupon.storeId != null && !coupon.storeId.equals(sh.id))
                        || goods < coupon.least_cost) return err("优惠券不可用");
                taken.add(coupon);
            }
            Order o = new Order();
            o.userId = u.userId;
            o.storeId = sh.id;
            o.sendType = deliver.sendType;
            o.message = storeMoney.get("message") == null ? "" : String.valueOf(storeMoney.get("message"));
            o.couponTotal = coupon == null ? 0 : Store.reduction(coupon, goods);
            o.couponId = coupon == null ? null : coupon.id;
            o.allTotal = round2(goods - o.couponTotal);
            o.freightTotal = fee;
            o.payTotal = round2(o.allTotal + fee);
            for (CartLine l : e.getValue()) {
                Detail d = new Detail();
                d.goodsId = l.goodsId;
                d.price = l.price;
                d.count = l.count;
                d.groupId = l.groupId;
                d.arrivalTime = s.arrival(s.offer(l.goodsId, l.storeId));
                o.details.add(d);
            }
            made.add(o);
        }
        String time = Store.now();
        StringBuilder codes = new StringBuilder();
        for (Order o : made) {
            o.id = s.nextId("M");
            o.code = s.stamp();
            o.buyTime = time;
            o.payTime = "";
            for (Detail d : o.details) {
                d.id = s.nextId("D");
                s.offer(d.goodsId, o.storeId).countIng += d.count;
            }
            if (o.couponId != null) for (Coupon c : s.coupons) if (c.id.equals(o.couponId)) c.used = true;
            s.orders.add(o);
            codes.append(codes.length() == 0 ? "" : ",").append(o.id);
        }
        for (List<CartLine> ls : byStore.values()) s.cart.removeAll(ls);
        return json(map("errcode", "0", "ordercode", codes.toString(), "ordeje", money(Store.total(made)), "zfstate", "0"));
    }
    static String err(String message) { return json(map("errcode", message)); }

    static String payAmount(Store s, Req r) {
        User u = user(s, r);
        List<Order> list = s.unpaid(u, r.param("ordercode"));
        StringBuilder show = new StringBuilder();
        if (list != null) for (Order o : list) show.append(show.length() == 0 ? "" : ",").append(o.code);
        return json(map("ordercode", r.param("ordercode"), "ordershowcode", show.toString(),
                "ordejezf", list == null ? -1.0 : Store.total(list), "shopyue", u == null ? "0.0" : money(u.balance)));
    }

    static String payByBalance(Store s, Req r) {
        User u = user(s, r);
        List<Order> list = s.unpaid(u, r.param("orderId"));
        if (list == null) return err("订单" + r.param("orderId") + "不存在或已支付");
        double amount = Store.total(list);
        if (u.balance < amount) return err("余额不足");
        u.balance = round2(u.balance - amount);
        s.pay(u, list, 0);
        return err("0");
    }

    // ---- orders

    static List<Order> ordersOf(Store s, User u) {
        List<Order> list = new ArrayList<>();
        for (Order o : s.orders) if (o.userId.equals(u.userId)) list.add(o);
        list.sort(Comparator.comparing((Order o) -> o.buyTime).thenComparing(o -> Integer.parseInt(o.id.substring(1))).reversed());
        return list;
    }

    static String myOrders(Store s, Req r) {
        User u = user(s, r);
        if (u == null) return "[]";
        Set<String> states = new HashSet<>();
        for (String t : r.param("detailState").split(",")) if (!t.trim().isEmpty()) states.add(t.trim());
        List<Object> list = new ArrayList<>();
        for (Order o : ordersOf(s, u)) {
            if (!r.param("mainState").isEmpty() && !r.param("mainState").equals(String.valueOf(o.mainState))) continue;
            List<Object> details = new ArrayList<>();
            for (Detail d : o.details) {
                if (!states.isEmpty() && !states.contains(String.valueOf(d.state))) continue;
                Goods g = s.goods(d.goodsId);
                double total = d.refund != null && d.state >= 5 && d.state != 7 ? d.refund.money : d.price * d.count;
                details.add(map("id", d.id, "goodsName", s.typeName(g) + " " + g.goodsname, "goodsPath", g.path,
                        "arrivalTime", d.arrivalTime, "price", money(d.price), "count", String.valueOf(d.count),
                        "goodsTotal", money(total), "state", String.valueOf(d.state), "status", Store.status(d.state)));
            }
            if (details.isEmpty()) continue;
            Shop sh = s.shop(o.storeId);
            list.add(map("id", o.id, "code", o.code, "storeId", sh.id, "storeName", sh.name, "storePhone", sh.phone,
                    "allTotal", money(o.allTotal), "freightTotal", money(o.freightTotal), "buyTime", o.buyTime, "detailList", details));
        }
        return json(page(list, r.param("page")));
    }

    static String orderCounts(Store s, Req r) {
        User u = user(s, r);
        List<Object> list = new ArrayList<>();
        if (u == null) return "[]";
        for (int state = 0; state <= 8; state++) {
            int n = 0;
            for (Order o : ordersOf(s, u))
                for (Detail d : o.details) if (d.state == state) { n++; break; }
            if (n > 0) list.add(map("state", state, "count", n));
        }
        return json(list);
    }

    static String cancelOrder(Store s, Req r) {
        return s.cancel(s.order(r.param("orderId"))) ? SUCCESS : FAIL;
    }

    /** The detail, if it belongs to the user named by the request. */
    static Detail ownDetail(Store s, Req r) {
        Detail d = s.detail(r.param("detailId"));
        User u = user(s, r);
        return d == null || u == null || !s.orderOf(d).userId.equals(u.userId) ? null : d;
    }

    static String confirmReceipt(Store s, Req r) {
        Detail d = ownDetail(s, r);
        if (d == null || d.state != 2) return FAIL;
        d.state = 3;
        return SUCCESS;
    }

    static String orderDetail(Store s, Req r) {
        User u = user(s, r);
        Order o = s.order(r.param("mainId"));
        if (u == null || o == null || !o.userId.equals(u.userId)) return "{}";
        Shop sh = s.shop(o.storeId);
        List<Object> details = new ArrayList<>();
        for (Detail d : o.details) {
            Goods g = s.goods(d.goodsId);
            details.add(map("id", d.id, "storeId", sh.id, "storeName", sh.name, "goodsPath", g.path,
                    "goodsName", s.typeName(g) + " " + g.goodsname, "goodsCode", g.id, "price", money(d.price),
                    "count", String.valueOf(d.count), "state", String.valueOf(d.state)));
        }
        return json(map("user", map("personName", u.name, "phone", u.phone, "addr", u.addr),
                "orderMain", map("id", o.id, "freightTotal", money(o.freightTotal), "couponTotal", money(o.couponTotal),
                        "payTotal", money(o.payTotal), "payTime", o.payTime, "detail_S", details)));
    }

    static String refund(Store s, Req r) {
        Detail d = ownDetail(s, r);
        if (d == null || d.state != 7) return json(map("result", "该商品当前不能退款"));
        Order o = s.orderOf(d);
        User u = s.user(o.userId);
        double amount = round2(d.price * d.count);
        d.state = 6;
        d.refund = new Store.Refund();
        d.refund.type = 3;
        d.refund.money = amount;
        d.refund.reason = "";
        d.refund.remark = "";
        d.refund.status = "refunded";
        s.offer(d.goodsId, o.storeId).countNow += d.count;
        u.balance = round2(u.balance + amount);
        s.addFinance(u, amount, o.id, 2);
        return SUCCESS;
    }

    static String applyRefund(Store s, Req r) {
        Detail d = ownDetail(s, r);
        if (d == null) return FAIL;
        if (d.refund != null && !"refused".equals(d.refund.status)) return json(map("result", "exists"));
        if (d.state != 1 && d.state != 2 && d.state != 3 && d.state != 8) return FAIL;
        for (String pic : r.param("picIds").split(",")) if (!pic.isEmpty() && !s.uploads.containsKey(pic)) return FAIL;
        double amount = r.param("money").isEmpty() ? 0 : Double.parseDouble(r.param("money"));
        if (amount <= 0 || amount > round2(d.price * d.count) || r.param("reason").isEmpty()
                || !(r.param("type").equals("1") || r.param("type").equals("2") || r.param("type").equals("3"))) return FAIL;
        d.refund = new Store.Refund();
        d.refund.type = Integer.parseInt(r.param("type"));
        d.refund.money = round2(amount);
        d.refund.reason = r.param("reason");
        d.refund.remark = r.param("remark");
        d.refund.status = "pending";
        for (String pic : r.param("picIds").split(",")) if (!pic.isEmpty()) d.refund.picIds.add(pic);
        d.state = 5;
        return SUCCESS;
    }

    static String logistics(Store s, Req r) {
        Detail d = s.detail(r.param("detailId"));
        return json(d == null ? new ArrayList<>() : d.logistics);
    }

    static String appraise(Store s, Req r) {
        Detail d = ownDetail(s, r);
        if (d == null || d.state != 3) return FAIL;
        for (Appraisal a : s.appraisals) if (d.id.equals(a.detailId)) return FAIL;
        Appraisal a = new Appraisal();
        a.detailId = d.id;
        a.storeId = s.orderOf(d).storeId;
        a.userId = s.orderOf(d).userId;
        a.buyRank = score(r.param("buyRank"), 2, 0);
        a.buyMatch = score(r.param("buyMatch"), 10, 10);
        a.buySendSpeed = score(r.param("buySendSpeed"), 10, 10);
        a.buyExpressSpeed = score(r.param("buyExpressSpeed"), 10, 10);
        a.buyNotes = r.param("buyNotes");
        a.createTime = Store.now();
        a.backNotes = "";
        a.reply_time = "";
        s.appraisals.add(a);
        d.state = 4;
        return SUCCESS;
    }
    static int score(String v, int max, int def) {
        int n = v.isEmpty() ? def : (int) Double.parseDouble(v);
        return Math.max(0, Math.min(max, n));
    }

    // ---- account, coupons, points, balance

    static String account(Store s, Req r) {
        User u = user(s, r);
        if (u == null) return "{}";
        return json(map("NAME", u.name, "money", money(u.balance), "integral", String.valueOf(u.points), "headimgurl", u.headimgurl));
    }

    static String couponCount(Store s, Req r) {
        User u = user(s, r);
        return "{\"coupons_count\":" + (u == null ? 0 : s.couponsOf(u.userId, 0).size()) + "}";
    }

    static String myCoupons(Store s, Req r) {
        User u = user(s, r);
        List<Object> list = new ArrayList<>();
        if (u == null || r.param("type").isEmpty()) return "[]";
        for (Coupon c : s.couponsOf(u.userId, Integer.parseInt(r.param("type"))))
            list.add(map("mainId", c.mainId, "card_type", c.card_type, "reduce_cost", num(c.reduce_cost),
                    "storeName", c.storeId == null ? null : s.shop(c.storeId).name, "startDate", c.startDate, "endDate", c.endDate));
        return json(list);
    }

    static String couponDetail(Store s, Req r) {
        User u = user(s, r);
        Coupon found = null;
        for (Coupon c : s.coupons)
            if (c.mainId.equals(r.param("mainId")) && (found == null || (u != null && c.userId.equals(u.userId)))) found = c;
        if (found == null) return "{}";
        return json(map("card_type", found.card_type, "reduce_cost", num(found.reduce_cost), "startTime", found.startDate,
                "endTime", found.endDate, "least_cost", num(found.least_cost)));
    }

    static String myPoints(Store s, Req r) {
        User u = user(s, r);
        return "{\"integral\":\"" + (u == null ? 0 : u.points) + "\"}";
    }

    static String pointRows(Store s, Req r) {
        User u = user(s, r);
        List<Object> list = new ArrayList<>();
        if (u != null) {
            List<PointRow> rows = new ArrayList<>();
            for (PointRow p : s.points)
                if (p.userId.equals(u.userId) && (r.param("intotal").isEmpty() || r.param("intotal").equals("1") == p.integral > 0)) rows.add(p);
            rows.sort(Comparator.comparing((PointRow p) -> p.time).reversed());
            for (PointRow p : page(rows, r.param("page")))
                list.add(map("integral", (p.integral > 0 ? "+" : "") + p.integral, "code", p.code, "time", p.time, "type", p.type));
        }
        return json(map("integralDetail", list));
    }

    /** type omitted: all rows; 1: money in; 2: money out. */
    static String financeRows(Store s, Req r) {
        User u = user(s, r);
        List<Object> list = new ArrayList<>();
        if (u != null) {
            List<Finance> rows = new ArrayList<>();
            String t = r.param("type");
            for (Finance f : s.finance)
                if (f.userId.equals(u.userId) && (t.isEmpty() || t.equals("0") || t.equals("1") == f.money > 0)) rows.add(f);
            rows.sort(Comparator.comparing((Finance f) -> f.createTime).reversed());
            for (Finance f : page(rows, r.param("page")))
                list.add(map("money", (f.money > 0 ? "+" : "") + money(f.money), "turnoverNo", f.turnoverNo, "orderId", f.orderId,
                        "create_time", f.createTime, "state", String.valueOf(f.state)));
        }
        return json(map("financeDetail_S", list));
    }

    static String chargeMoney(Store s, Req r) {
        List<Object> list = new ArrayList<>();
        for (String v : s.rechargeMoney) list.add(map("money", v));
        return json(list);
    }

    static String balance(Store s, Req r) {
        User u = user(s, r);
        return u == null ? "0.0" : money(u.balance);
    }

    static String recharge(Store s, Req r) {
        User u = user(s, r);
        if (u == null || !s.rechargeMoney.contains(r.param("money"))) return FAIL;
        Recharge re = new Recharge();
        re.code = "R" + s.stamp();
        re.userId = u.userId;
        re.money = Double.parseDouble(r.param("money"));
        s.recharges.add(re);
        return json(map("rechargeCode", re.code));
    }

    // ---- profile and phone

    static String regInfo(Store s, Req r) {
        User u = user(s, r);
        if (u == null) return "{}";
        return json(map("shopName", u.shopName, "addr", u.addr, "provId", u.provId, "cityId", u.cityId, "areaId", u.areaId,
                "shopState", u.shopState, "state", u.state));
    }

    static String areas(Store s, Req r) {
        List<Object> list = new ArrayList<>();
        String deep = r.param("deep").isEmpty() ? "1" : r.param("deep");
        for (Area a : s.areas)
            if (String.valueOf(a.deep).equals(deep) && (deep.equals("1") || a.pid.equals(r.param("id")))) list.add(map("id", a.id, "text", a.text));
        return json(list);
    }

    static String updateRegister(Store s, Req r) {
        User u = user(s, r);
        Area prov = s.area(r.param("provId")), city = s.area(r.param("cityId")), area = s.area(r.param("areaId"));
        if (u == null || prov == null || city == null || area == null || prov.deep != 1 || !city.pid.equals(prov.id)
                || !area.pid.equals(city.id) || r.param("shopName").trim().isEmpty() || r.param("addr").trim().isEmpty()) return FAIL;
        u.provId = prov.id;
        u.cityId = city.id;
        u.areaId = area.id;
        u.shopName = r.param("shopName").trim();
        u.addr = r.param("addr").trim();
        if (u.shopState == -1) u.state = u.shopState = 0; // the registered shop goes under review
        return SUCCESS;
    }

    /** A six-digit code per phone, kept until it is used, so a repeated request gets the same code. */
    static String sendCode(Store s, Req r) {
        String phone = r.param("mobile");
        if (!phone.matches("1\\d{10}")) return FAIL;
        return json(map("code", s.smsCodes.computeIfAbsent(phone, k -> String.format("%06d", RANDOM.nextInt(1000000)))));
    }

    static String codeForNewPhone(Store s, Req r) {
        String phone = r.param("phone");
        if (!phone.matches("1\\d{10}") || s.userByPhone(phone) != null) return FAIL;
        return json(map("code", s.smsCodes.computeIfAbsent(phone, k -> String.format("%06d", RANDOM.nextInt(1000000)))));
    }

    static String updatePhone(Store s, Req r) {
        User u = user(s, r);
        String phone = r.param("phone");
        String code = s.smsCodes.get(phone);
        if (u == null || !phone.matches("1\\d{10}") || s.userByPhone(phone) != null || code == null || !code.equals(r.param("code"))) return FAIL;
        u.phone = phone;
        s.smsCodes.remove(phone);
        return SUCCESS;
    }
}
