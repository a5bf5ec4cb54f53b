/*
 * Stand-in server area of the RongCloud server API (the chat SDK's servers can't be had):
 * /message/private/publish.json on api.cn.ronghub.com sends a private message from fromUserId to
 * toUserId, the way the other side of a chat does. The message is kept in `chat_messages` and
 * handed to the stand-in RongCloud client of this JVM (io.rong.imlib.RongIMClient, the one device
 * here), which passes it to the app's receive listener once connected.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public final class ChatArea implements Area {

    @Override
    public void install(Routes routes) {
        routes.path("/message/private/publish.json", new Path() {
            @Override
            public Reply answer(Request request, Store store) throws Exception {
                String from = request.form.get("fromUserId");
                String to = request.form.get("toUserId");
                String objectName = request.form.get("objectName");
                String content = request.form.get("content");
                if (isEmpty(from) || isEmpty(to) || isEmpty(objectName) || isEmpty(content)) {
                    return error(1002, "fromUserId, toUserId, objectName and content are required");
                }
                JsonObject body;
                try {
                    body = JsonParser.parseString(content).getAsJsonObject();
                } catch (RuntimeException e) {
                    return error(1002, "content is not a JSON object");
                }
                long sentTime = System.currentTimeMillis();
                JsonObject stored = new JsonObject();
                stored.addProperty("fromUserId", from);
                stored.addProperty("toUserId", to);
                stored.addProperty("objectName", objectName);
                stored.add("content", body);
                stored.addProperty("sentTime", sentTime);
                synchronized (store) {
                    store.array("chat_messages").add(stored);
                }

                String text = body.has("content") && !body.get("content").isJsonNull()
                        ? body.get("content").getAsString() : "";
                Message message = Message.obtain(from, Conversation.ConversationType.PRIVATE,
                        "RC:TxtMsg".equals(objectName) ? TextMessage.obtain(text) : null);
                message.setSenderUserId(from);
                message.setObjectName(objectName);
                message.setSentTime(sentTime);
                RongIMClient.getInstance().deliver(message);

                JsonObject reply = new JsonObject();
                reply.addProperty("code", 200);
                return Reply.json(reply);
            }
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static Reply error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("errorMessage", message);
        return Reply.text(400, "application/json", reply.toString());
    }
}
