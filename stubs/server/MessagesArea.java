/*
 * Stand-in server area of the messages tab (the app's backend can't be had): the chat list (243),
 * system messages with paging (217) and their deletion (218), over the seeded `chat_lists` and
 * `system_messages` of data/messages.json. A deleted message is taken out of the state, so it
 * stays deleted until the seeds are reloaded.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static server.AccountArea.reply;
import static server.AccountArea.text;

public final class MessagesArea implements Area {

    /** Rows per page of 217, as MsgFragment pages them. */
    private static final int PAGE_SIZE = 20;

    @Override
    public void install(Routes routes) {
        routes.function("243", new Function() {
            @Override
            public JsonObject answer(JsonObject request, Store store) {
                String username = text(request, "username");
                JsonArray data = new JsonArray();
                for (JsonElement chat : store.array("chat_lists")) {
                    if (username.equals(text(chat.getAsJsonObject(), "username"))) {
                        data.add(chat.deepCopy());
                    }
                }
                JsonObject reply = reply("0", "ok");
                reply.add("data", data);
                return reply;
            }
        });
        routes.function("217", new Function() {
            @Override
            public JsonObject answer(JsonObject request, Store store) {
                String username = text(request, "username");
                int page = Integer.parseInt(text(request, "page"));
                JsonArray mine = new JsonArray();
                for (JsonElement message : store.array("system_messages")) {
                    if (username.equals(text(message.getAsJsonObject(), "username"))) {
                        mine.add(message);
                    }
                }
                JsonArray data = new JsonArray();
                for (int i = (page - 1) * PAGE_SIZE; i < mine.size() && i < page * PAGE_SIZE; i++) {
                    data.add(mine.get(i).deepCopy());
                }
                JsonObject reply = reply("0", "ok");
                reply.add("data", data);
                return reply;
            }
        });
        routes.function("218", new Function() {
            @Override
            public JsonObject answer(JsonObject request, Store store) {
                String username = text(request, "username");
                String id = text(request, "id");
                JsonArray messages = store.array("system_messages");
                for (int i = 0; i < messages.size(); i++) {
                    JsonObject message = messages.get(i).getAsJsonObject();
                    if (username.equals(text(message, "username")) && id.equals(text(message, "id"))) {
                        messages.remove(i);
                        return reply("0", "ok");
                    }
                }
                return reply("1", "消息不存在");
            }
        });
    }

}
