/*
 * An IntentService that acts only on an intent whose action is ACTION_FIND_FRIENDS; a null intent
 * or any other action does nothing. For that action it checks that both the app session and the
 * Facebook session are active, then hands the friend refresh and its notifications to
 * FacebookFriendsHelper on the main thread.
 */
package com.calretia.pass.services.facebook;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import com.calretia.pass.helpers.FacebookFriendsHelper;
import com.calretia.pass.managers.UserManager;

public class FacebookFriendService extends IntentService {

  // The request code for pending intents
  public static final int REQUEST_CODE = 999;

  // The followed action for this service
  public static final String ACTION_FIND_FRIENDS = "action_find_friends";

  // The name of this service
  public static final String SERVICE_NAME = "FacebookFriendService";

  /**
   * 1000 × 60 × 60 = 3,600,000, which fits in an int before it is widened to long.
   */
  public static final long ONE_HOUR_MILLIS = 1000 * 60 * 60;

  /**
   * 12 × 3,600,000 = 43,200,000 ms.
   */
  public static final long FRIEND_CHECK_DELAY = ONE_HOUR_MILLIS * 12; // 12 hours between refreshes.

  private static final String TAG = FacebookFriendService.class.getSimpleName();

  public FacebookFriendService() {
    super(SERVICE_NAME);
  }

  @Override
  protected void onHandleIntent(Intent workIntent) {
    if (workIntent != null && ACTION_FIND_FRIENDS.equals(workIntent.getAction())) {
      updateFriends();
    }
  }

  private void updateFriends() {
    if (UserManager.isActiveSession() && UserManager.isFacebookActiveSession()) {
      // The helper call runs on the main looper, not on this service's worker thread, and
      // onHandleIntent does not wait for it to finish.
      Handler handler = new Handler(getMainLooper());
      handler.post(new Runnable() {
        @Override
        public void run() {
          FacebookFriendsHelper.updateFriendsAndSendNotifications(null);
        }
      });
    }
  }
}
