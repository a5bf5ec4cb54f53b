/*
 * Stand-in server area of the app's backend (which can't be had): its functions for the guide's
 * profile (see StubServer): the home page's comments (242), albums (244 overview, 245 pages, 246
 * delete), the tag library (209), tag / service-type changes (214), service languages (216) and
 * service types (212), and the profile uploads (type "1": text fields, the Base64 avatar `image`, the
 * about-me `info_txt` / `info_img1..4`, `cover_wimg`; type "2": album photos). Everything is kept in
 * the user's record of `users`, so the next 205 / 244 / 245 return it. An upload that cannot be stored
 * answers HTTP 400: the upload screens take any HTTP success as success.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static server.AccountArea.reply;
import static server.AccountArea.text;

public final class ProfileArea implements Area {
    static final int ALBUM_PAGE = 15;

    public void install(Routes routes) {
        routes.function("242", ProfileArea::comments);
        routes.function("244", ProfileArea::albums);
        routes.function("245", ProfileArea::albumPage);
        routes.function("246", ProfileArea::deletePhotos);
        routes.function("209", (request, store) -> titles(store, "tag_library"));
        routes.function("214", ProfileArea::modify);
        routes.function("216", (request, store) -> titles(store, "service_languages"));
        routes.function("212", (request, store) -> titles(store, "service_types"));
        routes.upload("1", ProfileArea::uploadProfile);
        routes.upload("2", ProfileArea::uploadAlbum);
    }

    /** 242: all the comments on `username`, newest first (the app asks for page "1" only). */
    static JsonObject comments(JsonObject request, Store store) {
        String username = text(request, "username");
        List<JsonElement> mine = new ArrayList<>();
        for (JsonElement e : store.array("guide_comments")) {
            if (username.equals(text(e.getAsJsonObject(), "guide"))) {
                mine.add(e);
            }
        }
        mine.sort((a, b) -> text(b.getAsJsonObject(), "indate").compareTo(text(a.getAsJsonObject(), "indate")));
        JsonArray data = new JsonArray();
        mine.forEach(data::add);
        JsonObject reply = reply("0", "获取成功");
        reply.add("data", data);
        return reply;
    }

    /** 244: both albums of `username`: tag "1" life photos (images1), tag "2" travel photos (images2). */
    static JsonObject albums(JsonObject request, Store store) {
        JsonObject user = store.user(text(request, "username"));
        if (user == null) {
            return reply("1", "用户不存在");
        }
        JsonArray data = new JsonArray();
        for (String tag : new String[]{"1", "2"}) {
            JsonObject album = new JsonObject();
            album.addProperty("tag", tag);
            album.add("image", images(user, tag).deepCopy());
            data.add(album);
        }
        JsonObject reply = reply("0", "获取成功");
        reply.add("data", data);
        return reply;
    }

    /** 245: one page (ALBUM_PAGE photos, `page` from 1) of the album `tag`, as {image}. */
    static JsonObject albumPage(JsonObject request, Store store) {
        JsonObject user = store.user(text(request, "username"));
        if (user == null) {
            return reply("1", "用户不存在");
        }
        JsonArray data = new JsonArray();
        for (JsonElement url : page(images(user, text(request, "tag")), request, ALBUM_PAGE)) {
            JsonObject photo = new JsonObject();
            photo.add("image", url);
            data.add(photo);
        }
        JsonObject reply = reply("0", "获取成功");
        reply.add("data", data);
        return reply;
    }

    /** 246: removes the URLs in `images` from both albums. */
    static JsonObject deletePhotos(JsonObject request, Store store) {
        JsonObject user = store.user(text(request, "username"));
        JsonElement images = request.get("images");
        if (user == null || images == null || !images.isJsonArray()) {
            return reply("1", "删除失败");
        }
        for (JsonElement url : images.getAsJsonArray()) {
            images(user, "1").remove(url);
            images(user, "2").remove(url);
        }
        return reply("0", "删除成功");
    }

    /** 214: sets `tags`, `service_type` and `service_city`; an empty value leaves the field as it is. */
    static JsonObject modify(JsonObject request, Store store) {
        JsonObject user = store.user(text(request, "username"));
        if (user == null) {
            return reply("1", "用户不存在");
        }
        for (String key : new String[]{"tags", "service_type", "service_city"}) {
            String value = text(request, key);
            if (!value.isEmpty()) {
                user.addProperty(key, value.trim());
            }
        }
        return reply("0", "修改成功");
    }

    /** 209 / 216 / 212: a seeded list of names as data[{title}]. */
    static JsonObject titles(Store store, String key) {
        JsonArray data = new JsonArray();
        for (JsonElement title : store.array(key)) {
            JsonObject item = new JsonObject();
            item.add("title", title);
            data.add(item);
        }
        JsonObject reply = reply("0", "获取成功");
        reply.add("data", data);
        return reply;
    }

    /**
     * Upload type "1": the profile's text fields as they are, except `image` (a Base64 PNG, stored as a file,
     * its URL the avatar; "" keeps the avatar), `info_txt` (the about-me text, its first three lines into
     * introduce_txt1..3 and the rest into introduce_txt4) and `info_img1..4` (a file or a URL; "empty" keeps the photo)
     * into introduce_img1..4; other file parts (e.g. `cover_wimg`) put their URL under their own name.
     */
    static Reply uploadProfile(Request request, Store store) throws Exception {
        synchronized (store) {
            JsonObject user = store.user(request.form.get("username"));
            if (user == null) {
                return Reply.text(400, "application/json", reply("1", "用户不存在").toString());
            }
            for (Map.Entry<String, String> e : request.form.entrySet()) {
                String key = e.getKey();
                String value = e.getValue();
                if (key.equals("type") || key.equals("username")) {
                    continue;
                }
                if (key.equals("image")) {
                    if (!value.isEmpty()) {
                        byte[] png = Base64.getMimeDecoder().decode(value);
                        user.addProperty("image", store.save("avatar.png", png));
                    }
                } else if (key.equals("info_txt")) {
                    String[] parts = value.split("\n", 4);
                    for (int i = 1; i <= 4; i++) {
                        user.addProperty("introduce_txt" + i, i <= parts.length ? parts[i - 1] : "");
                    }
                } else if (key.startsWith("info_img")) {
                    if (!"empty".equals(value)) {
                        user.addProperty("introduce_img" + key.substring("info_img".length()), value);
                    }
                } else {
                    user.addProperty(key, value);
                }
            }
            for (Map.Entry<String, String> e : request.files.entrySet()) {
                String key = e.getKey();
                user.addProperty(key.startsWith("info_img") ? "introduce_img" + key.substring("info_img".length()) : key, e.getValue());
            }
        }
        return Reply.json(reply("0", "提交成功"));
    }

    /** Upload type "2": the photos img1..imgN appended to the album `img_category` ("1" life, "2" travel). */
    static Reply uploadAlbum(Request request, Store store) throws Exception {
        synchronized (store) {
            JsonObject user = store.user(request.form.get("username"));
            String category = request.form.get("img_category");
            if (user == null || !("1".equals(category) || "2".equals(category))) {
                return Reply.text(400, "application/json", reply("1", "上传失败").toString());
            }
            JsonArray album = images(user, category);
            for (int i = 1; request.files.containsKey("img" + i); i++) {
                album.add(request.files.get("img" + i));
            }
        }
        return Reply.json(reply("0", "上传成功"));
    }

    /** The album array images1 / images2 of the user, created empty if absent. */
    static JsonArray images(JsonObject user, String tag) {
        String key = "images" + tag;
        if (!user.has(key) || !user.get(key).isJsonArray()) {
            user.add(key, new JsonArray());
        }
        return user.getAsJsonArray(key);
    }

    /** The `page` (from 1; absent = 1) of size entries of all. */
    static JsonArray page(JsonArray all, JsonObject request, int size) {
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(text(request, "page")));
        } catch (NumberFormatException e) {
            // no page: the first
        }
        JsonArray part = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            part.add(all.get(i));
        }
        return part;
    }

}
