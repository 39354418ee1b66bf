package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static server.BackendServer.*;

/**
 * Part of the stand-in for this product's backend: the catalogue (categories, goods, goods detail,
 * comments, flash sales), doctors and cases.
 */
final class Catalogue {
    private Catalogue() {
    }

    static JsonObject good(BackendServer s, int id) {
        JsonObject g = s.find("goods", "good_id", id);
        if (g == null) {
            throw new Fail(404, "项目不存在或已下架");
        }
        return g;
    }

    static int bought(BackendServer s, JsonObject g) {
        return i(g, "sold") + s.rows("orders").stream().filter(o -> i(o, "good_id") == i(g, "good_id") && i(o, "is_payed") == 1)
                .mapToInt(o -> i(o, "amount")).sum();
    }

    static long comments(BackendServer s, JsonObject g) {
        return s.rows("comments").stream().filter(c -> i(c, "good_id") == i(g, "good_id")).count();
    }

    /** The app's GoodsBean. */
    static JsonObject goodItem(BackendServer s, JsonObject g) {
        return o("good_id", i(g, "good_id"), "good_name", s(g, "good_name"), "sale_price", d(g, "good_price"),
                "original_price", d(g, "good_original_price"), "list_img_src", s.img("good" + i(g, "good_id")),
                "read_num", i(g, "read_num"), "comment_num", comments(s, g), "buy_person_num", bought(s, g),
                "activity_label", g.get("activity_label"));
    }

    /** The goods detail fields (GoodInfo), images included. */
    static JsonObject detail(BackendServer s, JsonObject g) {
        int id = i(g, "good_id");
        JsonObject o = pick(g, "good_id", "good_name", "good_price", "good_original_price", "activity_label", "good_description",
                "need_time", "good_detail", "stock", "goods_status", "read_num");
        JsonArray images = new JsonArray();
        for (int n = 1; n <= 3; n++) {
            String src = s.img("good" + id + "_" + n);
            images.add(o("img_id", id * 10 + n, "good_id", id, "big_img_src", src, "list_img_src", src, "detail_img_src", src,
                    "is_cover", n == 1 ? 1 : 0, "sort", n, "created_time", l(g, "created_time")));
        }
        o.add("images", images);
        o.addProperty("list_img_src", s.img("good" + id));
        o.addProperty("detail_img_src", s.img("good" + id + "_1"));
        o.addProperty("big_img_src", s.img("good" + id + "_1"));
        o.addProperty("comment_num", comments(s, g));
        return o;
    }

    /** The app's SeckillGoodsBean. */
    static JsonObject actItem(BackendServer s, JsonObject a) {
        JsonObject g = good(s, i(a, "gid"));
        long now = now(), start = l(a, "start_time"), end = l(a, "end_time");
        JsonObject o = pick(a, "act_id", "gid", "title", "subtitle", "price", "stock", "saledCount", "is_show");
        o.addProperty("start_time", time(start));
        o.addProperty("end_time", time(end));
        o.addProperty("list_img_src", s.img("good" + i(g, "good_id")));
        o.addProperty("good_original_price", d(g, "good_original_price"));
        o.addProperty("read_num", i(g, "read_num"));
        o.addProperty("sale_over_time", has(a, "sold_out_time") ? "已于" + fmt(l(a, "sold_out_time"), "HH:mm:ss") + "抢完" : "已抢完");
        o.add("time_show", now < start ? o("text", "距开始", "time", start - now, "num", i(a, "stock"))
                : now < end ? o("text", "距结束", "time", end - now, "num", i(a, "stock")) : o("text", "本场结束", "time", 0, "num", 0));
        return o;
    }

    static JsonObject doctorItem(JsonObject d) {
        return pick(d, "doctor_id", "doctor_name", "doctor_img", "doctor_honor", "doctor_desc");
    }

    /** The app's CaseListEntity (without the content). */
    static JsonObject caseItem(BackendServer s, JsonObject c) {
        JsonObject o = pick(c, "case_id", "title", "doctor_id", "part_id", "weight");
        o.addProperty("read_time", i(c, "reads"));
        o.addProperty("img_src", s.img("case" + i(c, "case_id")));
        o.addProperty("before_img", s.img("case" + i(c, "case_id") + "_before"));
        o.addProperty("time", fmt(l(c, "created_time"), "yyyy-MM-dd"));
        o.addProperty("operated_time", fmt(l(c, "created_time"), "yyyy-MM-dd"));
        JsonObject d = s.find("doctors", "doctor_id", i(c, "doctor_id"));
        if (d != null) {
            doctorItem(d).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        }
        return o;
    }

    private static long dayStart(String day) {
        try {
            if (day.matches("-?\\d{1,3}")) {
                day = fmt(now() + Integer.parseInt(day) * 86400L, "yyyy-MM-dd");
            } else if (day.isEmpty()) {
                day = fmt(now(), "yyyy-MM-dd");
            }
            return new SimpleDateFormat("yyyy-MM-dd").parse(day.substring(0, Math.min(10, day.length()))).getTime() / 1000;
        } catch (ParseException | RuntimeException e) {
            throw fail("日期格式错误");
        }
    }

    private static boolean is(Req r, String k, int value) {
        return r.num(k, 0) == 0 || r.num(k, 0) == value;
    }

    static void install(BackendServer s) {
        s.on("api/good/getAllCategoryData.html", r -> {
            List<JsonObject> all = s.rows("categories");
            JsonObject child = new JsonObject();
            List<JsonObject> roots = all.stream().filter(c -> i(c, "pid") == 0).collect(Collectors.toList());
            for (JsonObject root : roots) {
                child.add(s(root, "cate_code"), GSON.toJsonTree(all.stream().filter(c -> i(c, "pid") == i(root, "category_id")).collect(Collectors.toList())));
            }
            return o("root", roots, "child", child);
        });
        s.on("case/allCategory.html", r -> s.rows("categories").stream().filter(c -> i(c, "pid") == 0).map(root -> {
            JsonObject o = root.deepCopy();
            o.add("child", GSON.toJsonTree(s.rows("categories").stream().filter(c -> i(c, "pid") == i(root, "category_id")).collect(Collectors.toList())));
            return o;
        }).collect(Collectors.toList()));
        s.on("api/good/getAll.html", r -> {
            Stream<JsonObject> goods = s.rows("goods").stream().filter(g -> i(g, "goods_status") == 1);
            if (r.num("root_cate", 0) == 23) {
                goods = goods.sorted(Comparator.comparingInt(g -> -bought(s, g)));
            } else {
                goods = goods.filter(g -> is(r, "root_cate", i(g, "root")) && is(r, "good_category", i(g, "cate")));
            }
            return r.page(goods.map(g -> goodItem(s, g)).collect(Collectors.toList()));
        });
        s.on("flow/goodDetail/1.0", r -> {
            JsonObject g = good(s, r.num("good_id", 0));
            inc(g, "read_num", 1);
            return o("goodInfo", detail(s, g), "online_chat", o("doctor", i(g, "doctor_id")), "buyed_num", o("buy_person_num", bought(s, g)));
        });
        s.on("api/good/getOne.html", r -> {
            JsonObject a = s.find("acts", "act_id", r.num("act_id", 0));
            if (a == null || i(a, "gid") != r.num("good_id", 0)) {
                throw new Fail(404, "秒杀活动不存在");
            }
            JsonObject g = good(s, i(a, "gid"));
            inc(g, "read_num", 1);
            JsonObject o = detail(s, g);
            JsonObject item = actItem(s, a);
            o.addProperty("good_price", d(a, "price"));
            o.addProperty("stock", i(a, "stock"));
            o.add("online_chat", o("doctor", i(g, "doctor_id")));
            o.addProperty("server_time", time(now()));
            for (String k : new String[]{"act_id", "start_time", "end_time", "sale_over_time", "saledCount"}) {
                o.add(k, item.get(k));
            }
            return o;
        });
        s.on("api/comment/getAll.html", r -> {
            int tab = r.num("star", 0), good = r.num("good_id", 0);
            return r.page(s.rows("comments").stream().filter(c -> i(c, "good_id") == good)
                    .filter(c -> tab == 0 || (tab == 1 ? i(c, "star") >= 4 : tab == 2 ? i(c, "star") == 3 : i(c, "star") <= 2))
                    .sorted(Comparator.comparingLong(c -> -l(c, "created_time"))).map(c -> {
                        JsonObject u = s.userById(i(c, "uid"));
                        JsonObject o = pick(c, "comment_id", "comment", "star", "created_time");
                        o.addProperty("truename", u != null ? s(u, "truename") : s(c, "truename"));
                        o.addProperty("faceUrl", u != null ? s(u, "face") : s(c, "faceUrl"));
                        return o;
                    }).collect(Collectors.toList()));
        });
        s.on("api/act/goodList.html", r -> {
            long from = dayStart(r.str("day")), to = from + 86400;
            return o("serverTime", time(now()), "list", s.rows("acts").stream()
                    .filter(a -> i(a, "is_show") == 1 && l(a, "start_time") < to && l(a, "end_time") > from)
                    .sorted(Comparator.comparingLong(a -> l(a, "start_time"))).map(a -> actItem(s, a)).collect(Collectors.toList()));
        });
        s.on("doctor/getAll.html", r -> r.page(s.rows("doctors").stream().filter(d -> is(r, "part_id", i(d, "part_id")))
                .map(Catalogue::doctorItem).collect(Collectors.toList())));
        s.on("case/getProfessor.html", r -> s.rows("doctors").stream()
                .filter(d -> is(r, "part_id", i(d, "part_id")) && (!r.has("is_profession") || r.num("is_profession", 0) == i(d, "is_profession")))
                .map(Catalogue::doctorItem).collect(Collectors.toList()));
        s.on("case/getAll.html", r -> r.page(s.rows("cases").stream()
                .filter(c -> is(r, "root_cate", i(c, "root_cate")) && is(r, "part_id", i(c, "part_id")) && is(r, "doctor_id", i(c, "doctor_id")))
                .sorted(Comparator.comparingLong(c -> -l(c, "created_time"))).map(c -> caseItem(s, c)).collect(Collectors.toList())));
        s.on("case/getOne.html", r -> {
            JsonObject c = s.find("cases", "case_id", r.num("case_id", 0));
            if (c == null) {
                throw new Fail(404, "案例不存在");
            }
            inc(c, "reads", 1);
            JsonObject o = pick(c, "case_id", "title", "content");
            o.addProperty("read_time", i(c, "reads"));
            return o;
        });
        s.on("flow/doctorHome/1.0", r -> {
            JsonObject d = s.find("doctors", "doctor_id", r.num("doctor_id", 0));
            if (d == null) {
                throw new Fail(404, "医生不存在");
            }
            int id = i(d, "doctor_id");
            return o("doctorInfo", doctorItem(d),
                    "doctorCases", s.rows("cases").stream().filter(c -> i(c, "doctor_id") == id).map(c -> caseItem(s, c)).collect(Collectors.toList()),
                    "doctorGoods", s.rows("goods").stream().filter(g -> i(g, "doctor_id") == id && i(g, "goods_status") == 1)
                            .map(g -> goodItem(s, g)).collect(Collectors.toList()));
        });
        s.on("case/getGoodCase.html", r -> s.rows("cases").stream()
                .filter(c -> i(c, "good_id") == r.num("good_id", 0) && is(r, "doctor_id", i(c, "doctor_id")))
                .findFirst().map(c -> caseItem(s, c)).orElse(null));
    }
}
