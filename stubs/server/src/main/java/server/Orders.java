package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static server.BackendServer.*;

/**
 * Part of the stand-in for this product's backend: order data, placing orders (flash-sale ones
 * too), order lists and details, cancel/remove, payment signs, order/coupon QR codes, order
 * comments, coupons and gifts, appointments and the in-store queue. An unpaid order lapses
 * after 30 minutes; payment itself arrives only through pay() (the provider's notification).
 */
final class Orders {
    static final long PAY_WINDOW = 1800;
    static final int[] HOURS = {9, 10, 14, 15, 16};

    private Orders() {
    }

    /** 1 usable, 2 used, 3 expired. */
    static int status(JsonObject c) {
        return i(c, "status") == 1 && l(c, "coupon_end_time") < now() ? 3 : i(c, "status");
    }

    static JsonObject coupon(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.addProperty("status", status(c));
        return o;
    }

    /** Gives the user the coupons of a template set in seed.json (couponTemplates). */
    static void grant(BackendServer s, int uid, String set) {
        for (JsonElement e : s.db.getAsJsonObject("couponTemplates").getAsJsonArray(set)) {
            JsonObject t = e.getAsJsonObject();
            int id = s.nextId("coupons", "id");
            JsonObject c = pick(t, "coupon_name", "price", "when_total_fee", "note", "type", "h5");
            c.addProperty("id", id);
            c.addProperty("uid", uid);
            c.addProperty("coupon_id", String.valueOf(88000000 + id));
            c.addProperty("coupon_begin_time", now());
            c.addProperty("coupon_end_time", now() + i(t, "days") * 86400L);
            c.addProperty("status", 1);
            c.addProperty("from", set);
            s.add("coupons", c);
        }
    }

    static JsonObject order(BackendServer s, Req r) {
        JsonObject o = s.find("orders", "order_id", r.str(r.has("order_id") ? "order_id" : "out_trade_no"));
        if (o == null || i(o, "uid") != r.uid()) {
            throw new Fail(404, "订单不存在");
        }
        return o;
    }

    static JsonObject unpaid(BackendServer s, Req r) {
        JsonObject o = order(s, r);
        if (i(o, "status") == 2) {
            throw fail("订单已取消");
        }
        if (i(o, "is_payed") == 1) {
            throw fail("订单已支付");
        }
        return o;
    }

    /** The app's Order / OrderDetail. */
    static JsonObject item(BackendServer s, JsonObject o) {
        JsonObject x = o.deepCopy();
        x.addProperty("price_int", d(o, "price"));
        x.addProperty("original_price_int", (int) d(o, "good_original_price"));
        x.addProperty("real_pay", d(o, "total_price"));
        x.addProperty("real_pay_int", d(o, "total_price"));
        x.addProperty("list_img_src", s.img("good" + i(o, "good_id")));
        x.addProperty("left_pay_time", String.valueOf(Math.max(0, (l(o, "created_time") + PAY_WINDOW - now() + 59) / 60)));
        return x;
    }

    /** Cancels an unpaid order: the coupon, the rebate and the stock come back. */
    static void cancel(BackendServer s, JsonObject o) {
        o.addProperty("status", 2);
        JsonObject c = s.find("coupons", "coupon_id", s(o, "coupon_used_id"));
        if (c != null) {
            c.addProperty("status", 1);
        }
        JsonObject u = s.userById(i(o, "uid"));
        if (u != null) {
            inc(u, "rebateValue", d(o, "rebate_used"));
        }
        JsonObject a = s.find("acts", "act_id", i(o, "act_id"));
        JsonObject g = s.find("goods", "good_id", i(o, "good_id"));
        if (a != null) {
            inc(a, "stock", i(o, "amount"));
            inc(a, "saledCount", -i(o, "amount"));
        } else if (g != null && has(g, "stock")) {
            inc(g, "stock", i(o, "amount"));
        }
    }

    static void expire(BackendServer s) {
        for (JsonObject o : s.rows("orders")) {
            if (i(o, "status") == 0 && i(o, "is_payed") == 0 && l(o, "created_time") + PAY_WINDOW < now()) {
                cancel(s, o);
            }
        }
    }

    static boolean pay(BackendServer s, String id) {
        JsonObject o = s.find("orders", "order_id", id);
        if (o == null || i(o, "status") != 0 || i(o, "is_payed") != 0) {
            return false;
        }
        o.addProperty("is_payed", 1);
        o.addProperty("pay_time", now());
        return true;
    }

    static String link(String msg, int code, String page, String payMoney) {
        return "my://cmd=qrcode&argu=" + GSON.toJson(o("msg", msg, "code", code, "page", page, "pay_money", payMoney));
    }

    /** The counter scans an order or coupon code: the order is used (and the inviter rebated), the coupon used. */
    static String cashierScan(BackendServer s, String text) {
        if (text.startsWith("FN-ORDER-")) {
            JsonObject o = s.find("orders", "order_id", text.substring(9));
            if (o == null || i(o, "status") != 0 || i(o, "is_payed") != 1) {
                return link("该订单不可使用", 400, "orderDetail", "");
            }
            o.addProperty("status", 1);
            o.addProperty("used_time", now());
            JsonObject buyer = s.userById(i(o, "uid"));
            JsonObject inv = buyer == null ? null : s.userById(i(buyer, "inviter"));
            if (inv != null) {
                double bonus = money(d(o, "total_price") * 0.05);
                s.add("rebateLogs", o("id", s.nextId("rebateLogs", "id"), "uid", i(inv, "uid"), "from_uid", i(buyer, "uid"),
                        "price", d(o, "total_price"), "bonus", bonus, "at", now()));
                if (Wallet.partner(inv)) {
                    inc(inv, "cash", bonus);
                    inc(inv, "total_cash", bonus);
                    Wallet.log(s, inv, "好友消费返佣", bonus);
                } else {
                    inc(inv, "rebateValue", bonus);
                    inc(inv, "rebateTotal", bonus);
                }
            }
            return link("消费成功", 200, "orderDetail", String.format("%.2f", d(o, "total_price")));
        }
        JsonObject c = text.startsWith("FN-COUPON-") ? s.find("coupons", "coupon_id", text.substring(10)) : null;
        if (c == null || status(c) != 1) {
            return link("无效的二维码", 400, "coupon", "");
        }
        c.addProperty("status", 2);
        return link("优惠券已使用", 200, "coupon", "");
    }

    static String digest(String alg, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(alg).digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object place(BackendServer s, Req r, boolean flash) {
        JsonObject u = r.user();
        JsonObject g = Catalogue.good(s, r.num("good_id", 0));
        int amount = r.num("amount", 1), pay = r.num("which_pay", 1);
        if (amount < 1) {
            throw fail("购买数量有误");
        }
        if (pay != 1 && pay != 2) {
            throw fail("请选择支付方式");
        }
        if (i(g, "goods_status") != 1) {
            throw fail("该项目已下架");
        }
        double price = d(g, "good_price");
        JsonObject act = null;
        if (flash) {
            act = s.find("acts", "act_id", r.num("act_id", 0));
            if (act == null || i(act, "gid") != i(g, "good_id")) {
                throw fail("秒杀活动不存在");
            }
            if (now() < l(act, "start_time")) {
                throw fail("秒杀尚未开始");
            }
            if (now() >= l(act, "end_time")) {
                throw fail("秒杀已结束");
            }
            if (i(act, "stock") < amount) {
                throw fail("手慢了，已抢完");
            }
            price = d(act, "price");
        } else if (has(g, "stock") && i(g, "stock") < amount) {
            throw fail("库存不足");
        }
        double sub = money(price * amount), total = sub;
        JsonObject c = null;
        if (r.has("coupon_used_id")) {
            c = s.find("coupons", "coupon_id", r.str("coupon_used_id"));
            if (c == null || i(c, "uid") != i(u, "uid") || status(c) != 1 || i(c, "type") == 2 || d(c, "when_total_fee") > sub) {
                throw fail("优惠券不可用");
            }
            total -= d(c, "price");
        }
        double rebate = r.num("enable_rebate", 0) == 1 ? money(Math.min(d(u, "rebateValue"), Math.max(0, total))) : 0;
        total = Math.max(0, money(total - rebate));
        if (c != null) {
            c.addProperty("status", 2);
        }
        inc(u, "rebateValue", -rebate);
        if (act != null) {
            inc(act, "stock", -amount);
            inc(act, "saledCount", amount);
            if (i(act, "stock") == 0) {
                act.addProperty("sold_out_time", now());
            }
        } else if (has(g, "stock")) {
            inc(g, "stock", -amount);
        }
        String id = String.valueOf(s.nextId("orders", "order_id"));
        s.add("orders", o("order_id", id, "uid", i(u, "uid"), "good_id", i(g, "good_id"), "good_name", s(g, "good_name"),
                "good_description", s(g, "good_description"), "act_id", act == null ? 0 : i(act, "act_id"), "amount", amount,
                "price", price, "good_original_price", d(g, "good_original_price"), "coupon_used_id", c == null ? "" : s(c, "coupon_id"),
                "coupon_price", c == null ? 0 : d(c, "price"), "rebate_used", rebate, "total_price", total, "which_pay", pay,
                "pay_note", pay == 1 ? "支付宝" : "微信", "status", 0, "is_payed", total == 0 ? 1 : 0, "is_commented", 0, "cash_payed", 0,
                "created_time", now(), "pay_time", total == 0 ? now() : 0, "mobile", r.str("mobile"), "note", r.str("note")));
        r.msg = total == 0 ? "下单成功，订单已支付" : "下单成功，请在30分钟内付款";
        return o("good_name", s(g, "good_name"), "total_fee", total, "which_pay", pay, "out_trade_no", id);
    }

    /** Creates an in-store queue entry (source 1) for today. */
    static JsonObject queue(BackendServer s, JsonObject u, String projectId) {
        JsonObject p = s.find("appointProjects", "project_id", projectId);
        if (p == null) {
            throw fail("无效的取号二维码");
        }
        String today = fmt(now(), "yyyy-MM-dd");
        long n = s.rows("appoints").stream().filter(a -> i(a, "source") == 1 && s(a, "appoint_date").equals(today)).count();
        return s.add("appoints", o("id", s.nextId("appoints", "id"), "uid", i(u, "uid"), "project_id", i(p, "project_id"), "source", 1,
                "appoint_date", today, "appoint_time", fmt(now(), "HH:mm"), "time_id", "", "sort_num", String.format("A%03d", n + 1), "created_time", now()));
    }

    private static List<JsonObject> slots(BackendServer s, JsonObject p) {
        List<JsonObject> l = new ArrayList<>();
        for (int day = 1; day <= 3; day++) {
            long t = now() + day * 86400L;
            for (int h : HOURS) {
                String id = fmt(t, "yyyyMMdd") + String.format("%02d", h);
                if (s.rows("appoints").stream().noneMatch(a -> i(a, "project_id") == i(p, "project_id") && s(a, "time_id").equals(id))) {
                    l.add(o("time_id", id, "title", fmt(t, "MM-dd EEEE ") + String.format("%02d:00-%02d:00", h, h + 1)));
                }
            }
        }
        return l;
    }

    private static JsonObject project(BackendServer s, Req r) {
        JsonObject p = s.find("appointProjects", "project_id", r.num("project_id", 0));
        if (p == null) {
            throw new Fail(404, "预约项目不存在");
        }
        return p;
    }

    static void install(BackendServer s) {
        s.on("flow/orderData/1.0", r -> {
            JsonObject u = r.user();
            JsonObject g = Catalogue.good(s, r.num("good_id", 0));
            JsonObject a = s.find("acts", "act_id", r.num("act_id", 0));
            double price = a != null && i(a, "gid") == i(g, "good_id") ? d(a, "price") : d(g, "good_price");
            double sub = price * Math.max(1, r.num("good_num", 1));
            return o("goodInfo", o("good_id", i(g, "good_id"), "good_name", s(g, "good_name"), "good_price", price,
                            "good_original_price", d(g, "good_original_price"), "detail_img_src", s.img("good" + i(g, "good_id") + "_1")),
                    "myCoupon", s.rows("coupons").stream().filter(c -> i(c, "uid") == i(u, "uid") && status(c) == 1 && i(c, "type") != 2
                            && d(c, "when_total_fee") <= sub && l(c, "coupon_begin_time") <= now()).map(Orders::coupon).collect(Collectors.toList()),
                    "myRebate", o("rebateValue", d(u, "rebateValue")));
        });
        s.on("flow/addOrder/1.0", r -> place(s, r, false));
        s.on("api/act/miaosha.html", r -> place(s, r, true));
        s.on("api/order/getAll.html", r -> {
            int uid = r.uid();
            return r.page(s.rows("orders").stream().filter(o -> i(o, "uid") == uid)
                    .filter(o -> (!r.has("status") || r.num("status", 0) == i(o, "status")) && (!r.has("is_payed") || r.num("is_payed", 0) == i(o, "is_payed"))
                            && (!r.has("is_commented") || r.num("is_commented", 0) == i(o, "is_commented")))
                    .sorted(Comparator.comparingLong(o -> -l(o, "created_time"))).map(o -> item(s, o)).collect(Collectors.toList()));
        });
        s.on("flow/orderDetail/1.0", r -> {
            JsonObject o = order(s, r);
            JsonObject g = s.find("goods", "good_id", i(o, "good_id"));
            JsonObject info = g == null ? o("good_id", i(o, "good_id"), "good_name", s(o, "good_name")) : Catalogue.detail(s, g);
            info.addProperty("good_price", d(o, "price"));
            return o("goodInfo", info, "orderDetail", item(s, o));
        });
        s.on("flow/cancelOrder/1.0", r -> {
            JsonObject o = order(s, r);
            if (i(o, "status") != 0 || i(o, "is_payed") != 0) {
                throw fail("该订单不能取消");
            }
            cancel(s, o);
            r.msg = "订单已取消";
            return null;
        });
        Route remove = r -> {
            JsonObject o = order(s, r);
            if (i(o, "status") == 0 && i(o, "is_payed") == 1) {
                throw fail("已支付未使用的订单不能删除");
            }
            if (i(o, "status") == 0) {
                cancel(s, o);
            }
            s.db.getAsJsonArray("orders").remove(o);
            r.msg = "订单已删除";
            return null;
        };
        s.on("api/order/remove.html", remove);
        s.on("myorder/orderOp", r -> {
            if (r.str("op").equals("delete")) {
                return remove.serve(r);
            }
            throw fail("不支持的操作");
        });
        s.on("api/order/getAlipaySign.html", r -> {
            JsonObject o = unpaid(s, r);
            String content = "app_id=2021000000000000&biz_content=" + GSON.toJson(o("out_trade_no", s(o, "order_id"),
                    "total_amount", String.format("%.2f", d(o, "total_price")), "subject", s(o, "good_name"), "product_code", "QUICK_MSECURITY_PAY"))
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + time(now()) + "&version=1.0";
            // Alipay's sign_type=RSA2 means an RSA signature with SHA-256, made with the
            // merchant's private key over the sorted parameters, which the Alipay client checks.
            // Here sign is only the Base64 of the uppercase hex SHA-256 of the content with a
            // fixed suffix, so Alipay would not accept this order string. Alipay also URL-encodes
            // each value in the order string, while here only sign is encoded.
            String sign = java.util.Base64.getEncoder().encodeToString(digest("SHA-256", content + "stand-in-key").getBytes(StandardCharsets.UTF_8));
            return content + "&sign=" + URLEncoder.encode(sign, StandardCharsets.UTF_8);
        });
        s.on("api/order/getWXpayPreOrder.html", r -> {
            JsonObject o = unpaid(s, r);
            // WeChat Pay hands out prepayid from its unified-order API. Here it is built locally
            // from the order id and random hex, so the WeChat client would not start a payment
            // with it.
            JsonObject w = o("appid", "wx0000000000000000", "noncestr", hex(16), "package", "Sign=WXPay", "partnerid", "1900000000",
                    "prepayid", "wx" + s(o, "order_id") + hex(8), "timestamp", String.valueOf(now()));
            StringBuilder sb = new StringBuilder();
            w.entrySet().forEach(e -> sb.append(e.getKey()).append('=').append(e.getValue().getAsString()).append('&'));
            w.addProperty("sign", digest("MD5", sb + "key=stand-in-key"));
            return w;
        });
        s.on("api/order/orderCompleteQrcode.html", r -> {
            JsonObject o = order(s, r);
            if (i(o, "status") != 0 || i(o, "is_payed") != 1) {
                throw fail(i(o, "is_payed") == 0 ? "订单未支付" : "订单已使用或已取消");
            }
            return s.qr("FN-ORDER-" + s(o, "order_id"));
        });
        s.on("flow/addOrderComment/1.0", r -> {
            JsonObject u = r.user();
            JsonObject o = order(s, r);
            if (i(o, "status") != 1) {
                throw fail("订单未使用，暂不能评价");
            }
            if (i(o, "is_commented") == 1) {
                throw fail("该订单已评价");
            }
            if (r.str("comment").isEmpty()) {
                throw fail("请输入评价内容");
            }
            int star = Math.max(1, Math.min(5, r.num("star", 5)));
            s.add("comments", o("comment_id", s.nextId("comments", "comment_id"), "good_id", i(o, "good_id"), "order_id", s(o, "order_id"),
                    "uid", i(u, "uid"), "comment", r.str("comment"), "star", star, "effect_star", r.num("effect_star", star),
                    "wait_star", r.num("wait_star", star), "hospital_star", r.num("hospital_star", star), "doctor_star", r.num("doctor_star", star),
                    "created_time", now()));
            o.addProperty("is_commented", 1);
            r.msg = "评价成功，感谢您的反馈";
            return null;
        });
        s.on("api/coupon/getMyCoupon.html", r -> {
            int uid = r.uid();
            return s.rows("coupons").stream().filter(c -> i(c, "uid") == uid)
                    .filter(c -> (!r.has("status") || r.num("status", 0) == status(c)) && (!r.has("type") || r.num("type", 0) == i(c, "type")))
                    .sorted(Comparator.comparingLong(c -> -l(c, "coupon_end_time"))).map(Orders::coupon).collect(Collectors.toList());
        });
        s.on("api/user/couponQrcode.html", r -> {
            JsonObject c = s.find("coupons", "coupon_id", r.str("coupon_id"));
            if (c == null || i(c, "uid") != r.uid()) {
                throw new Fail(404, "优惠券不存在");
            }
            if (status(c) != 1) {
                throw fail("该优惠券不可用");
            }
            return s.qr("FN-COUPON-" + s(c, "coupon_id"));
        });
        s.on("appoint/getCategoryAndProject.html", r -> {
            JsonObject child = new JsonObject();
            for (JsonObject c : s.rows("appointCats")) {
                child.add(s(c, "cate_id"), GSON.toJsonTree(s.rows("appointProjects").stream().filter(p -> i(p, "cate_id") == i(c, "cate_id"))
                        .map(p -> pick(p, "project_id", "project_title", "note")).collect(Collectors.toList())));
            }
            return o("root", s.rows("appointCats"), "child", child);
        });
        s.on("appoint/getCanAppointTime.html", r -> slots(s, project(s, r)));
        s.on("flow/addAppoint/1.0", r -> {
            JsonObject u = r.user();
            JsonObject p = project(s, r);
            String id = r.str("time_id");
            if (slots(s, p).stream().noneMatch(t -> s(t, "time_id").equals(id))) {
                if (s.rows("appoints").stream().anyMatch(a -> i(a, "project_id") == i(p, "project_id") && s(a, "time_id").equals(id))) {
                    throw fail("该时间段已被预约，请选择其他时间");
                }
                throw fail("请选择有效的预约时间");
            }
            String date = id.substring(0, 4) + "-" + id.substring(4, 6) + "-" + id.substring(6, 8);
            int h = Integer.parseInt(id.substring(8));
            long n = s.rows("appoints").stream().filter(a -> i(a, "source") == 0 && s(a, "appoint_date").equals(date)).count();
            s.add("appoints", o("id", s.nextId("appoints", "id"), "uid", i(u, "uid"), "project_id", i(p, "project_id"), "source", 0,
                    "appoint_date", date, "appoint_time", String.format("%02d:00-%02d:00", h, h + 1), "time_id", id,
                    "sort_num", String.format("B%03d", n + 1), "created_time", now()));
            r.msg = "预约成功，请按时到院";
            return null;
        });
        s.on("appoint/getAll.html", r -> {
            int uid = r.uid();
            String today = fmt(now(), "yyyy-MM-dd");
            List<JsonObject> all = s.rows("appoints");
            return all.stream().filter(a -> i(a, "uid") == uid).sorted(Comparator.comparingLong(a -> -l(a, "created_time"))).map(a -> {
                JsonObject p = s.find("appointProjects", "project_id", i(a, "project_id"));
                JsonObject c = s.find("appointCats", "cate_id", i(p, "cate_id"));
                boolean past = s(a, "appoint_date").compareTo(today) < 0;
                long wait = all.stream().filter(b -> i(b, "source") == i(a, "source") && s(b, "appoint_date").equals(s(a, "appoint_date"))
                        && s(b, "sort_num").compareTo(s(a, "sort_num")) < 0).count();
                JsonObject o = pick(a, "source", "appoint_date", "appoint_time", "sort_num");
                o.addProperty("cate_name", s(c, "cate_name"));
                o.addProperty("project_title", s(p, "project_title"));
                o.addProperty("wait_num", past ? 0 : wait);
                o.addProperty("status_text", past ? "已过期" : i(a, "source") == 1 ? "排队中" : "待到院");
                o.addProperty("status_color", past ? "#999999" : "#FF6600");
                return o;
            }).collect(Collectors.toList());
        });
    }
}
