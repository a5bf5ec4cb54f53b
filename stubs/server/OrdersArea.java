/*
 * Stand-in server area of the orders tab (the app's backend can't be had): the order lists (240),
 * an order's detail (241), grabbing an open order with one of the guide's cars (235), marking the
 * traveller contacted (236), finishing the service (249), the guide's order-taking plan (207,
 * stored on the user so 205 returns it) and the chat token (103). The orders of
 * data/orders.json are the travellers' orders; `guide` names the guide who took one ("" while
 * it is open), and the guide's cars are the approved entries of `cars`.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static server.AccountArea.reply;
import static server.AccountArea.text;

public final class OrdersArea implements Area {

    /** Orders of the finished and cancelled lists per page (the app asks again on a full page). */
    static final int PAGE_SIZE = 30;

    /** The keys of a list row (240); the detail (241) sends every key of the order. */
    private static final String[] LIST_KEYS = {"orderid", "status", "category", "is_pickup", "start_date", "end_date",
            "start_time", "days", "car_title", "car_luggage", "miliage", "total_amount", "title", "start_address",
            "end_address", "modify_date", "remark_refund", "istrade", "contact_time"};

    @Override
    public void install(Routes routes) {
        routes.function("240", locked(new Function() {
            @Override
            public JsonObject answer(JsonObject request, Store store) {
                String username = text(request, "username");
                String status = text(request, "status");
                if (username.isEmpty()) {
                    return reply("1", "参数错误");
                }
                int page = Integer.parseInt(text(request, "page"));
                JsonArray rows = new JsonArray();
                for (JsonElement e : store.array("orders")) {
                    JsonObject order = e.getAsJsonObject();
                    if (inList(order, status, username, store)) {
                        JsonObject row = new JsonObject();
                        for (String key : LIST_KEYS) {
                            row.add(key, order.get(key));
                        }
                        JsonArray detail = new JsonArray();
                        for (JsonElement d : order.getAsJsonArray("detail")) {
                            JsonObject day = new JsonObject();
                            day.add("from_city", d.getAsJsonObject().get("from_city"));
                            day.add("to_city", d.getAsJsonObject().get("to_city"));
                            detail.add(day);
                        }
                        row.add("detail", detail);
                        rows.add(row);
                    }
                }
                JsonArray data = rows;
                // The open and current lists come whole; finished and cancelled ones by page.
                if ("4".equals(status) || "5".equals(status)) {
                    data = new JsonArray();
                    for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
                        data.add(rows.get(i));
                    }
                }
                JsonObject reply = reply("0", "");
                reply.add("data", data);
                reply.addProperty("notice", text(store.root(), "order_notice"));
                return reply;
            }
        }));

        routes.function("241", locked(new Function() {
            @Override
            public JsonObject answer(JsonObject request, Store store) {
                String username = text(request, "username");
                JsonObject order = visibleOrder(store, request);
                if (order == null) {
                    return reply("1", "订单不存在");
                }
                JsonObject reply = order.deepCopy();
                reply.remove("guide");
                reply.addProperty("resultcode", "0");
                reply.addProperty("msg", "");
                reply.addProperty("button_desc", buttonDesc(order));
                JsonArray cars = new JsonArray();
                for (JsonElement e : store.array("cars")) {
                    JsonObject car = e.getAsJsonObject();
                    if (sameUser(store, text(car, "username"), username) && "0".equals(text(car, "status"))) {
                        JsonObject guideCar = new JsonObject();
                        guideCar.addProperty("car_no", text(car, "car_no"));
                        guideCar.addProperty("car_brand", text(car, "car_brand"));
                        guideCar.addProperty("car_model", text(car, "car_model"));
                        guideCar.addProperty("car_detail", text(car, "car_no") + " " + text(car, "car_brand")
                                + text(car, "car_model"));
                        guideCar.addProperty("car_type", text(car, "car_type"));
                        guideCar.addProperty("luggage", text(car, "car_luggage") + "件行李");
                        cars.add(guideCar);
                    }
                }
                reply.add("guide_cars", cars);
                return reply;
            }
        }));

        routes.function("235", locked(new Function() {
            @Override
            public JsonObject answer(JsonObject request, Store store) {
                String username = text(request, "username");
                JsonObject user = store.user(username);
                JsonObject order = order(store, text(request, "orderid"));
                if (user == null || order == null) {
                    return reply("1", "订单不存在");
                }
                if ("5".equals(text(user, "status"))) {
                    return reply("10", "资料复审中，暂时不能抢单");
                }
                if (!"2".equals(text(order, "status"))) {
                    return reply("2", "该订单已被抢");
                }
                if (text(request, "car_detail").isEmpty()) {
                    return reply("3", "请选择服务车辆");
                }
                // Taken: it waits for dispatch (派单中) in the guide's current list.
                order.addProperty("status", "25");
                order.addProperty("guide", username);
                order.addProperty("car_detail", text(request, "car_detail"));
                order.addProperty("car_type", text(request, "car_type"));
                order.addProperty("modify_date", now("yyyy-MM-dd"));
                return reply("0", "抢单成功");
            }
        }));

        routes.function("236", locked(new Function() {
            @Override
            public JsonObject answer(JsonObject request, Store store) {
                JsonObject order = ownOrder(store, request);
                if (order == null || !"3".equals(text(order, "status")) || !text(order, "contact_time").isEmpty()) {
                    return reply("1", "订单状态已变更，请刷新");
                }
                order.addProperty("contact_time", now("yyyy-MM-dd HH:mm:ss"));
                return reply("0", "");
            }
        }));

        routes.function("249", locked(new Function() {
            @Override
            public JsonObject answer(JsonObject request, Store store) {
                JsonObject order = ownOrder(store, request);
                if (order == null || !"服务已完成".equals(buttonDesc(order))) {
                    return reply("1", "订单当前不能完成服务");
                }
                order.addProperty("status", "6");
                order.addProperty("modify_date", now("yyyy-MM-dd"));
                return reply("0", "");
            }
        }));

        routes.function("207", locked(new Function() {
            @Override
            public JsonObject answer(JsonObject request, Store store) {
                JsonObject user = store.user(text(request, "username"));
                if (user == null) {
                    return reply("1", "用户不存在");
                }
                for (String key : new String[]{"order_anytime", "order_holiday", "order_working_day", "order_special_day"}) {
                    user.addProperty(key, text(request, key));
                }
                return reply("0", "设置成功");
            }
        }));

        routes.function("103", locked(new Function() {
            @Override
            public JsonObject answer(JsonObject request, Store store) {
                String username = text(request, "username");
                JsonObject user = store.user(username);
                if (user == null) {
                    return reply("1", "用户不存在");
                }
                if (text(user, "token").isEmpty()) {
                    user.addProperty("token", "rong-token-" + username);
                }
                JsonObject reply = reply("0", "");
                reply.addProperty("token", text(user, "token"));
                return reply;
            }
        }));
    }

    /** The function, answered while no other request touches the state. */
    private static Function locked(final Function f) {
        return new Function() {
            @Override
            public JsonObject answer(JsonObject request, Store store) throws Exception {
                synchronized (store) {
                    return f.answer(request, store);
                }
            }
        };
    }

    /** Whether the order belongs in the list of that status ("2" open, "3" current, "4" finished, "5" cancelled). */
    static boolean inList(JsonObject order, String status, String username, Store store) {
        String s = text(order, "status");
        if ("2".equals(status)) {
            return "2".equals(s);
        }
        if (!sameUser(store, text(order, "guide"), username)) {
            return false;
        }
        if ("3".equals(status)) {
            return "3".equals(s) || "25".equals(s);
        }
        if ("4".equals(status)) {
            return "6".equals(s) || "7".equals(s);
        }
        return "5".equals(status) && ("8".equals(s) || "10".equals(s));
    }

    /**
     * The action the detail offers: grab an open order; for a taken one, contact the traveller,
     * then finish the service once its first day has come.
     */
    static String buttonDesc(JsonObject order) {
        String s = text(order, "status");
        if ("2".equals(s)) {
            return "立即抢单";
        }
        if ("25".equals(s)) {
            return "派单中";
        }
        if ("3".equals(s)) {
            if (text(order, "contact_time").isEmpty()) {
                return "待联系";
            }
            return text(order, "start_date").compareTo(now("yyyy-MM-dd")) <= 0 ? "服务已完成" : "已联系客户";
        }
        return "";
    }

    /** The requested order if it is open or the requesting guide's. */
    private static JsonObject visibleOrder(Store store, JsonObject request) {
        JsonObject order = order(store, text(request, "orderid"));
        if (order == null) {
            return null;
        }
        String guide = text(order, "guide");
        return guide.isEmpty() || sameUser(store, guide, text(request, "username")) ? order : null;
    }

    /** The requested order if the requesting guide took it. */
    private static JsonObject ownOrder(Store store, JsonObject request) {
        JsonObject order = order(store, text(request, "orderid"));
        return order != null && sameUser(store, text(order, "guide"), text(request, "username")) ? order : null;
    }

    /** Whether both names are the same account (a username with or without its area-code prefix). */
    private static boolean sameUser(Store store, String a, String b) {
        if (a.isEmpty() || b.isEmpty()) {
            return false;
        }
        JsonObject user = store.user(a);
        return a.equals(b) || user != null && user == store.user(b);
    }

    private static JsonObject order(Store store, String orderid) {
        for (JsonElement e : store.array("orders")) {
            if (orderid.equals(text(e.getAsJsonObject(), "orderid"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
