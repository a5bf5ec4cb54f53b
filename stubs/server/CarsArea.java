/*
 * Stand-in server area of the app's backend (which can't be had): its functions for cars (see
 * StubServer): 247 a guide's cars, 248 delete one, 219 the car types, and the car upload (type 7) that
 * creates (link_key "0") or updates a car.
 * State: `cars` (one entry per car, with its owner's `username`) and `car_types` in data/cars.json.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Map;

import static server.AccountArea.reply;
import static server.AccountArea.text;

public final class CarsArea implements Area {
    /** The car fields the app reads (CarListInfo) and the upload sends. */
    static final String[] TEXT = {"car_brand", "car_model", "car_luggage", "car_seats", "car_no", "car_factory_date",
            "car_mileage", "car_tax_effective_date", "car_license_effective_date", "car_person_effective_date",
            "car_person_no"};
    static final String[] IMAGES = {"car_img1", "car_img2", "car_img3", "car_img4", "car_img5", "car_img6",
            "car_tax_img", "car_person_img", "car_license_img", "driver_license_img1"};

    public void install(Routes routes) {
        routes.function("247", (request, store) -> {
            String username = text(request, "username");
            JsonArray data = new JsonArray();
            for (JsonElement e : store.array("cars")) {
                JsonObject car = e.getAsJsonObject();
                if (username.equals(text(car, "username"))) {
                    JsonObject copy = car.deepCopy();
                    copy.remove("username");
                    data.add(copy);
                }
            }
            JsonObject reply = reply("0", "");
            reply.add("data", data);
            return reply;
        });
        routes.function("248", (request, store) -> {
            String username = text(request, "username");
            String linkKey = text(request, "link_key");
            for (Iterator<JsonElement> it = store.array("cars").iterator(); it.hasNext(); ) {
                JsonObject car = it.next().getAsJsonObject();
                if (username.equals(text(car, "username")) && linkKey.equals(text(car, "link_key"))) {
                    it.remove();
                    return reply("0", "删除成功");
                }
            }
            return reply("1", "车辆不存在");
        });
        routes.function("219", (request, store) -> {
            JsonObject reply = reply("0", "");
            reply.add("data", store.array("car_types").deepCopy());
            return reply;
        });
        routes.upload("7", (request, store) -> Reply.json(upload(request.form, request.files, store)));
    }

    private static JsonObject upload(Map<String, String> form, Map<String, String> files, Store store) {
        String username = form.getOrDefault("username", "");
        if (username.isEmpty() || store.user(username) == null) {
            return reply("1", "用户不存在");
        }
        String linkKey = form.getOrDefault("link_key", "");
        JsonObject car = null;
        if ("0".equals(linkKey)) {
            car = new JsonObject();
            car.addProperty("username", username);
            car.addProperty("link_key", nextKey(store));
            car.addProperty("remark", "");
            car.addProperty("flag", "");
            for (String key : TEXT) car.addProperty(key, "");
            for (String key : IMAGES) car.addProperty(key, "");
            // The guide's driving licence photo (onboarding step two) is on the account.
            car.addProperty("driver_license_img1", text(store.user(username), "driver_license_img1"));
            car.addProperty("car_type", "");
            store.array("cars").add(car);
        } else {
            for (JsonElement e : store.array("cars")) {
                JsonObject c = e.getAsJsonObject();
                if (username.equals(text(c, "username")) && linkKey.equals(text(c, "link_key"))) {
                    car = c;
                }
            }
            if (car == null) {
                return reply("1", "车辆不存在");
            }
        }
        for (String key : TEXT) {
            if (form.containsKey(key)) car.addProperty(key, form.get(key));
        }
        // The app sends the type's key; the list shows "label:key".
        if (form.containsKey("car_type")) car.addProperty("car_type", typeLabel(form.get("car_type"), store));
        // A kept image comes back as a text part with its URL, a new one as a file part.
        for (String key : IMAGES) {
            if (files.containsKey(key)) car.addProperty(key, files.get(key));
            else if (form.containsKey(key) && !"empty".equals(form.get(key))) car.addProperty(key, form.get(key));
            else if ("empty".equals(form.get(key))) car.addProperty(key, "");
        }
        // The review status is the one the app asks for ("1" waits for review).
        if (form.containsKey("car_status")) {
            car.addProperty("status", form.get("car_status"));
            if ("1".equals(form.get("car_status"))) {
                car.addProperty("flag", "");
            }
        }
        JsonObject reply = reply("0", "提交成功");
        reply.addProperty("link_key", text(car, "link_key"));
        return reply;
    }

    private static String typeLabel(String key, Store store) {
        for (JsonElement e : store.array("car_types")) {
            JsonObject t = e.getAsJsonObject();
            if (key.equals(text(t, "car_type_key"))) {
                return text(t, "car_type") + ":" + key;
            }
        }
        return key + ":" + key;
    }

    private static String nextKey(Store store) {
        int max = 0;
        for (JsonElement e : store.array("cars")) {
            try {
                max = Math.max(max, Integer.parseInt(text(e.getAsJsonObject(), "link_key")));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

}
