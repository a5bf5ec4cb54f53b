/*
 * Stand-in server area of the app's backend (which can't be had): its functions for money and
 * withdrawals (see StubServer), over the ledger in data/money.json: `money_accounts` (balance and
 * withdrawal switch per username), `money_records` (229 rows), `withdraw_ways` (226/227) and
 * `withdrawals` (230/231). 228 balance, 229 records (10 a page), 226 ways, 227 save a way, 230
 * withdraw, 231 withdrawal records.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static server.AccountArea.reply;
import static server.AccountArea.text;

public final class MoneyArea implements Area {
    static final int PAGE = 10;

    public void install(Routes routes) {
        routes.function("228", (request, store) -> {
            JsonObject account = account(store, text(request, "username"));
            if (account == null) {
                return reply("1", "账户不存在");
            }
            JsonObject reply = reply("0", "");
            for (String key : new String[]{"available_money", "popup_tips", "withdrawal_flag", "notice"}) {
                reply.addProperty(key, text(account, key));
            }
            return reply;
        });
        routes.function("229", (request, store) -> {
            String username = text(request, "username");
            String type = text(request, "type");
            int page = Math.max(1, Integer.parseInt(text(request, "page").isEmpty() ? "1" : text(request, "page")));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : store.array("money_records")) {
                JsonObject row = e.getAsJsonObject();
                if (username.equals(text(row, "username")) && (type.isEmpty() || type.equals(text(row, "type")))) {
                    rows.add(row);
                }
            }
            rows.sort((a, b) -> text(b, "indate").compareTo(text(a, "indate")));
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * PAGE; i < Math.min(rows.size(), page * PAGE); i++) {
                data.add(strip(rows.get(i)));
            }
            JsonObject reply = reply("0", "");
            reply.add("data", data);
            return reply;
        });
        routes.function("226", (request, store) -> {
            JsonObject reply = reply("0", "");
            reply.add("data", mine(store, "withdraw_ways", text(request, "username"), "", false));
            return reply;
        });
        routes.function("227", (request, store) -> {
            String username = text(request, "username");
            String category = text(request, "category");
            if (account(store, username) == null) {
                return reply("1", "账户不存在");
            }
            if (!category.equals("0") && !category.equals("1") && !category.equals("2")) {
                return reply("1", "提现方式不正确");
            }
            JsonObject way = null;
            for (JsonElement e : store.array("withdraw_ways")) {
                JsonObject w = e.getAsJsonObject();
                if (username.equals(text(w, "username")) && category.equals(text(w, "category"))) {
                    way = w;
                }
            }
            if (way == null) {
                way = new JsonObject();
                way.addProperty("username", username);
                way.addProperty("category", category);
                way.addProperty("title", category.equals("0") ? "支付宝" : category.equals("1") ? "微信" : "银行卡");
                way.addProperty("link_key", String.valueOf(store.array("withdraw_ways").size() + 1));
                way.addProperty("isDefault", "0");
                store.array("withdraw_ways").add(way);
            }
            for (String key : new String[]{"account_name", "identity_no", "account_no", "account_bank", "wx_code"}) {
                if (request.has(key)) way.addProperty(key, text(request, key));
            }
            return reply("0", "保存成功");
        });
        routes.function("230", (request, store) -> {
            String username = text(request, "username");
            JsonObject account = account(store, username);
            if (account == null) {
                return reply("1", "账户不存在");
            }
            if (!"1".equals(text(account, "withdrawal_flag"))) {
                return reply("1", "提现功能暂未开放");
            }
            if (text(request, "withdrawal_account").isEmpty()) {
                return reply("1", "请先添加提现账户");
            }
            BigDecimal balance = money(text(account, "available_money"));
            BigDecimal amount = money(text(request, "amount"));
            if (balance.signum() <= 0 || amount.signum() <= 0) {
                return reply("1", "暂无可提现金额");
            }
            if (amount.compareTo(balance) > 0) {
                return reply("1", "提现金额超过可提现余额");
            }
            BigDecimal left = balance.subtract(amount);
            account.addProperty("available_money", left.setScale(2).toPlainString());
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            String key = "W" + System.currentTimeMillis() + store.array("withdrawals").size();
            JsonObject withdrawal = new JsonObject();
            withdrawal.addProperty("username", username);
            withdrawal.addProperty("link_key", key);
            withdrawal.addProperty("amount", amount.setScale(2).toPlainString());
            withdrawal.addProperty("withdrawal_account", text(request, "withdrawal_account"));
            withdrawal.addProperty("withdrawal_description", text(request, "withdrawal_description"));
            withdrawal.addProperty("status", "0");
            withdrawal.addProperty("remark", "");
            withdrawal.addProperty("indate", now);
            store.array("withdrawals").add(withdrawal);
            JsonObject row = new JsonObject();
            row.addProperty("username", username);
            row.addProperty("type", "3");
            row.addProperty("title", "提现");
            row.addProperty("amount", amount.setScale(2).toPlainString());
            row.addProperty("balance", left.setScale(2).toPlainString());
            row.addProperty("indate", now);
            row.addProperty("orderid", "");
            row.addProperty("content", "");
            row.addProperty("trade", "1");
            row.addProperty("setttle_type", text(request, "withdrawal_description"));
            row.addProperty("link_key", key);
            store.array("money_records").add(row);
            return reply("0", "提现申请已提交");
        });
        routes.function("231", (request, store) -> {
            JsonObject reply = reply("0", "");
            reply.add("data", mine(store, "withdrawals", text(request, "username"), text(request, "link_key"), true));
            return reply;
        });
    }

    private static BigDecimal money(String text) {
        try {
            return new BigDecimal(text.trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
        } catch (RuntimeException e) {
            return BigDecimal.ZERO.setScale(2);
        }
    }

    static JsonObject account(Store store, String username) {
        for (JsonElement e : store.array("money_accounts")) {
            if (username.equals(text(e.getAsJsonObject(), "username"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's entries of an array, optionally only the one with that link_key. */
    private static JsonArray mine(Store store, String key, String username, String linkKey, boolean newestFirst) {
        JsonArray data = new JsonArray();
        JsonArray all = store.array(key);
        for (int n = 0; n < all.size(); n++) {
            JsonObject o = all.get(newestFirst ? all.size() - 1 - n : n).getAsJsonObject();
            if (username.equals(text(o, "username")) && (linkKey.isEmpty() || linkKey.equals(text(o, "link_key")))) {
                data.add(strip(o));
            }
        }
        return data;
    }

    private static JsonObject strip(JsonObject o) {
        JsonObject copy = o.deepCopy();
        copy.remove("username");
        return copy;
    }

}
