// Stand-in for a push message: the push's extras, with the keys "alert", "interactive_type" and
// "interactive_actions".
package com.urbanairship.push;

import android.os.Bundle;

public class PushMessage {
    private final Bundle mPush;

    PushMessage(Bundle push) {
        mPush = push;
    }

    public String getAlert() {
        return mPush.getString("alert");
    }

    public String getInteractiveNotificationType() {
        return mPush.getString("interactive_type");
    }

    public String getInteractiveActionsPayload() {
        return mPush.getString("interactive_actions");
    }

    @Override
    public String toString() {
        return mPush.toString();
    }
}
