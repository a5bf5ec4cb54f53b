/*
 * Stand-in server area of the RongCloud server API (the chat SDK's servers can't be had):
 * /message/private/publish.json on api.cn.ronghub.com sends a private message from fromUserId,
 * the way the other side of a chat does. The message is handed to the stand-in RongCloud client
 * of this JVM (io.rong.imlib.RongIMClient, the one device here), which passes it to the app's
 * receive listener once connected.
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
                String objectName = request.form.get("objectName");
                JsonObject body = JsonParser.parseString(request.form.get("content")).getAsJsonObject();

                String text = body.has("content") && !body.get("content").isJsonNull()
                        ? body.get("content").getAsString() : "";
                Message message = Message.obtain(from, Conversation.ConversationType.PRIVATE,
                        "RC:TxtMsg".equals(objectName) ? TextMessage.obtain(text) : null);
                message.setObjectName(objectName);
                message.setSentTime(System.currentTimeMillis());
                // This stub ignores toUserId and delivers to the local client; RongCloud sends to
                // each toUserId.
                RongIMClient.getInstance().deliver(message);

                JsonObject reply = new JsonObject();
                reply.addProperty("code", 200);
                return Reply.json(reply);
            }
        });
    }
}
