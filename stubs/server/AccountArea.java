/*
 * Stand-in server area of the app's backend (which can't be had): its account functions (see
 * StubServer): SMS codes (201), register (202), login (203), reset password (204), the guide's
 * record with the home page's tips text `upgrade_info` (205), binding a phone to a QQ / WeChat /
 * Weibo sign-in (208) and the area codes (232); and the paths of graph.qq.com and
 * api.weixin.qq.com that the app reads.
 *
 * State (data/account.json and what the functions add):
 * - users: the accounts. `status` decides the login's resultcode: 0/4/5/6 logged in, 1 registration unfinished
 *   (input_page: the step it stopped at), 2 under review, 3 review failed (remark), 9 login forbidden.
 * - sms_codes: {username "00xx-phone", type, code}, the last code sent per phone and type (201 logs it too).
 * - bindings: {login_type, username (QQ / WeChat unionid, Weibo token), bound (the account's username)}.
 * - area_codes: {country_cn, country_py, area_code}.
 * - upgrade_info: the home page's tips text, which 205 adds to the record.
 * - qq_accounts: {access_token (the QQ stand-in's session), client_id (the app id it was granted to),
 *   openid, unionid}; wechat_accounts: {code (what the WeChat stand-in hands back on sign-in), openid,
 *   unionid and the other userinfo fields};
 *   open_grants: {kind (wx_token, wx_refresh), value, account (the WeChat account's code)}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

public final class AccountArea implements Area {
    private static final SecureRandom RANDOM = new SecureRandom();

    public void install(Routes routes) {
        routes.function("201", AccountArea::sendCode);
        routes.function("202", AccountArea::register);
        routes.function("203", AccountArea::login);
        routes.function("204", AccountArea::resetPassword);
        routes.function("205", AccountArea::record);
        routes.function("208", AccountArea::bindPhone);
        routes.function("232", AccountArea::areaCodes);
        routes.path("/oauth2.0/me", AccountArea::qqMe);
        routes.path("/sns/oauth2/access_token", AccountArea::wxAccessToken);
        routes.path("/sns/userinfo", AccountArea::wxUserInfo);
    }

    /** 201: a new 6-digit code for (phone, type: 1 register, 2 reset password, 3 bind, 6 change phone); 2 needs a known phone. */
    static JsonObject sendCode(JsonObject request, Store store) {
        String phone = text(request, "username");
        String type = text(request, "type");
        if (phone.isEmpty()) {
            return reply("1", "请输入手机号码");
        }
        String username = username(text(request, "area_code"), phone);
        if ("2".equals(type) && store.user(username) == null) {
            return reply("1", "该手机号未注册");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JsonArray codes = store.array("sms_codes");
        JsonObject old = code(store, username, type);
        if (old != null) {
            codes.remove(old);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("username", username);
        entry.addProperty("type", type);
        entry.addProperty("code", code);
        codes.add(entry);
        System.out.println("[stub sms] " + username + " type " + type + ": " + code);
        return reply("0", "验证码已发送");
    }

    /** 202: a new account from phone, password and the code of 201 type 1; it starts at registration step one. */
    static JsonObject register(JsonObject request, Store store) {
        String username = username(text(request, "area_code"), text(request, "username"));
        if (!useCode(store, username, "1", text(request, "code"))) {
            return reply("1", "验证码错误或已失效");
        }
        if (store.user(username) != null) {
            return reply("1", "该手机号已注册，请直接登录");
        }
        JsonObject user = new JsonObject();
        user.addProperty("username", username);
        user.addProperty("password", text(request, "password"));
        user.addProperty("area_code", text(request, "area_code").replaceFirst("^0*", ""));
        user.addProperty("status", "1");
        user.addProperty("input_page", "0");
        user.addProperty("remark", "");
        user.addProperty("token", "");
        user.addProperty("login_type", "1");
        store.array("users").add(user);
        JsonObject reply = reply("0", "注册成功");
        reply.addProperty("username", username);
        return reply;
    }

    /** 203: login by phone and password (login_type 1) or by a bound third-party id; the account's status answers. */
    static JsonObject login(JsonObject request, Store store) {
        String loginType = text(request, "login_type");
        JsonObject user;
        if ("1".equals(loginType)) {
            user = find(store, text(request, "area_code"), text(request, "username"));
            if (user == null) {
                return reply("7", "该手机号未注册");
            }
            if (!text(user, "password").equals(text(request, "password"))) {
                return reply("7", "手机号或密码错误");
            }
        } else {
            JsonObject binding = binding(store, loginType, text(request, "username"));
            user = binding == null ? null : store.user(text(binding, "bound"));
            if (user == null) {
                return reply("8", "请先绑定手机号");
            }
        }
        String status = text(user, "status");
        JsonObject reply = userRecord(user, store);
        reply.addProperty("resultcode", status);
        switch (status) {
            case "1":
            case "3":
                reply.addProperty("input_page", text(user, "input_page"));
                reply.addProperty("remark", text(user, "remark"));
                reply.addProperty("msg", "1".equals(status) ? "资料未完善" : "资料审核未通过");
                break;
            case "2":
                reply.addProperty("msg", "资料审核中");
                break;
            case "9":
                reply.addProperty("msg", "您的账号已被禁止登录，请联系客服");
                break;
            default:
                reply.addProperty("msg", "登录成功");
        }
        return reply;
    }

    /** 204: a new password for a known phone with the code of 201 type 2. */
    static JsonObject resetPassword(JsonObject request, Store store) {
        String username = username(text(request, "area_code"), text(request, "username"));
        JsonObject user = store.user(username);
        if (user == null) {
            return reply("1", "该手机号未注册");
        }
        if (!useCode(store, username, "2", text(request, "code"))) {
            return reply("1", "验证码错误或已失效");
        }
        user.addProperty("password", text(request, "password"));
        return reply("0", "密码重置成功");
    }

    /** 205: the whole record of `username`, with the home page's tips text. */
    static JsonObject record(JsonObject request, Store store) {
        JsonObject user = store.user(text(request, "username"));
        if (user == null) {
            return reply("1", "用户不存在");
        }
        JsonObject reply = userRecord(user, store);
        reply.addProperty("upgrade_info", text(store.root(), "upgrade_info"));
        reply.addProperty("resultcode", "0");
        reply.addProperty("msg", "获取成功");
        return reply;
    }

    /**
     * 208: binds the third-party id `username` (login_type 2/3/4) to the account of mobile, with the code of 201
     * type 3. 1: wrong code; 2: the phone has no account (register first); 3: that account has another id of
     * this type bound (log in with it).
     */
    static JsonObject bindPhone(JsonObject request, Store store) {
        String loginType = text(request, "login_type");
        String account = username(text(request, "area_code"), text(request, "mobile"));
        if (!useCode(store, account, "3", text(request, "code"))) {
            return reply("1", "验证码错误或已失效");
        }
        if (store.user(account) == null) {
            return reply("2", "该手机号尚未注册司导");
        }
        for (JsonElement e : store.array("bindings")) {
            JsonObject b = e.getAsJsonObject();
            if (loginType.equals(text(b, "login_type")) && account.equals(text(b, "bound"))) {
                return reply("3", "该手机号已绑定其他账号");
            }
        }
        JsonObject binding = binding(store, loginType, text(request, "username"));
        if (binding == null) {
            binding = new JsonObject();
            binding.addProperty("login_type", loginType);
            binding.addProperty("username", text(request, "username"));
            store.array("bindings").add(binding);
        }
        binding.addProperty("bound", account);
        return reply("0", "绑定成功");
    }

    /** 232: the countries and their dialling codes. */
    static JsonObject areaCodes(JsonObject request, Store store) {
        JsonObject reply = reply("0", "获取成功");
        reply.add("data", store.array("area_codes").deepCopy());
        return reply;
    }

    /** graph.qq.com/oauth2.0/me: the openid and unionid of a QQ access token, as QQ's JSONP. */
    static Reply qqMe(Request request, Store store) {
        JsonObject account = account(store, "qq_accounts", "access_token", request.query.get("access_token"));
        JsonObject me = new JsonObject();
        if (account == null) {
            me.addProperty("error", 1);
            me.addProperty("error_description", "unknown access token");
        } else {
            me.addProperty("client_id", text(account, "client_id"));
            me.addProperty("openid", text(account, "openid"));
            // unionid is always given here. graph.qq.com adds it only when the request asks for it
            // with unionid=1.
            me.addProperty("unionid", text(account, "unionid"));
        }
        return Reply.text(200, "text/javascript", "callback( " + me + " );");
    }

    /** api.weixin.qq.com/sns/oauth2/access_token: the sign-in code of a WeChat account for an access token and openid. */
    static Reply wxAccessToken(Request request, Store store) {
        // Only the code is read. The appid, secret and grant_type that WeChat requires are
        // ignored. The same code can be exchanged again and again, whereas WeChat accepts each
        // code once and only for a few minutes.
        JsonObject account = account(store, "wechat_accounts", "code", request.query.get("code"));
        JsonObject reply = new JsonObject();
        if (account == null) {
            reply.addProperty("errcode", 1);
            reply.addProperty("errmsg", "unknown code");
            return Reply.json(reply);
        }
        reply.addProperty("access_token", grant(store, "wx_token", text(account, "code")));
        // The grants made here never lapse, although expires_in reports 7200 seconds as WeChat
        // does. An old access_token keeps working in /sns/userinfo.
        reply.addProperty("expires_in", 7200);
        reply.addProperty("refresh_token", grant(store, "wx_refresh", text(account, "code")));
        reply.addProperty("openid", text(account, "openid"));
        reply.addProperty("scope", "snsapi_userinfo");
        reply.addProperty("unionid", text(account, "unionid"));
        return Reply.json(reply);
    }

    /** api.weixin.qq.com/sns/userinfo: the WeChat profile of an access token and openid. */
    static Reply wxUserInfo(Request request, Store store) {
        JsonObject reply = new JsonObject();
        String token = request.query.get("access_token");
        if (token == null || token.isEmpty()) {
            reply.addProperty("errcode", 41001);  // the code WXEntryActivity looks for
            reply.addProperty("errmsg", "no access_token");
            return Reply.json(reply);
        }
        JsonObject account = account(store, "wechat_accounts", "code", granted(store, "wx_token", token));
        // The scope is not checked. Any token granted by wxAccessToken can read the profile.
        if (account == null || !text(account, "openid").equals(request.query.get("openid"))) {
            reply.addProperty("errcode", 2);
            reply.addProperty("errmsg", "unknown access_token or openid");
            return Reply.json(reply);
        }
        reply = account.deepCopy();
        reply.remove("code");
        return Reply.json(reply);
    }

    /** The account of that phone in that area: its username is "00<area code>-<phone>" (also accepted whole). */
    static JsonObject find(Store store, String areaCode, String phone) {
        return areaCode.isEmpty() || phone.contains("-") ? store.user(phone) : store.user(username(areaCode, phone));
    }

    /** "0086", "+86" or "86" and the phone give "0086-phone". */
    static String username(String areaCode, String phone) {
        return "00" + areaCode.replace("+", "").replaceFirst("^0*", "") + "-" + phone;
    }

    /** A copy of the account without its password, with the money ledger's balance. */
    static JsonObject userRecord(JsonObject user, Store store) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        JsonObject money = MoneyArea.account(store, text(user, "username"));
        if (money != null) copy.addProperty("available_money", text(money, "available_money"));
        return copy;
    }

    static JsonObject code(Store store, String username, String type) {
        for (JsonElement e : store.array("sms_codes")) {
            JsonObject c = e.getAsJsonObject();
            if (username.equals(text(c, "username")) && type.equals(text(c, "type"))) {
                return c;
            }
        }
        return null;
    }

    /** Whether code is the one last sent to (username, type); a right code is used up. */
    static boolean useCode(Store store, String username, String type, String code) {
        JsonObject sent = code(store, username, type);
        if (sent == null || code.isEmpty() || !code.equals(text(sent, "code"))) {
            return false;
        }
        store.array("sms_codes").remove(sent);
        return true;
    }

    static JsonObject binding(Store store, String loginType, String username) {
        for (JsonElement e : store.array("bindings")) {
            JsonObject b = e.getAsJsonObject();
            if (loginType.equals(text(b, "login_type")) && username.equals(text(b, "username"))) {
                return b;
            }
        }
        return null;
    }

    /** The third-party account of that list whose field has that value, or null. */
    static JsonObject account(Store store, String list, String field, String value) {
        for (JsonElement e : store.array(list)) {
            JsonObject a = e.getAsJsonObject();
            if (value != null && value.equals(text(a, field))) {
                return a;
            }
        }
        return null;
    }

    /** A new random value of that kind granted to the account. */
    static String grant(Store store, String kind, String account) {
        byte[] bytes = new byte[12];
        RANDOM.nextBytes(bytes);
        StringBuilder value = new StringBuilder(kind.replace("_", "-")).append('-');
        for (byte b : bytes) {
            value.append(String.format("%02x", b));
        }
        JsonObject grant = new JsonObject();
        grant.addProperty("kind", kind);
        grant.addProperty("value", value.toString());
        grant.addProperty("account", account);
        store.array("open_grants").add(grant);
        return value.toString();
    }

    /** The account a value of that kind was granted to, or null. */
    static String granted(Store store, String kind, String value) {
        for (JsonElement e : store.array("open_grants")) {
            JsonObject g = e.getAsJsonObject();
            if (kind.equals(text(g, "kind")) && text(g, "value").equals(value)) {
                return text(g, "account");
            }
        }
        return null;
    }

    static JsonObject reply(String resultcode, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("resultcode", resultcode);
        reply.addProperty("msg", msg);
        return reply;
    }

    static String text(JsonObject object, String key) {
        JsonElement e = object.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
