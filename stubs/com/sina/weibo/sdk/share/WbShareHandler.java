/*
 * Stand-in for the Weibo SDK's WbShareHandler (com.sina.weibo.sdk.share). There is no Weibo
 * client here; shareMessage keeps the message in `lastMessage` and answers as Weibo does: it
 * brings the sharing activity back (single top) with the outcome in the intent, which the
 * activity's onNewIntent hands to doResultIntent. `answer` picks the outcome (SUCCESS or CANCEL).
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public static final int SUCCESS = 0;
    public static final int CANCEL = 1;
    private static final String EXTRA_RESULT = "wb_share_result";

    /** How the next share ends. */
    public static int answer = SUCCESS;
    /** The last message shared. */
    public static WeiboMultiMessage lastMessage;

    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!registered) {
            return;
        }
        lastMessage = message;
        Intent intent = new Intent(activity, activity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_RESULT, answer);
        activity.startActivity(intent);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(EXTRA_RESULT)) {
            return;
        }
        // This stub never calls onWbShareFail; the Weibo SDK reports a failed share there.
        if (intent.getIntExtra(EXTRA_RESULT, SUCCESS) == CANCEL) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareSuccess();
        }
    }
}
