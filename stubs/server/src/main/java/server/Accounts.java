package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static server.BackendServer.*;

/**
 * Part of the stand-in for this product's backend: start, accounts and profile paths (boot image,
 * login, SMS code, register, passwords, nickname, logout, user centre, user info, avatar, upload,
 * share link, feedback).
 */
final class Accounts {
    private Accounts() {
    }

    static boolean mobileOk(String m) {
        return m.matches("1\\d{10}");
    }

    static boolean passwordOk(String p) {
        return p.matches("\\S{6,16}");
    }

    /** The app's UserInfo bean for u; the token is the session's. */
    static JsonObject info(BackendServer s, JsonObject u, String token) {
        int uid = i(u, "uid");
        long coupons = s.rows("coupons").stream().filter(c -> i(c, "uid") == uid && Orders.status(c) == 1 && i(c, "type") != 2).count();
        long weal = s.rows("coupons").stream().filter(c -> i(c, "uid") == uid && Orders.status(c) == 1 && i(c, "type") == 2).count();
        JsonObject o = pick(u, "uid", "truename", "face", "mobile", "rebateValue", "regist_time", "depart_id", "cert_info");
        o.addProperty("token", token);
        o.addProperty("money", money(d(u, "cash") + d(u, "rebateValue")));
        o.addProperty("coupon_num", coupons);
        o.addProperty("weal_num", weal);
        o.addProperty("is_delete", 0);
        return o;
    }

    /** The user's verified code for mobile: refused when wrong; used up when right. */
    private static void checkCode(BackendServer s, Req r, String mobile) {
        String code = s.smsCodes.get(mobile);
        if (code == null || !code.equals(r.str("rcode"))) {
            throw fail("验证码错误");
        }
        s.smsCodes.remove(mobile);
    }

    static void install(BackendServer s) {
        s.on("api/adv/getBootImg.html", r -> {
            JsonObject boot = s.db.getAsJsonObject("boot");
            return boot == null || boot.size() == 0 ? new JsonArray() : boot;
        });
        s.on("flow/login/1.0", r -> {
            JsonObject u = s.find("users", "mobile", r.str("mobile"));
            if (u == null) {
                throw fail("该手机号尚未注册");
            }
            if (!s(u, "psd").equals(r.str("psd"))) {
                throw fail("密码错误");
            }
            String token = hex(16);
            s.tokens.put(token, i(u, "uid"));
            r.msg = "登录成功";
            return info(s, u, token);
        });
        s.on("api/sms/sendCode.html", r -> {
            String mobile = r.str("mobile");
            if (!mobileOk(mobile)) {
                throw fail("请输入正确的手机号");
            }
            String code = String.format("%06d", RND.nextInt(1000000));
            s.smsCodes.put(mobile, code);
            System.out.println("[SMS] " + mobile + " 验证码 " + code);
            r.msg = "验证码已发送";
            return null;
        });
        s.on("api/user/regist.html", r -> {
            String mobile = r.str("mobile"), psd = r.str("psd");
            if (!mobileOk(mobile)) {
                throw fail("请输入正确的手机号");
            }
            if (s.find("users", "mobile", mobile) != null) {
                throw fail("该手机号已注册");
            }
            if (!passwordOk(psd)) {
                throw fail("密码为6-16位，不能含空格");
            }
            checkCode(s, r, mobile);
            s.add("users", o("uid", s.nextId("users", "uid"), "mobile", mobile, "psd", psd, "truename", "用户" + mobile.substring(7),
                    "face", "", "regist_time", now(), "depart_id", 1, "cash", 0, "total_cash", 0, "rebateValue", 0, "rebateTotal", 0,
                    "cert_info", new JsonArray(), "sign_time", new JsonArray()));
            r.msg = "注册成功";
            return null;
        });
        s.on("api/user/changePassword.html", r -> {
            JsonObject u = s.find("users", "mobile", r.str("mobile"));
            if (u == null) {
                throw fail("该手机号尚未注册");
            }
            if (!passwordOk(r.str("psd"))) {
                throw fail("密码为6-16位，不能含空格");
            }
            checkCode(s, r, r.str("mobile"));
            u.addProperty("psd", r.str("psd"));
            r.msg = "密码修改成功，请重新登录";
            return null;
        });
        s.on("flow/updatePsd/1.0", r -> {
            JsonObject u = r.user();
            if (!s(u, "psd").equals(r.str("old_psd"))) {
                throw fail("原密码错误");
            }
            if (!passwordOk(r.str("psd"))) {
                throw fail("密码为6-16位，不能含空格");
            }
            u.addProperty("psd", r.str("psd"));
            r.msg = "密码修改成功";
            return null;
        });
        s.on("flow/updateTruename/1.0", r -> {
            JsonObject u = r.user();
            String name = r.str("truename");
            if (name.length() < 2 || name.length() > 30) {
                throw fail("昵称长度为2-30个字符");
            }
            u.addProperty("truename", name);
            r.msg = "昵称修改成功";
            return null;
        });
        s.on("flow/logout/1.0", r -> {
            r.user();
            s.tokens.remove(r.token());
            r.msg = "已退出登录";
            return null;
        });
        s.on("flow/userCenter/1.0", r -> {
            JsonObject u = r.user();
            int uid = i(u, "uid");
            long unread = s.rows("notices").stream().filter(n -> l(n, "created_time") > l(u, "notice_time")).count();
            return o("个人信息", info(s, u, r.token()),
                    "我的返利", o("cash", d(u, "cash"), "rebateValue", d(u, "rebateValue")),
                    "新消息数", o("num", unread),
                    "hotLine", s(s.db, "hotLine"),
                    "orderNum", String.valueOf(s.rows("orders").stream().filter(x -> i(x, "uid") == uid && i(x, "status") != 2).count()),
                    "appoint", s.rows("appoints").stream().filter(x -> i(x, "uid") == uid).count());
        });
        s.on("api/user/info.html", r -> {
            JsonObject u = r.user();
            JsonObject o = info(s, u, r.token());
            JsonArray certs = u.getAsJsonArray("cert_info");
            if (certs != null && certs.size() > 0) {
                certs.get(0).getAsJsonObject().entrySet().forEach(e -> o.add(e.getKey(), e.getValue().deepCopy()));
                o.addProperty("uid", i(u, "uid"));
            }
            return o;
        });
        s.on("api/user/updateFace.html", r -> {
            JsonObject u = r.user();
            if (!r.has("face")) {
                throw fail("请先上传头像");
            }
            u.addProperty("face", r.str("face"));
            r.msg = "头像修改成功";
            return info(s, u, r.token());
        });
        s.on("api/upload/uploadImg.html", r -> {
            r.user();
            if (r.fileData.isEmpty()) {
                throw fail("请选择图片");
            }
            String url = null;
            for (int k = 0; k < r.fileData.size(); k++) {
                String u = s.keep(r.fileNames.get(k)[1], r.fileData.get(k));
                url = url == null ? u : url;
            }
            r.msg = "上传成功";
            return url;
        });
        s.on("api/user/getToken.html", r -> {
            if (!r.has("app_key")) {
                throw fail("app_key不能为空");
            }
            return o("token", hex(16));
        });
        Route share = r -> {
            JsonObject u = r.userOpt();
            JsonObject sh = s.db.getAsJsonObject("share").deepCopy();
            sh.addProperty("url", s(sh, "url") + "?inviter=" + (u == null ? 0 : i(u, "uid")));
            return sh;
        };
        s.on("api/user/shareUser.html", share);
        s.on("flow/inviteFriend/1.0", share);
        s.on("flow/addFeedback/1.0", r -> {
            JsonObject u = r.user();
            if (r.str("content").isEmpty()) {
                throw fail("请输入反馈内容");
            }
            s.add("feedback", o("id", s.nextId("feedback", "id"), "uid", i(u, "uid"), "content", r.str("content"), "created_time", now()));
            r.msg = "感谢您的反馈";
            return null;
        });
    }
}
