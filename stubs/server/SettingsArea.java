/*
 * Stand-in server area of the settings pages (the app's backend can't be had): change password
 * (215), change the account's phone number with the SMS code of 201 type 6 (250), the feedback
 * list (210) and a new feedback (211), the version check (101) against `app_version`, the APK it
 * offers (/system/_apkdownload.do, a zip made from that version) and the web pages the in-app
 * browser opens (`web_pages`, by path). State: data/settings.json, plus `users` and `sms_codes`
 * of the account area.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static server.AccountArea.reply;
import static server.AccountArea.text;

public final class SettingsArea implements Area {

    @Override
    public void install(Routes routes) {
        routes.function("215", new Function() {
            @Override
            public JsonObject answer(JsonObject request, Store store) {
                JsonObject user = store.user(text(request, "username"));
                if (user == null) {
                    return reply("1", "用户不存在");
                }
                if (!text(user, "password").equals(text(request, "source_password"))) {
                    return reply("1", "原密码错误");
                }
                String reset = text(request, "reset_password");
                if (reset.length() < 6 || reset.length() > 16) {
                    return reply("1", "密码长度在6到16位之间");
                }
                user.addProperty("password", reset);
                return reply("0", "密码修改成功");
            }
        });
        routes.function("250", new Function() {
            @Override
            public JsonObject answer(JsonObject request, Store store) {
                JsonObject user = store.user(text(request, "username"));
                if (user == null) {
                    return reply("1", "用户不存在");
                }
                if (!text(user, "password").equals(text(request, "password"))) {
                    return reply("1", "登录密码错误");
                }
                String mobile = text(request, "mobile");
                String username = "00" + text(request, "area_code").replace("+", "").replaceFirst("^0*", "") + "-" + mobile;
                if (mobile.isEmpty() || store.user(username) != null) {
                    return reply("1", "该手机号已注册");
                }
                if (!useCode(store, username, "6", text(request, "code"))) {
                    return reply("1", "验证码错误或已失效");
                }
                // The account's data (orders, cars, money, messages, feedback) moves with it.
                String old = text(user, "username");
                for (JsonElement array : store.root().asMap().values()) {
                    for (JsonElement item : array.isJsonArray() ? array.getAsJsonArray() : new JsonArray()) {
                        for (String key : new String[]{"username", "guide", "bound"}) {
                            if (item.isJsonObject() && old.equals(text(item.getAsJsonObject(), key))) {
                                item.getAsJsonObject().addProperty(key, username);
                            }
                        }
                    }
                }
                return reply("0", "更换成功");
            }
        });
        routes.function("210", new Function() {
            @Override
            public JsonObject answer(JsonObject request, Store store) {
                String username = text(request, "username");
                JsonArray data = new JsonArray();
                for (JsonElement e : store.array("feedbacks")) {
                    if (username.equals(text(e.getAsJsonObject(), "username"))) {
                        data.add(e.deepCopy());
                    }
                }
                JsonObject reply = reply("0", "ok");
                reply.add("data", data);
                return reply;
            }
        });
        routes.function("211", new Function() {
            @Override
            public JsonObject answer(JsonObject request, Store store) {
                String ask = text(request, "ask");
                if (ask.trim().isEmpty()) {
                    return reply("1", "请输入您要反馈的内容");
                }
                JsonObject feedback = new JsonObject();
                feedback.addProperty("username", text(request, "username"));
                feedback.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                feedback.addProperty("ask", ask);
                feedback.addProperty("answer", "");
                feedback.addProperty("contact", text(request, "contact"));
                store.array("feedbacks").add(feedback);
                return reply("0", "提交成功");
            }
        });
        routes.function("101", new Function() {
            @Override
            public JsonObject answer(JsonObject request, Store store) {
                JsonObject version = store.root().getAsJsonObject("app_version");
                int current = Integer.parseInt(text(request, "currentVersionCode"));
                if (version.get("versionCode").getAsInt() <= current) {
                    return reply("0", "no upgraded version");
                }
                JsonObject reply = reply("0", "new version");
                reply.addProperty("updateVersionName", text(version, "versionName"));
                reply.addProperty("updateDescription", text(version, "updateDescription"));
                reply.addProperty("forceUpdate", text(version, "forceUpdate"));
                reply.addProperty("downloadUrl", text(version, "downloadUrl"));
                return reply;
            }
        });
        routes.path("/system/_apkdownload.do", new Path() {
            @Override
            public Reply answer(Request request, Store store) throws Exception {
                JsonObject version = store.root().getAsJsonObject("app_version");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ZipOutputStream zip = new ZipOutputStream(bytes);
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write((text(version, "versionName") + " (" + version.get("versionCode").getAsInt() + ")")
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.close();
                return Reply.bytes(200, "application/vnd.android.package-archive", bytes.toByteArray());
            }
        });
        Path page = new Path() {
            @Override
            public Reply answer(Request request, Store store) {
                for (JsonElement e : store.array("web_pages")) {
                    if (request.path.equals(text(e.getAsJsonObject(), "path"))) {
                        return Reply.text(200, "text/html; charset=utf-8", text(e.getAsJsonObject(), "html"));
                    }
                }
                return Reply.text(404, "text/html; charset=utf-8", "<html><head><title>找不到网页</title></head></html>");
            }
        };
        for (String path : new String[]{"/res/html/guide_protocol.html", "/h5/invite.html",
                "/h5/manage_score.html", "/h5/order_level.html", "/h5/star.html"}) {
            routes.path(path, page);
        }
    }

    /** Takes the SMS code of 201 (kept by the account area in `sms_codes`) once. */
    private static boolean useCode(Store store, String username, String type, String code) {
        JsonArray codes = store.array("sms_codes");
        for (int i = 0; i < codes.size(); i++) {
            JsonObject sent = codes.get(i).getAsJsonObject();
            if (username.equals(text(sent, "username")) && type.equals(text(sent, "type"))) {
                if (code.isEmpty() || !code.equals(text(sent, "code"))) {
                    return false;
                }
                codes.remove(i);
                return true;
            }
        }
        return false;
    }

}
