/*
 * Stand-in server area of the app's backend (which can't be had): its functions for registration and
 * review of new guides (see StubServer): the destination tree (301, with paging of a country's
 * cities), the city search (315), the car brands, models and seats / types (233), and the registration
 * pages' uploads (type "1" carrying `input_page` "1" / "2", or step three's `page_tag` "0"), which
 * move the account's `input_page` and, after step three, its `status` to "2" (under review) — the
 * state the login's 203 answers as resultcode.
 * Seeds: data/onboarding.json (`destinations`, `car_brands`, `region_manager_wx`).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import static server.AccountArea.reply;
import static server.AccountArea.text;

public final class OnboardingArea implements Area {
    /** Cities of a country per page of 301 (the tree carries page 1). */
    static final int CITY_PAGE = 10;

    public void install(Routes routes) {
        routes.function("301", OnboardingArea::destinations);
        routes.function("315", OnboardingArea::search);
        routes.function("233", OnboardingArea::cars);
        // Type "1" is also the profile's upload: hand on to the handler installed before, then move the state.
        final Path before = routes.uploads.get("1");
        routes.upload("1", (request, store) -> upload(before, request, store));
    }

    /**
     * 301: without `region`, the whole tree data[{name, data[{name, data[cities of page 1]}]}]; with `region`,
     * `country` and `page`, that page of the country's cities in the same nesting.
     */
    static JsonObject destinations(JsonObject request, Store store) {
        String region = text(request, "region");
        JsonArray data = new JsonArray();
        for (JsonElement r : store.array("destinations")) {
            JsonObject regionObj = r.getAsJsonObject();
            if (!region.isEmpty() && !region.equals(text(regionObj, "name"))) {
                continue;
            }
            JsonArray countries = new JsonArray();
            for (JsonElement c : regionObj.getAsJsonArray("countries")) {
                JsonObject countryObj = c.getAsJsonObject();
                if (!region.isEmpty() && !text(request, "country").equals(text(countryObj, "name"))) {
                    continue;
                }
                int page = region.isEmpty() ? 1 : number(text(request, "page"));
                JsonObject country = new JsonObject();
                country.addProperty("name", text(countryObj, "name"));
                country.add("data", page(countryObj.getAsJsonArray("cities"), page));
                countries.add(country);
            }
            JsonObject out = new JsonObject();
            out.addProperty("name", text(regionObj, "name"));
            out.add("data", countries);
            data.add(out);
        }
        if (!region.isEmpty() && (data.size() == 0 || data.get(0).getAsJsonObject().getAsJsonArray("data").size() == 0)) {
            return reply("1", "没有该国家");
        }
        JsonObject reply = reply("0", "获取成功");
        reply.add("data", data);
        return reply;
    }

    /** Page `page` (from 1) of a country's cities, as {name, name_cn, name_en, image}. */
    static JsonArray page(JsonArray cities, int page) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * CITY_PAGE; i >= 0 && i < cities.size() && i < page * CITY_PAGE; i++) {
            JsonObject city = cities.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String key : new String[]{"name", "name_cn", "name_en", "image"}) {
                item.addProperty(key, text(city, key));
            }
            out.add(item);
        }
        return out;
    }

    /**
     * 315: the cities whose names (Chinese, English or pinyin) contain `keyword`, or all cities of a country so
     * named, as data[{name, name_cn, name_en, name_py, country, image}].
     */
    static JsonObject search(JsonObject request, Store store) {
        String keyword = text(request, "keyword").trim().toLowerCase(Locale.ROOT);
        JsonArray data = new JsonArray();
        for (JsonElement r : store.array("destinations")) {
            for (JsonElement c : r.getAsJsonObject().getAsJsonArray("countries")) {
                JsonObject country = c.getAsJsonObject();
                boolean wholeCountry = text(country, "name").equals(keyword);
                for (JsonElement e : country.getAsJsonArray("cities")) {
                    JsonObject city = e.getAsJsonObject();
                    if (keyword.isEmpty()) {
                        continue;
                    }
                    if (wholeCountry || text(city, "name_cn").contains(keyword)
                            || text(city, "name_en").toLowerCase(Locale.ROOT).contains(keyword)
                            || text(city, "name_py").toLowerCase(Locale.ROOT).contains(keyword)) {
                        JsonObject item = new JsonObject();
                        for (String key : new String[]{"name", "name_cn", "name_en", "name_py", "image"}) {
                            item.addProperty(key, text(city, key));
                        }
                        item.addProperty("country", text(country, "name"));
                        data.add(item);
                    }
                }
            }
        }
        JsonObject reply = reply("0", "搜索成功");
        reply.add("data", data);
        return reply;
    }

    /**
     * 233: `brand` "" lists the brands {key_py, brand, brand_img, sort}; a brand alone lists its models
     * {key_py, brand, brand_img, model}; a brand with `model` lists the seats and types of that model
     * {key_py, brand, brand_img, model, car_seats, car_type, car_type_key}.
     */
    static JsonObject cars(JsonObject request, Store store) {
        String brand = text(request, "brand");
        JsonArray data = new JsonArray();
        for (JsonElement b : store.array("car_brands")) {
            JsonObject brandObj = b.getAsJsonObject();
            JsonObject head = new JsonObject();
            head.addProperty("key_py", text(brandObj, "key_py"));
            head.addProperty("brand", text(brandObj, "brand"));
            head.addProperty("brand_img", text(brandObj, "brand_img"));
            if (brand.isEmpty()) {
                head.addProperty("sort", text(brandObj, "sort"));
                data.add(head);
                continue;
            }
            if (!brand.equals(text(brandObj, "brand"))) {
                continue;
            }
            for (JsonElement m : brandObj.getAsJsonArray("models")) {
                JsonObject modelObj = m.getAsJsonObject();
                if (!request.has("model")) {
                    JsonObject item = head.deepCopy();
                    item.addProperty("model", text(modelObj, "model"));
                    data.add(item);
                } else if (text(request, "model").equals(text(modelObj, "model"))) {
                    for (JsonElement s : modelObj.getAsJsonArray("seats")) {
                        JsonObject item = head.deepCopy();
                        item.addProperty("model", text(modelObj, "model"));
                        for (Map.Entry<String, JsonElement> e : s.getAsJsonObject().entrySet()) {
                            item.add(e.getKey(), e.getValue());
                        }
                        data.add(item);
                    }
                }
            }
        }
        JsonObject reply = reply("0", "获取成功");
        reply.add("data", data);
        return reply;
    }

    /**
     * Upload type "1": the fields are kept by the handler installed before (the profile's); a registration page then moves the account: `input_page` "1" / "2" records that page; step three
     * (`page_tag` "0") leaves `input_page` at "2" (a failed review reopens step three), sets `status` "2"
     * (under review), keeps `car_type` as "label:key" and gives the account its region manager's WeChat id
     * (`wx_manager`, read by 205).
     */
    static Reply upload(Path before, Request request, Store store) throws Exception {
        synchronized (store) {
            JsonObject user = store.user(request.form.get("username"));
            if (user == null) {
                return Reply.json(reply("1", "用户不存在"));
            }
            String inputPage = request.form.get("input_page");
            boolean stepThree = "0".equals(request.form.get("page_tag"));
            Reply reply = before.answer(request, store);
            String answer = new String(reply.body, StandardCharsets.UTF_8);
            if (!"0".equals(text(JsonParser.parseString(answer).getAsJsonObject(), "resultcode"))) {
                return reply;
            }
            if ("1".equals(inputPage) || "2".equals(inputPage)) {
                user.addProperty("input_page", inputPage);
            } else if (stepThree) {
                user.addProperty("status", "2");
                user.addProperty("remark", "");
                for (JsonElement t : store.array("car_types")) {
                    if (text(t.getAsJsonObject(), "car_type_key").equals(text(user, "car_type"))) {
                        user.addProperty("car_type", text(t.getAsJsonObject(), "car_type") + ":" + text(user, "car_type"));
                    }
                }
                if (text(user, "wx_manager").isEmpty()) {
                    user.addProperty("wx_manager", text(store.root(), "region_manager_wx"));
                }
            }
            user.remove("page_tag");
            user.remove("link_key");
        }
        return Reply.json(reply("0", "提交成功"));
    }

    static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

}
