/*
 * Drives the app's own HttpRequest and DesEncrypt against the stub server and checks two login
 * replies. Outcome records whichever callback fires, and await idles the main looper until one
 * has, then fails the test if a failure message arrived. The test clears the DES key first, and
 * after the first login it checks that a 32-character key is set before reading the server's
 * wrong-password reply. The second login then runs with that key already in place.
 */
package com.gartatra.lanxietrip.guide;

import com.gartatra.lanxietrip.guide.http.HCallback;
import com.gartatra.lanxietrip.guide.http.HttpRequest;
import com.gartatra.lanxietrip.guide.support.AppTestCase;
import com.gartatra.lanxietrip.guide.utils.DesEncrypt;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The app's protocol against the stand-in backend: key 100, then DES both ways. */
public class ProtocolTest extends AppTestCase {

    /** What a request's callback got: the reply, or the failure message. */
    private static final class Outcome<T> extends HCallback<T> {
        T result;
        String failure;

        @Override
        public void onSuccess(T result) {
            this.result = result;
        }

        @Override
        public void onFailure(String msg) {
            failure = msg;
        }

        T await() {
            // Both fields start null, so the wait ends as soon as either callback has run. A
            // success delivered as null would keep waiting until AppTestCase's 15 s limit fails
            // the test.
            waitFor(() -> result != null || failure != null);
            assertNull(failure);
            return result;
        }
    }

    private static JSONObject login(String password) {
        Outcome<JSONObject> outcome = new Outcome<>();
        HttpRequest request = new HttpRequest("", outcome, "POST");
        request.addJSONParams("function", "203");
        request.addJSONParams("username", GUIDE);
        request.addJSONParams("password", password);
        request.addJSONParams("area_code", "0086");
        request.addJSONParams("login_type", "1");
        request.start();
        return outcome.await();
    }

    @Test
    public void loginGetsKeyThenTalksDes() throws Exception {
        // With no key at the start, the key-length check after the first login can only pass if
        // that login set one.
        DesEncrypt.setKey(null);

        JSONObject wrong = login("wrong-password");
        assertEquals(32, DesEncrypt.getKey().length());
        assertEquals("7", wrong.getString("resultcode"));
        assertEquals("手机号或密码错误", wrong.getString("msg"));

        JSONObject right = login("guide123");
        assertEquals("0", right.getString("resultcode"));
        assertEquals("0086-13800000000", right.getString("username"));
        assertEquals("王导", right.getString("nickname"));
    }
}
