package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static server.BackendServer.*;

/**
 * Part of the stand-in for this product's backend: home page, search, new-member gift, daily
 * sign-in, scanning, notices, and the hair-removal campaign with its questionnaire (h5/...).
 */
final class Home {
    private Home() {
    }

    /** The flash-sale session shown on the home page: the running one, else the next one. */
    static JsonObject msTime(BackendServer s) {
        long now = now();
        JsonObject act = s.rows("acts").stream().filter(a -> i(a, "is_show") == 1 && l(a, "end_time") > now)
                .min(Comparator.comparingLong(a -> l(a, "start_time") <= now ? l(a, "end_time") - 1_000_000_000L : l(a, "start_time"))).orElse(null);
        return act == null ? null : o("server_time", time(now), "start_time", time(l(act, "start_time")),
                "end_time", time(l(act, "end_time")), "process", l(act, "start_time") <= now ? "进行中" : "即将开始");
    }

    private static boolean giftTaken(BackendServer s, JsonObject u, String device) {
        return (u != null && i(u, "gift") == 1)
                || (!device.isEmpty() && s.db.getAsJsonArray("giftDevices").contains(GSON.toJsonTree(device)));
    }

    private static String day(long t) {
        return fmt(t, "yyyy-MM-dd");
    }

    private static List<JsonObject> campaignGoods(BackendServer s) {
        return s.rows("goods").stream().filter(g -> i(g, "tuomao") == 1 && i(g, "goods_status") == 1)
                .map(g -> Catalogue.goodItem(s, g)).collect(Collectors.toList());
    }

    static void install(BackendServer s) {
        s.on("flow/appIndex/1.0", r -> {
            JsonObject home = s.db.getAsJsonObject("home").deepCopy();
            home.add("MSTime", GSON.toJsonTree(msTime(s)));
            home.add("caseList", GSON.toJsonTree(s.rows("cases").stream().sorted(Comparator.comparingInt(c -> -i(c, "weight")))
                    .limit(4).map(c -> Catalogue.caseItem(s, c)).collect(Collectors.toList())));
            home.add("goodList", GSON.toJsonTree(s.rows("goods").stream().filter(g -> i(g, "recommend") == 1 && i(g, "goods_status") == 1)
                    .map(g -> Catalogue.goodItem(s, g)).collect(Collectors.toList())));
            return home;
        });
        s.on("flow/search/1.0", r -> {
            String k = r.str("keyword");
            if (k.isEmpty()) {
                throw fail("请输入搜索关键词");
            }
            List<JsonObject> found = r.num("type", 1) == 2
                    ? s.rows("cases").stream().filter(c -> s(c, "title").contains(k)).map(c -> Catalogue.caseItem(s, c)).collect(Collectors.toList())
                    : s.rows("goods").stream().filter(g -> i(g, "goods_status") == 1 && (s(g, "good_name").contains(k) || s(g, "good_description").contains(k)))
                    .map(g -> Catalogue.goodItem(s, g)).collect(Collectors.toList());
            if (found.isEmpty()) {
                throw new Fail(404, "没有找到与“" + k + "”相关的" + (r.num("type", 1) == 2 ? "案例" : "项目"));
            }
            return r.page(found);
        });
        s.on("api/act/xinren.html", r -> {
            if (giftTaken(s, r.userOpt(), r.str("device_id"))) {
                throw fail("新人礼包已领取");
            }
            return o("img_src", s(s.db, "xinrenImg"));
        });
        s.on("api/act/newMemberGift.html", r -> {
            JsonObject u = r.user();
            if (giftTaken(s, u, r.str("device_id"))) {
                throw fail("您已领取过新人礼包");
            }
            Orders.grant(s, i(u, "uid"), "xinren");
            u.addProperty("gift", 1);
            if (r.has("device_id")) {
                s.db.getAsJsonArray("giftDevices").add(r.str("device_id"));
            }
            r.msg = "领取成功，新人礼包已放入您的优惠券账户";
            return null;
        });
        s.on("user/getSign.html", r -> {
            JsonObject u = r.user();
            JsonArray signs = u.getAsJsonArray("sign_time");
            boolean today = false;
            for (JsonElement e : signs) {
                today |= day(e.getAsLong()).equals(day(now()));
            }
            return o("is_today_signed", today ? 1 : 0, "totalSignCount", signs.size(), "need_sign_days", 7 - signs.size() % 7,
                    "map", o("img_src", s(s.db, "signImg")));
        });
        s.on("user/signNow.html", r -> {
            JsonObject u = r.user();
            JsonArray signs = u.getAsJsonArray("sign_time");
            for (JsonElement e : signs) {
                if (day(e.getAsLong()).equals(day(now()))) {
                    throw fail("今天已经签到过了，明天再来吧");
                }
            }
            signs.add(now());
            inc(u, "rebateValue", 1);
            inc(u, "rebateTotal", 1);
            r.msg = "签到成功，返利余额+1";
            return null;
        });
        s.on("Qrcode/scan.html", r -> {
            String text = r.str("params");
            if (text.matches("https?://.+")) {
                return o("url", text, "msg", "");
            }
            if (text.startsWith("FN-QUEUE-")) {
                JsonObject a = Orders.queue(s, r.user(), text.substring(9));
                String msg = "取号成功，您的号码是" + s(a, "sort_num");
                return o("url", "my://cmd=qrcode&argu=" + GSON.toJson(o("msg", msg, "code", 200, "page", "appoint", "pay_money", "")), "msg", msg);
            }
            throw fail("无法识别的二维码");
        });
        s.on("api/notice/getAll.html", r -> {
            JsonObject u = r.userOpt();
            List<JsonObject> all = s.rows("notices").stream().sorted(Comparator.comparingLong(n -> -l(n, "created_time")))
                    .map(n -> {
                        JsonObject o = n.deepCopy();
                        o.addProperty("time", time(l(n, "created_time")));
                        return o;
                    }).collect(Collectors.toList());
            if (u != null) {
                u.addProperty("notice_time", now());
            }
            return r.page(all);
        });
        s.on("h5/tuomao.html", r -> {
            JsonObject u = r.userOpt();
            JsonObject c = s.db.getAsJsonObject("campaign").deepCopy();
            int uid = u == null ? 0 : i(u, "uid");
            // The gift is got once the questionnaire is in: sharing then claims the coupon.
            c.addProperty("is_got", u != null && (i(u, "ask") == 1 || i(u, "campaign") == 1) ? 1 : 0);
            // Each visit is logged with what the page was opened with (e.g. its link's apiParams).
            JsonObject params = new JsonObject();
            r.p.forEach((k, v) -> params.addProperty(k, v));
            params.remove("token");
            s.add("campaignVisits", o("uid", uid, "params", params, "created_time", now()));
            c.addProperty("value_1", String.valueOf(u == null ? 0 : i(u, "shares")));
            c.addProperty("value_2", String.valueOf(s.rows("coupons").stream().filter(x -> i(x, "uid") == uid && s(x, "from").equals("tuomao")).count()));
            List<JsonObject> goods = campaignGoods(s);
            c.add("recommendGoods", GSON.toJsonTree(goods.subList(0, Math.min(10, goods.size()))));
            return c;
        });
        s.on("tuomao_good_list.html", r -> r.page(campaignGoods(s)));
        s.on("h5/winTuomaoCoupon.html", r -> {
            JsonObject u = r.user();
            // Every share counts; the coupon comes with the first one only.
            inc(u, "shares", 1);
            if (i(u, "campaign") == 1) {
                r.msg = "您已领取过脱毛优惠券，感谢分享";
                return null;
            }
            Orders.grant(s, i(u, "uid"), "tuomao");
            u.addProperty("campaign", 1);
            r.msg = "领取成功，优惠券已放入您的账户";
            return null;
        });
        s.on("h5/getAskList.html", r -> s.db.getAsJsonArray("asks"));
        s.on("h5/submitAsk.html", r -> {
            JsonObject u = r.user();
            if (i(u, "ask") == 1) {
                throw fail("您已提交过问卷，礼包已领取");
            }
            JsonObject answers;
            try {
                answers = JsonParser.parseString(r.str("data")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw fail("问卷数据有误");
            }
            for (JsonObject q : s.rows("asks")) {
                String a = s(answers, s(q, "qid"));
                if (a.isEmpty()) {
                    throw fail("您还未完成问卷题目：" + s(q, "q_title"));
                }
                if (i(q, "type") == 1) {
                    String[] ids = a.split(",");
                    for (String id : ids) {
                        boolean known = false;
                        for (JsonElement it : q.getAsJsonArray("items")) {
                            known |= s(it.getAsJsonObject(), "item_id").equals(id.trim());
                        }
                        if (!known || (ids.length > 1 && i(q, "is_multiple") != 1)) {
                            throw fail("问卷答案有误：" + s(q, "q_title"));
                        }
                    }
                }
            }
            s.add("answers", o("uid", i(u, "uid"), "data", answers, "created_time", now()));
            u.addProperty("ask", 1);
            r.msg = "提交成功";
            return null;
        });
    }
}
