/*
 * Runs the settings screen: it shows whether the user is linked to Facebook, lets them connect,
 * toggles three notification preferences, and opens the friends drawer, profile, FAQ and logout.
 * Connecting runs as a chain: the login button's callback fetches Graph user info with this
 * fragment as listener, onUserSuccess passes the JSON to updateUser, the server update then loads
 * friends, and facebookConnected redraws the screen. onActivityResult must forward results to the
 * shared callback manager, or the login callback never fires. The connection flag, Graph id and
 * display name are shared fields that facebookConnected reads, and the static friend count is
 * written by onFriendsSuccess.
 */
package com.calretia.pass.fragments.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.analytics.HitBuilders;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calretia.pass.R;
import com.calretia.pass.activities.SettingsActivity;
import com.calretia.pass.alarms.AlarmReceiver;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.FacebookFriend;
import com.calretia.pass.data.models.User;
import com.calretia.pass.geofence.LocationManager;
import com.calretia.pass.managers.FacebookManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.pepsi.PepsiSettings;
import com.calretia.pass.services.base.BaseResponse;
import com.calretia.pass.utils.DLog;
import com.calretia.pass.utils.DevUtils;
import com.calretia.pass.utils.DialogUtils;
import com.calretia.pass.utils.OnBoardingErrorUtils;
import com.calretia.pass.widget.RoundedImageView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own listener for three callback contracts: getUserInfo(this) leads to
 * onUserSuccess, while onSuccess, onError, onFriendsSuccess and onFacebookError here only log,
 * store a count or dismiss the loading view.
 */
public class SettingsFragment extends BaseFragment implements FacebookManager.AuthenticateInterface,
    UserManager.AuthManagerInterface, FacebookManager.FriendsFBInterface {

  /**
   * Static, so the count outlives any one fragment instance; facebookConnected reads it to choose
   * singular or plural text, and only onFriendsSuccess writes it.
   */
  public static int mNumberOfFacebookFriends = 0;
  /**
   * Assigned from outside; every use is null-checked, so drawer calls are skipped while it is
   * unset.
   */
  public DrawerOnOffListener mListener;
  private View mView;
  private ImageView mCloseButton;
  private LinearLayout mOpenFriends;
  private LinearLayout mEditProfile;
  private TextView mNumberOfFriends;
  private LoginButton mFacebookButton;
  private LinearLayout mFacebookLayout;
  private LinearLayout mNoFacebookLayout;
  private RoundedImageView mMeImageView;
  private TextView mMeNameTextView;

  private LinearLayout mLogoutTextView;
  private LinearLayout mNewFriendsLayout;

  private Switch mNewRewardsSwitch;
  private Switch mNewFriendsSwitch;
  private Switch mNewPointsSwitch;
  private LinearLayout mFaqTextView;

  /**
   * Fields read by facebookConnected: the id goes into the profile-picture request and the name
   * into the name label, both empty until a lookup fills them.
   */
  private boolean mFacebookConnected = false;
  private String mFacebookUserId = "";
  private String mFacebookUserName = "";

  /**
   * A no-argument Handler binds to the Looper of the thread that builds the fragment; it is used
   * only for the delayed enabling of logout.
   */
  Handler mLogoutDelayHandler = new Handler();

  /**
   * Kept as a field so the same listener can be attached in onViewCreated and again after a
   * successful Facebook connect; it logs the toggle and persists the friends-join preference.
   */
  CompoundButton.OnCheckedChangeListener onCheckedChangeListener =
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          PepsiApp.tracker.send(
              new HitBuilders.EventBuilder().setCategory("/settings").setAction("friends_notifications")
                  .setLabel(isChecked ? "on" : "off").build());
          PepsiSettings.setNotifyFriendsJoin(mContext, isChecked);
        }
      };
  /**
   * Registered on the login button; results reach it only through the callback manager that
   * onActivityResult feeds.
   */
  private FacebookCallback<LoginResult> mFacebookLoginCallback = new FacebookCallback<LoginResult>() {
    @Override public void onSuccess(LoginResult loginResult) {

      // With no current token nothing happens here, so the loading view is neither shown nor
      // dismissed.
      if (AccessToken.getCurrentAccessToken() != null) {
        //Check declined permissions
        if (loginResult.getRecentlyDeniedPermissions() != null
            && loginResult.getRecentlyDeniedPermissions().size() > 0) {
          mFacebookConnected = false;
          facebookConnected(mFacebookConnected);

          final String title =
              getString(R.string.AuthenticationFBPermissionsErrorTitleDefault);
          final String message =
              getString(R.string.AuthenticationFBPermissionsErrorBodyDefault);
          final String button =
              getString(R.string.AuthenticationFBPermissionsErrorButtonDefault);

          new AlertDialog.Builder(getActivity())
              .setTitle(title)
              .setMessage(message)
              .setPositiveButton(button, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();

                  // The retry asks for the same read permissions through this fragment, so its
                  // result returns through onActivityResult to this same callback.
                  LoginManager.getInstance()
                      .logInWithReadPermissions(SettingsFragment.this, FacebookManager.getUserPermissions());
                }
              })
              .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                  // Logging out clears the current Facebook token, so the screen stays in the
                  // disconnected state it was just set to.
                  LoginManager.getInstance().logOut();
                  dialog.dismiss();
                }
              })
              .setCancelable(false)
              .show();
        } else {
          // Full grant: mark connected, schedule Facebook alarms and show the loading view, which
          // updateUser's outcomes or onError later dismiss.
          mFacebookConnected = true;
          AlarmReceiver.getInstance().scheduleFacebookAlarms(getActivity());

          getBaseActivity().showLoadingView();

          // Passing this makes onUserSuccess receive the Graph JSON and start the server update.
          FacebookManager.getInstance().getUserInfo(SettingsFragment.this);
        }
      }
    }

    @Override public void onCancel() {
      //Dismiss loading views.
      getBaseActivity().dismissLoadingView();
    }

    @Override public void onError(FacebookException error) {
      //Dismiss loading views.
      getBaseActivity().dismissLoadingView();

      // A dialog appears only while attached and offline; other Facebook errors just close the
      // loading view.
      if (isAdded()) {
        if (!isNetworkAvailable()) {
          String noConnectionTitle =
              getResources().getString(R.string.SharedOfflineErrorTitleDefault);
          String noConnectionBody =
              getResources().getString(R.string.SharedOfflineErrorBodyDefault);
          String noConnectionOk =
              getResources().getString(R.string.SharedGenericServerErrorButtonDefault);

          OnBoardingErrorUtils.showErrorDialog(noConnectionTitle, noConnectionBody, noConnectionOk,
              mContext);
        }
      }
    }
  };

  /**
   * Binds every view and seeds the switches; the listeners are attached later in onViewCreated.
   */
  @Nullable @Override public View onCreateView(LayoutInflater inflater, final ViewGroup container,
      Bundle savedInstanceState) {
    mView = inflater.inflate(R.layout.fragment_settings, container, false);

    mCloseButton = (ImageView) mView.findViewById(R.id.close_button);
    // Tints the close icon with a fixed RGB colour; the three arrows below are tinted white.
    mCloseButton.setColorFilter(Color.rgb(132, 163, 191), PorterDuff.Mode.SRC_ATOP);

    ImageView arrowImageView = (ImageView) mView.findViewById(R.id.arrow_text_view);
    arrowImageView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

    ImageView arrowImageView1 = (ImageView) mView.findViewById(R.id.arrow_text_view2);
    arrowImageView1.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

    ImageView arrowImageView2 = (ImageView) mView.findViewById(R.id.arrow_text_view3);
    arrowImageView2.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

    mOpenFriends = (LinearLayout) mView.findViewById(R.id.open_friends);
    mEditProfile = (LinearLayout) mView.findViewById(R.id.edit_profile);
    mNumberOfFriends = (TextView) mView.findViewById(R.id.facebook_friends_text_view);
    mFacebookLayout = (LinearLayout) mView.findViewById(R.id.facebook_layout);
    mNoFacebookLayout = (LinearLayout) mView.findViewById(R.id.no_facebook_layout);
    mMeImageView = (RoundedImageView) mView.findViewById(R.id.me_image_view);
    mMeNameTextView = (TextView) mView.findViewById(R.id.me_name_text_view);
    mFaqTextView = (LinearLayout) mView.findViewById(R.id.faq_text_view);
    mLogoutTextView = (LinearLayout) mView.findViewById(R.id.logout_text_view);
    // Logout starts disabled and is enabled by the delayed runnable posted at the end of
    // onViewCreated.
    mLogoutTextView.setEnabled(false);

    mNewFriendsLayout = (LinearLayout) mView.findViewById(R.id.new_friends_layout);

    mNewRewardsSwitch = (Switch) mView.findViewById(R.id.new_rewards_switch);
    mNewFriendsSwitch = (Switch) mView.findViewById(R.id.new_friends_switch);
    mNewPointsSwitch = (Switch) mView.findViewById(R.id.new_points_switch);

    // Seeding before any listener exists means these setChecked calls neither send analytics nor
    // write the preferences back.
    mNewRewardsSwitch.setChecked(PepsiSettings.getNotifyNewRewards(mContext));
    mNewFriendsSwitch.setChecked(PepsiSettings.getNotifyFriendsJoin(mContext));
    mNewPointsSwitch.setChecked(PepsiSettings.getNotifyEarnPoints(mContext));

    mFacebookButton = (LoginButton) mView.findViewById(R.id.authButton);
    // The button asks for the same permissions as the retry path, and setFragment routes its login
    // result to this fragment's onActivityResult.
    mFacebookButton.setReadPermissions(FacebookManager.getUserPermissions());
    mFacebookButton.setFragment(this);
    mFacebookButton.registerCallback(FacebookManager.getInstance().getCallbackManager(),
        mFacebookLoginCallback);

    // One screen view is logged each time the view is created.
    PepsiApp.tracker.setScreenName("/settings");
    PepsiApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());

    return mView;
  }

  /**
   * When a Facebook token exists, the Graph id comes from the stored user and the display name
   * from a fresh Graph call, which shows the first name plus last initial.
   */
  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    if (AccessToken.getCurrentAccessToken() != null) {
      mFacebookConnected = true;
      User currentUser = UserManager.getCurrentUser();
      if (currentUser != null) {
        mFacebookUserId = currentUser.getFacebookUserId();

        if (mFacebookConnected) {
          FacebookManager.getInstance().getUserInfo(new FacebookManager.AuthenticateInterface() {
            @Override public void onUserSuccess(JSONObject jsonObject, GraphResponse graphUser) {
              if (jsonObject != null) {
                String showName = jsonObject.optString("first_name");
                String lastName = jsonObject.optString("last_name");
                // For first_name "Ana" and last_name "Silva" the label becomes "Ana S."; an empty
                // last_name leaves just "Ana".
                if (lastName.length() != 0) {
                  showName += " " + String.valueOf(lastName.charAt(0)) + ".";
                }
                mFacebookUserName = showName;
                mMeNameTextView.setText(mFacebookUserName);
              }
            }
          });
        } else {
          mFacebookUserName = currentUser.getFirstName() + " " + currentUser.getLastName();
          mMeNameTextView.setText(mFacebookUserName);
        }
      }
    }

    ((SettingsActivity) getActivity()).mDrawer.setDrawerListener(new DrawerLayout.DrawerListener() {
      @Override public void onDrawerSlide(View drawerView, float slideOffset) {

      }

      @Override public void onDrawerOpened(View drawerView) {

      }

      @Override public void onDrawerClosed(View drawerView) {

      }

      @Override public void onDrawerStateChanged(int newState) {

      }
    });

    // Applies the initial layout before the Graph reply arrives, so the name label shows the
    // current field value until the async callback overwrites it.
    facebookConnected(mFacebookConnected);

    // The tap only logs an analytics event; login itself is driven by the registered callback.
    mFacebookButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        PepsiApp.tracker.send(
            new HitBuilders.EventBuilder().setCategory("/settings").setAction("facebook_connect")
                .build());
      }
    });

    mCloseButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The close icon is hidden before navigating back.
        mCloseButton.setVisibility(View.GONE);
        getBaseActivity().onBackPressed();
      }
    });

    mOpenFriends.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        PepsiApp.tracker.send(
            new HitBuilders.EventBuilder().setCategory("/settings").setAction("friends").build());

        // The row is disabled while disconnected, so the drawer opens only when linked to Facebook
        // and a listener is set.
        if (mListener != null) {
          mListener.openDrawer();
        }
      }
    });

    mEditProfile.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        PepsiApp.tracker.send(
            new HitBuilders.EventBuilder().setCategory("/settings").setAction("edit").build());

        getBaseActivity().openDeeplink("pepsipass://profile");
      }
    });
    mFaqTextView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        PepsiApp.tracker.send(
            new HitBuilders.EventBuilder().setCategory("/settings").setAction("faq").build());

        getBaseActivity().openDeeplink("pepsipass://faq");
      }
    });
    mLogoutTextView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        PepsiApp.tracker.send(new HitBuilders.EventBuilder().setCategory("/settings")
            .setAction("log_out")
            .build());

        // Offline, the user stays logged in and only an error dialog is shown.
        if (!isNetworkAvailable()) {
          String noConnectionTitle =
              getResources().getString(R.string.SharedOfflineErrorTitleDefault);
          String noConnectionBody =
              getResources().getString(R.string.SharedOfflineErrorBodyDefault);
          String noConnectionOk =
              getResources().getString(R.string.SharedGenericServerErrorButtonDefault);

          OnBoardingErrorUtils.showErrorDialog(noConnectionTitle, noConnectionBody, noConnectionOk,
              mContext);
        } else {

          getBaseActivity().showLoadingView();

          // Success and error both lead to completeLogout, so local logout happens even when the
          // server call fails.
          new UserManager().logout(new UserManager.LogOutManagerInterface() {
            @Override public void onLogOutSuccess(boolean result) {
              completeLogout();
            }

            @Override public void onError(BaseResponse err) {
              completeLogout();
            }
          });
        }
      }
    });
    // Each toggle logs an on/off event and persists the new value at once.
    mNewRewardsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PepsiApp.tracker.send(
            new HitBuilders.EventBuilder().setCategory("/settings").setAction("rewards_notifications")
                .setLabel(isChecked ? "on" : "off").build());
        PepsiSettings.setNotifyNewRewards(mContext, isChecked);
      }
    });
    // Uses the shared field listener so that updateUser can attach the same instance again.
    mNewFriendsSwitch.setOnCheckedChangeListener(onCheckedChangeListener);

    mNewPointsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PepsiApp.tracker.send(
            new HitBuilders.EventBuilder().setCategory("/settings").setAction("points_notifications")
                .setLabel(isChecked ? "on" : "off").build());
        PepsiSettings.setNotifyEarnPoints(mContext, isChecked);
      }
    });

    // Enables logout one second after the view is set up.
    mLogoutDelayHandler.postDelayed(new Runnable() {
      @Override public void run() {
        mLogoutTextView.setEnabled(true);
      }
    }, 1000);
  }

  /**
   * Tears the session down in order: dismiss loading, stop location updates, clear the local user,
   * start the launch activity in a fresh task, then finish this activity. An exception at any step
   * skips the steps after it and is only printed.
   */
  private void completeLogout() {
    try {

      getBaseActivity().dismissLoadingView();

      LocationManager.getInstance().stop();

      UserManager.logUserOut(mContext);

      // NEW_TASK with CLEAR_TASK drops the existing back stack; NEW_TASK is also required because
      // the start comes from the application object, not an activity.
      Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      PepsiApp.getInstance().startActivity(intent);

      // mContext is used as an activity here; finishing is skipped if it is already finishing or
      // destroyed.
      if (mContext != null && !mContext.isFinishing() && !mContext.isDestroyed()) {
        mContext.finish();
      }
    } catch (Exception e) {
      DevUtils.printStacktTrace(e);
    }
  }

  /**
   * Redraws the screen for one connection state; either branch calls disableDrawer. Connected
   * shows the Facebook layout, the full-opacity friends row, picture, name and count; disconnected
   * shows the login button, dims the friends row and forces friends-join notifications off.
   */
  public void facebookConnected(boolean connected) {
    if (connected) {
      mNoFacebookLayout.setVisibility(View.GONE);
      mFacebookLayout.setVisibility(View.VISIBLE);

      mOpenFriends.setEnabled(true);
      mNumberOfFriends.setAlpha(1f);
      mView.findViewById(R.id.arrow_text_view).setAlpha(1f);
      mNewFriendsLayout.setAlpha(1f);

      // Requests a 150 by 150 picture from the Graph picture endpoint; with an empty id the path
      // has no user segment.
      final String url = "https://graph.facebook.com/"
          + mFacebookUserId
          + "/picture?width="
          + 150
          + "&height="
          + 150;

      ImageLoader.getInstance().displayImage(url, mMeImageView);

      mMeNameTextView.setText(mFacebookUserName);

      // Only exactly one friend takes the singular string; 0 and 2 both use plural.
      if (mNumberOfFacebookFriends != 1) {
        mNumberOfFriends.setText(String.format(
            getResources().getString(R.string.SettingsSettingsFriendsButtonPlural),
            mNumberOfFacebookFriends));
      } else {
        mNumberOfFriends.setText(String.format(
            getResources().getString(R.string.SettingsSettingsFriendsButtonSingular),
            mNumberOfFacebookFriends));
      }

      if (mListener != null) {
        mListener.disableDrawer();
      }
    } else {
      mFacebookLayout.setVisibility(View.GONE);
      mFacebookButton.setVisibility(View.VISIBLE);
      mNoFacebookLayout.setVisibility(View.VISIBLE);

      // The disconnected count is always formatted as plural zero.
      mNumberOfFriends.setText(String.format(
          getResources().getString(R.string.SettingsSettingsFriendsButtonPlural), 0));

      mOpenFriends.setEnabled(false);
      mNumberOfFriends.setAlpha(0.25f);
      mView.findViewById(R.id.arrow_text_view).setAlpha(0.25f);
      mNewFriendsLayout.setAlpha(0.25f);
      mNewFriendsSwitch.setEnabled(false);
      // When called from onViewCreated no listener is attached yet, so the explicit write below is
      // what persists false; later calls also trigger the shared listener.
      mNewFriendsSwitch.setChecked(false);
      PepsiSettings.setNotifyFriendsJoin(mContext, false);

      if (mListener != null) {
        mListener.disableDrawer();
      }
    }
  }

  /**
   * The forwarding is what delivers login-button and LoginManager results to
   * mFacebookLoginCallback.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    FacebookManager.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Reached from getUserInfo(this) in the login callback.
   */
  @Override public void onUserSuccess(JSONObject jsonObject, GraphResponse graphUser) {
    updateUser(jsonObject);
  }

  /**
   * Sends the Graph id, token string and token expiration divided by 1000 (integer division, so
   * 12345 becomes 12) to the server. Success then loads friends before the UI changes; errors
   * reset or report.
   */
  public void updateUser(final JSONObject jsonObject) {
    new UserManager().updateUser(new UserManager.AuthManagerInterface() {
      @Override public void onSuccess(User response) {
        // A reply arriving when the fragment is neither added nor visible is ignored.
        if (isAdded() || isVisible()) {

          // An invalid API token in the response forces a logout instead of finishing the connect.
          if (!response.isAPIAccessTokenValid()) {
            OnBoardingErrorUtils.forceLogoutOnTokenExpired(getActivity(), null);
          } else {

            new UserManager().checkIfProximityBonusBeenGranted();

            PepsiApp.tracker.send(
                new HitBuilders.EventBuilder().setCategory("/login").setAction("facebook_login_success")
                    .build());
            PepsiApp.kTracker.event("Fb Login", null);

            // Friends are loaded before the UI refresh; on completion, id and full name come from
            // the Graph JSON used for the server update.
            FacebookManager.getFBFriends(new FacebookManager.GetFBFriendsInterface() {
              @Override public void onCompletion(List<FacebookFriend> fbFriends) {
                mFacebookUserId = jsonObject.optString("id");
                mFacebookUserName = jsonObject.optString("name");

                facebookConnected(mFacebookConnected);
                // The drawer reloads its friends for the new session.
                ((FacebookManager.SessionStateInterface) getFragmentManager().findFragmentById(R.id.right_drawer))
                    .onSessionStateChange(AccessToken.getCurrentAccessToken(), null);

                // Connecting re-enables the friends switch that the disconnected state disabled,
                // checks it and persists true.
                mNewFriendsSwitch.setEnabled(true);
                mNewFriendsSwitch.setChecked(true);
                mNewFriendsSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
                PepsiSettings.setNotifyFriendsJoin(mContext, true);

                getBaseActivity().dismissLoadingView();
              }

              @Override public void onFacebookError(String e) {
                //Dismiss loading views.
                getBaseActivity().dismissLoadingView();
              }
            });
          }
        }
      }

      @Override public void onError(BaseResponse err) {
        // With an HTTP response outside 500 to 599, such as 409, the message is inspected; 503 or
        // no network response falls through to the generic dialog.
        if (err != null
            && err.getVolleyError() != null
            && err.getVolleyError().networkResponse != null
            && (err.getVolleyError().networkResponse.statusCode < 500
            || err.getVolleyError().networkResponse.statusCode >= 600)) {

          // A taken Facebook id undoes the link: log out of Facebook, reset the screen to
          // disconnected, then show a fixed message.
          if (err.getMessage() != null && err.getMessage().contains("facebook_user_id already taken")) {

            LoginManager.getInstance().logOut();

            facebookConnected(false);

            getBaseActivity().dismissLoadingView();

            //Set error title, body, button text.
            OnBoardingErrorUtils.showErrorDialog(
                getString(R.string.SettingsSettingsConnectFBButtonDefault),
                "This facebook account is already used.",
                getString(R.string.SharedInvalidFieldErrorButtonDefault), mContext);

          } else {
            getBaseActivity().dismissLoadingView();
            DialogUtils.showServerErrorDialog(mContext, err);
          }
        } else {

          getBaseActivity().dismissLoadingView();

          //Display generic server error.
          DialogUtils.showServerErrorDialog(mContext, err);
        }
      }
    }, jsonObject.optString("id"), FacebookManager.getInstance().getAccessTokenString(),
        FacebookManager.getInstance().getAccessTokenExpiration() / 1000);
  }

  /**
   * Only stores the count; the label changes on the next facebookConnected or setNumberOfFriends
   * call.
   */
  @Override public void onFriendsSuccess(JSONArray friends) {
    DLog.d("PEPSI_PASS", "Friends found: " + friends.length());
    mNumberOfFacebookFriends = friends.length();
  }

  @Override public void onFacebookError(String e) {
    DLog.d("PEPSI_PASS", "Error: " + e);
  }

  /**
   * Logs the message and closes any loading view left open.
   */
  @Override public void onError(BaseResponse error) {
    DLog.d("PEPSI_PASS", "Error: " + error.getMessage());
    getBaseActivity().dismissLoadingView();
  }

  @Override public void onSuccess(User result) {
    DLog.d("PEPSI_PASS", "Success user: " + result.getFirstName() + " - " + result.getEmailAddress());
  }

  /**
   * True only when an active network exists and reports itself connected.
   */
  private boolean isNetworkAvailable() {
    ConnectivityManager connectivityManager =
        (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
  }

  /**
   * Host-side drawer control: openDrawer is called from the friends row, disableDrawer after every
   * facebookConnected redraw.
   */
  public interface DrawerOnOffListener {
    void openDrawer();

    void disableDrawer();
  }

  /**
   * Same singular/plural rule as facebookConnected, but the static count is left unchanged; call
   * it only after onCreateView has bound the label.
   */
  public void setNumberOfFriends(int numberOfFriends) {
    if (numberOfFriends != 1) {
      mNumberOfFriends.setText(String.format(
          getResources().getString(R.string.SettingsSettingsFriendsButtonPlural),
          numberOfFriends));
    } else {
      mNumberOfFriends.setText(String.format(
          getResources().getString(R.string.SettingsSettingsFriendsButtonSingular),
          numberOfFriends));
    }
  }
}
