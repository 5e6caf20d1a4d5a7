/*
 * Turns an incoming view URI into one activity launch and then finishes itself, so it never stays
 * on the stack. Links in the app's custom scheme are dispatched by host. Most hosts need a session
 * and otherwise redirect to SplashActivity. The camera hosts build CameraActivity intents with
 * start flags and optional extras, the content hosts open WebViewActivity or the reward screens,
 * and invite and share go through ShareHelper. Plain http and https links open in WebViewActivity,
 * and any other host or scheme just finishes.
 */
package com.calretia.pass.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.calretia.pass.R;
import com.calretia.pass.base.BaseActivity;
import com.calretia.pass.helpers.ShareHelper;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.services.ServiceBuilderCatalog;

import java.util.Set;

public class DeepLinkReceiver extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // A launch with no data has nothing to route, so the activity closes right away.
        Uri url = getIntent().getData();

        if (url == null) {
            finish();
            return;
        }

        // Scheme and host checks ignore case, so an upper-case scheme or host takes the same
        // branch.
        if (url.getScheme().equalsIgnoreCase("pepsipass")) {
            // A missing host becomes an empty string, which matches no branch, so the link only
            // finishes.
            String host = url.getHost() != null ? url.getHost() : "";

            // earn-points maps each known method value to a WebViewActivity URI. A missing or
            // unknown method opens CameraActivity with no extras, so back in that screen unwinds
            // its fragments instead of finishing directly.
            if (host.equalsIgnoreCase("earn-points")) {
                if(!UserManager.hasSession()) {
                    // redirectToSplashScreen finishes this activity itself, and the return keeps
                    // the rest of the routing from running.
                    redirectToSplashScreen();
                    return;
                }

                Set<String> queryParameters = url.getQueryParameterNames();

                if (!queryParameters.isEmpty() && queryParameters.contains("method")) {
                    String target = url.getQueryParameter("method");

                    if ("hangout".equalsIgnoreCase(target)) {
                        // The URI is rebuilt from a constant, so extra query parameters are
                        // dropped: ?method=hangout&x=1 passes only method=hangout.
                        Intent i = WebViewActivity.newInstance(this, "pepsipass://earn-points?method=hangout");
                        openModule(i, AnimType.LEFT_TO_RIGHT);
                    } else if ("location".equalsIgnoreCase(target)) {
                        Intent i = WebViewActivity.newInstance(this, "pepsipass://earn-points?method=location");
                        openModule(i, AnimType.LEFT_TO_RIGHT);
                    } else if ("invite".equalsIgnoreCase(target)) {
                        Intent i = WebViewActivity.newInstance(this, "pepsipass://earn-points?method=invite");
                        openModule(i, AnimType.LEFT_TO_RIGHT);
                    } else if ("selfie".equalsIgnoreCase(target)) {
                        Intent i = WebViewActivity.newInstance(this, "pepsipass://earn-points?method=selfie");
                        openModule(i, AnimType.LEFT_TO_RIGHT);
                    } else if ("capture".equalsIgnoreCase(target)) {
                        Intent i = WebViewActivity.newInstance(this, "pepsipass://earn-points?method=capture");
                        openModule(i, AnimType.LEFT_TO_RIGHT);
                    } else if ("scan".equalsIgnoreCase(target)) {
                        Intent i = WebViewActivity.newInstance(this, "pepsipass://earn-points?method=scan");
                        openModule(i, AnimType.LEFT_TO_RIGHT);
                    } else {
                        Intent i = new Intent(this, CameraActivity.class);
                        openModule(i, AnimType.LEFT_TO_RIGHT);
                    }
                } else {
                    Intent i = new Intent(this, CameraActivity.class);
                    openModule(i, AnimType.LEFT_TO_RIGHT);
                }
            } else if (host.equalsIgnoreCase("capture")) {
                if(!UserManager.hasSession()) {
                    redirectToSplashScreen();
                    return;
                }

                Intent i = new Intent(this, CameraActivity.class);

                // Capture opens the manual code screen, and the true flag makes back close
                // CameraActivity directly.
                i.putExtra(CameraActivity.KEY_START_MANUAL_CODE, true);

                Set<String> queryParameters = url.getQueryParameterNames();

                // The code is optional. For example, ?code=ABC prefills "ABC", while ?code= passes
                // an empty string.
                if (queryParameters != null && queryParameters.contains("code")) {
                    String defaultCode = url.getQueryParameter("code");
                    i.putExtra(CameraActivity.KEY_MANUAL_CODE, defaultCode);
                }
                AnimType type = AnimType.RIGHT_TO_LEFT;
                // The caller may override the default animation by putting an AnimType under
                // ANIM_TYPE_KEY. An extra of another type there fails the cast.
                if (getIntent().hasExtra("ANIM_TYPE_KEY")) {
                    type = (AnimType) getIntent().getSerializableExtra("ANIM_TYPE_KEY");
                }

                openModule(i, type);
            } else if (host.equalsIgnoreCase("selfie")) {
                if(!UserManager.hasSession()) {
                    redirectToSplashScreen();
                    return;
                }

                Intent i = new Intent(this, CameraActivity.class);
                // The selfie link opens the camera directly, optionally with an accessory from the
                // query.
                i.putExtra(CameraActivity.KEY_START_CAMERA, true);

                Set<String> queryParameters = url.getQueryParameterNames();

                if (queryParameters != null && queryParameters.contains("accessory")) {
                    String accessoryName = url.getQueryParameter("accessory");
                    i.putExtra(CameraActivity.KEY_ACCESSORY, accessoryName);
                }

                AnimType type = AnimType.RIGHT_TO_LEFT;
                if (getIntent().hasExtra("ANIM_TYPE_KEY")) {
                    type = (AnimType) getIntent().getSerializableExtra("ANIM_TYPE_KEY");
                }

                openModule(i, type);
            } else if (host.equalsIgnoreCase("scan")) {
                if(!UserManager.hasSession()) {
                    redirectToSplashScreen();
                    return;
                }

                AnimType type = AnimType.RIGHT_TO_LEFT;
                if (getIntent().hasExtra("ANIM_TYPE_KEY")) {
                    type = (AnimType) getIntent().getSerializableExtra("ANIM_TYPE_KEY");
                }

                // The scan host opens EmojiScanActivity without passing any data from the link.
                Intent i = new Intent(this, EmojiScanActivity.class);

                openModule(i, type);

            } else if (host.equalsIgnoreCase("faq")) {
                if(!UserManager.hasSession()) {
                    redirectToSplashScreen();
                    return;
                }

                Intent i = WebViewActivity.newInstance(this, "pepsipass://faq");
                openModule(i, AnimType.BOTTOM_TO_TOP);
            } else if (host.equalsIgnoreCase("reward")) {
                if(!UserManager.hasSession()) {
                    redirectToSplashScreen();
                    return;
                }

                // For reward/123 the last path segment is "123", which is sent both in the rebuilt
                // URI and as a separate argument.
                String rewardId = url.getLastPathSegment();
                Intent i = WebViewActivity.newInstance(this, "pepsipass://reward/" + rewardId, rewardId);
                openModule(i, AnimType.BOTTOM_TO_TOP);
            } else if (host.equalsIgnoreCase("rewards")) {
                if(!UserManager.hasSession()) {
                    redirectToSplashScreen();
                    return;
                }

                // With a category query the category screen opens; without one, all rewards open
                // with openModule's default animation.
                if (url.getQueryParameter("category") != null) {
                    Intent i = RewardCategoryActivity.newInstance(DeepLinkReceiver.this, url.getQueryParameter("category"));
                    openModule(i, AnimType.BOTTOM_TO_TOP);
                } else {
                    Intent i = RewardsActivity.newInstance(this, RewardsActivity.RewardScreenMode.ALL);
                    openModule(i);
                }
            } else if (host.equalsIgnoreCase("profile")) {
                if(!UserManager.hasSession()) {
                    redirectToSplashScreen();
                    return;
                }

                Intent i = WebViewActivity.newInstance(this, "pepsipass://profile", true);
                openModule(i, AnimType.BOTTOM_TO_TOP);
            } else if (host.equalsIgnoreCase("wishlist")) {
                if(!UserManager.hasSession()) {
                    redirectToSplashScreen();
                    return;
                }

                Intent intent = RewardsActivity.newInstance(this, RewardsActivity.RewardScreenMode.FAVORITE);
                openModule(intent);
            } else if (host.equalsIgnoreCase("history")) {
                if(!UserManager.hasSession()) {
                    redirectToSplashScreen();
                    return;
                }

                Intent i = WebViewActivity.newInstance(this, "pepsipass://history");
                openModule(i, AnimType.BOTTOM_TO_TOP);
            }else if (host.equalsIgnoreCase("invite")) {
                String customMessage = null;

                Set<String> queryParameters = url.getQueryParameterNames();

                // Without a message parameter, null is passed and ShareHelper receives no custom
                // text.
                if (queryParameters.contains("message")) {
                    customMessage = url.getQueryParameter("message");
                }

                ShareHelper.inviteFriends(this, customMessage);
            } else if (host.equalsIgnoreCase("share")) {
                // Share starts from a localized default text, which a message parameter replaces.
                String customMessage = getString(R.string.SharedSocialSharingShareSheetShort);

                Set<String> queryParameters = url.getQueryParameterNames();

                if (queryParameters.contains("message")) {
                    customMessage = url.getQueryParameter("message");
                }

                ShareHelper.shareText(this, customMessage);
            } else if (host.equalsIgnoreCase("terms")) {
                // These URLs come from ServiceBuilderCatalog using the application instance
                // instead of a link parameter.
                Intent i = WebViewActivity.newInstance(this, ServiceBuilderCatalog.termsUrl(PepsiApp.getInstance()), false);
                openModule(i, AnimType.BOTTOM_TO_TOP);
            } else if (host.equalsIgnoreCase("privacy")) {
                Intent i = WebViewActivity.newInstance(this, ServiceBuilderCatalog.privacyUrl(PepsiApp.getInstance()), false);
                openModule(i, AnimType.BOTTOM_TO_TOP);
            } else if (host.equalsIgnoreCase("forgot-password")) {
                Intent i = WebViewActivity.newInstance(this, ServiceBuilderCatalog.forgotPasswordUrl(PepsiApp.getInstance()), false);
                openModule(i, AnimType.BOTTOM_TO_TOP);
            }
        } else if (url.getScheme().equalsIgnoreCase("http") || url.getScheme().equalsIgnoreCase("https")) {
            Intent i = WebViewActivity.newInstance(this, url.toString(), false);
            openModule(i, AnimType.BOTTOM_TO_TOP);
        }

        // Every branch that does not return early reaches this line, including unmatched hosts, so
        // the receiver always closes after starting its target.
        finish();
    }

    /**
     * Sends the user to the splash screen and closes the receiver; the original link is not passed
     * on.
     */
    private void redirectToSplashScreen() {
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }
}
