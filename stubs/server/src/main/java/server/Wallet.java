package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static server.BackendServer.*;

/**
 * Part of the stand-in for this product's backend: wallet (cash, money log, withdrawals), bank
 * cards and banks, partner dashboard, rebates and their rules, and the user's QR codes. Withdraw
 * rules as the screens state them: at least 200, once a month, a fee of 2 taken from the amount.
 */
final class Wallet {
    static final double MIN_WITHDRAW = 200, FEE = 2;

    private Wallet() {
    }

    static boolean partner(JsonObject u) {
        JsonArray certs = u.getAsJsonArray("cert_info");
        return certs != null && certs.size() > 0 && i(certs.get(0).getAsJsonObject(), "is_cert_pass") == 1;
    }

    static void log(BackendServer s, JsonObject u, String note, double cash) {
        s.add("moneyLogs", o("id", s.nextId("moneyLogs", "id"), "uid", i(u, "uid"), "note", note, "cash", cash, "at", now()));
    }

    private static boolean withdrewThisMonth(BackendServer s, int uid) {
        return s.rows("withdrawals").stream().anyMatch(w -> i(w, "uid") == uid && fmt(l(w, "at"), "yyyy-MM").equals(fmt(now(), "yyyy-MM")));
    }

    private static List<JsonObject> mine(BackendServer s, String table, int uid) {
        return s.rows(table).stream().filter(x -> i(x, "uid") == uid).sorted(Comparator.comparingLong(x -> -l(x, "at"))).collect(Collectors.toList());
    }

    private static String name(BackendServer s, int uid) {
        JsonObject u = s.userById(uid);
        return u == null ? "" : s(u, "truename");
    }

    /** Pays the amount from the cash balance of the user whose FN-USER- or FN-REBATE- code the counter scans. */
    static String cashierPay(BackendServer s, String text, double amount) {
        JsonObject u = text.matches("FN-(USER|REBATE)-\\d+") ? s.userById(Integer.parseInt(text.replaceAll("\\D", ""))) : null;
        double pay = money(amount);
        if (u == null || pay <= 0) {
            return Orders.link("无效的二维码", 400, "cash", "");
        }
        if (pay > d(u, "cash")) {
            return Orders.link("余额不足", 400, "cash", "");
        }
        inc(u, "cash", -pay);
        log(s, u, "到院消费", -pay);
        return Orders.link("付款成功", 200, "cash", String.format("%.2f", pay));
    }

    static void install(BackendServer s) {
        s.on("user/getMoneyLog.html", r -> r.page(mine(s, "moneyLogs", r.uid()).stream()
                .map(m -> o("time", fmt(l(m, "at"), "EEE MM-dd"), "note", s(m, "note"), "cash", d(m, "cash"))).collect(Collectors.toList())));
        s.on("user/getCashInfo.html", r -> {
            JsonObject u = r.user();
            return o("cash", d(u, "cash"), "withdrawCash", withdrewThisMonth(s, i(u, "uid")) ? 0 : d(u, "cash"));
        });
        s.on("flow/partner/1.0", r -> {
            JsonObject u = r.user();
            List<JsonObject> invited = s.rows("users").stream().filter(x -> i(x, "inviter") == i(u, "uid")).collect(Collectors.toList());
            long buyers = invited.stream().filter(x -> s.rows("orders").stream().anyMatch(o -> i(o, "uid") == i(x, "uid") && i(o, "is_payed") == 1)).count();
            return o("rebateIntroduce", s.db.getAsJsonObject("articles").get("partner"),
                    "myRebate", o("cash", d(u, "cash"), "totalCash", d(u, "total_cash")),
                    "partnerData", o("partnerNum", buyers, "registNum", invited.size(), "totalRebate", d(u, "total_cash")));
        });
        s.on("api/rebate/getMyRebateValue.html", r -> {
            JsonObject u = r.user();
            return o("rebateTotal", d(u, "rebateTotal"), "rebateValue", d(u, "rebateValue"));
        });
        s.on("api/bank/getAll.html", r -> s.db.getAsJsonArray("banks"));
        s.on("bank/getMyBankList.html", r -> {
            JsonObject u = r.user();
            return o("bankList", s.rows("cards").stream().filter(c -> i(c, "uid") == i(u, "uid"))
                    .map(c -> pick(c, "ub_id", "bank_id", "name", "bank_card", "bank_acount", "icon")).collect(Collectors.toList()), "myCash", d(u, "cash"));
        });
        s.on("bank/add.html", r -> {
            JsonObject u = r.user();
            String card = r.str("bank_card").replace(" ", "");
            JsonObject bank = s.find("banks", "bank_id", r.num("bank_id", 0));
            if (!card.matches("\\d{12,19}")) {
                throw fail("请填写正确的银行帐号");
            }
            if (bank == null) {
                throw fail("请选择银行");
            }
            if (s.rows("cards").stream().anyMatch(c -> i(c, "uid") == i(u, "uid") && s(c, "bank_card").equals(card))) {
                throw fail("该银行卡已添加");
            }
            s.add("cards", o("ub_id", s.nextId("cards", "ub_id"), "uid", i(u, "uid"), "bank_id", i(bank, "bank_id"), "name", s(bank, "name"),
                    "icon", s(bank, "icon"), "bank_card", card, "bank_acount", r.str("bank_acount")));
            r.msg = "银行卡添加成功";
            return null;
        });
        s.on("bank/deleteAddress.html", r -> {
            JsonObject c = s.find("cards", "ub_id", r.num("ub_id", 0));
            if (c == null || i(c, "uid") != r.uid()) {
                throw new Fail(404, "银行卡不存在");
            }
            s.db.getAsJsonArray("cards").remove(c);
            r.msg = "银行卡已删除";
            return null;
        });
        s.on("user/withDraw.html", r -> {
            JsonObject u = r.user();
            double amount = money(r.dbl("money"));
            JsonObject c = s.find("cards", "ub_id", r.num("ubank_id", 0));
            if (c == null || i(c, "uid") != i(u, "uid")) {
                throw fail("请选择提现的银行卡");
            }
            if (amount < MIN_WITHDRAW) {
                throw fail("提现金额不少于200元");
            }
            if (amount > d(u, "cash")) {
                throw fail("提现金额不能大于现金余额");
            }
            if (withdrewThisMonth(s, i(u, "uid"))) {
                throw fail("每人每月只能提现一次");
            }
            inc(u, "cash", -amount);
            log(s, u, "提现（含手续费2元）", -amount);
            s.add("withdrawals", o("id", s.nextId("withdrawals", "id"), "uid", i(u, "uid"), "money", amount, "fee", FEE,
                    "real_money", money(amount - FEE), "ub_id", i(c, "ub_id"), "bank_name", s(c, "name"), "bank_card", s(c, "bank_card"),
                    "status", 0, "status_text", "处理中", "at", now()));
            r.msg = "提现申请已提交，将在10个工作日内到账";
            return null;
        });
        s.on("user/getWithDrawLog.html", r -> mine(s, "withdrawals", r.uid()).stream().map(w -> {
            JsonObject o = pick(w, "id", "money", "fee", "real_money", "bank_name", "bank_card", "status", "status_text");
            o.addProperty("time", fmt(l(w, "at"), "yyyy-MM-dd HH:mm"));
            return o;
        }).collect(Collectors.toList()));
        s.on("api/rebate/getAll.html", r -> s.rows("rebateLogs").stream().sorted(Comparator.comparingLong(x -> -l(x, "at"))).limit(20)
                .map(x -> o("truename", name(s, i(x, "uid")), "time", fmt(l(x, "at"), "yyyy-MM-dd HH:mm"), "bonus", d(x, "bonus")))
                .collect(Collectors.toList()));
        s.on("api/rebate/getAllByUid.html", r -> r.page(mine(s, "rebateLogs", r.uid()).stream()
                .map(x -> o("truename", name(s, i(x, "from_uid")), "time", fmt(l(x, "at"), "yyyy-MM-dd HH:mm"), "bonus", d(x, "bonus"), "price", d(x, "price")))
                .collect(Collectors.toList())));
        s.on("api/article/getRebateIntroduce.html", r -> s.db.getAsJsonObject("articles").get("rebate"));
        s.on("api/user/ucQrcode.html", r -> s.qr("FN-USER-" + r.uid()));
        s.on("api/user/rebateQrcode.html", r -> s.qr("FN-REBATE-" + r.uid()));
    }
}
