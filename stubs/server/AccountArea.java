package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The stand-in backend's account functions (see StubServer): login and the guide's record. */
public final class AccountArea implements Area {
    public void install(Routes routes) {
        routes.function("203", AccountArea::login);
        routes.function("205", AccountArea::record);
    }

    /** 203: a phone login answers the account's status as resultcode, with the record (LoginActivity reads it). */
    static JsonObject login(JsonObject request, Store store) {
        if (!"1".equals(text(request, "login_type"))) {
            return reply("8", "未绑定手机号");
        }
        JsonObject user = find(store, text(request, "area_code"), text(request, "username"));
        if (user == null || !text(user, "password").equals(text(request, "password"))) {
            return reply("7", "手机号或密码错误");
        }
        JsonObject reply = record(user);
        reply.addProperty("resultcode", text(user, "status"));
        reply.addProperty("msg", "登录成功");
        return reply;
    }

    /** 205: the whole record of `username`. */
    static JsonObject record(JsonObject request, Store store) {
        JsonObject user = store.user(text(request, "username"));
        if (user == null) {
            return reply("1", "用户不存在");
        }
        JsonObject reply = record(user);
        reply.addProperty("resultcode", "0");
        reply.addProperty("msg", "获取成功");
        return reply;
    }

    /** The account of that phone in that area: its username is "00<area code>-<phone>". */
    static JsonObject find(Store store, String areaCode, String phone) {
        return store.user("00" + areaCode.replaceFirst("^0*", "") + "-" + phone);
    }

    /** A copy of the account without its password. */
    static JsonObject record(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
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
