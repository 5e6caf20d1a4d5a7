package com.calretia.pass.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.calretia.pass.R;
import com.calretia.pass.activities.SettingsActivity;
import com.calretia.pass.activities.WebViewActivity;
import com.calretia.pass.base.BaseActivity;
import com.calretia.pass.base.BaseFragment;
import com.calretia.pass.data.models.Reward;
import com.calretia.pass.managers.AnalyticsManager;
import com.calretia.pass.managers.ResourceManager;
import com.calretia.pass.managers.UserManager;
import com.calretia.pass.pepsi.PepsiApp;
import com.calretia.pass.pepsi.PepsiSettings;
import com.calretia.pass.services.base.BaseResponse;
import com.calretia.pass.sessions.WebViewActivitySession;
import com.calretia.pass.utils.DLog;
import com.calretia.pass.utils.DevUtils;
import com.calretia.pass.utils.DialogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebViewFragment extends BaseFragment {

    private View                        mView;
    private WebView                     mWebView;
    private ImageView                   mGoBackButton;
    private ImageView                   mGoForwardButton;
    private ImageView                   mRefreshButton;
    private Boolean                     mDisabled = false;

    private WebViewActivitySession      mWebViewSession;

    public WebViewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mWebViewSession != null) {
            mDisabled = mWebViewSession.mDisableControls;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_web_view, container, false);

        mWebView = (WebView) mView.findViewById(R.id.web_view);
        mGoBackButton = (ImageView) mView.findViewById(R.id.go_back);
        mGoForwardButton = (ImageView) mView.findViewById(R.id.go_forward);
        mRefreshButton = (ImageView) mView.findViewById(R.id.web_reload);

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWebView.setVisibility(View.INVISIBLE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("host://")) {
                    String command = url.replace("host://", "");

                    // On page ready
                    if (command.equalsIgnoreCase("ready")) {
                        mWebView.setVisibility(View.VISIBLE);
                        getBaseActivity().dismissLoadingView();

                        // On reward redeemed
                    } else if (command.toLowerCase().startsWith("redeemed")) {
                        String[] commandArr = command.trim().split("\\?");
                        int quanity = 1;

                        for (int i = 0; i < commandArr.length; i++) {

                            if (commandArr[i].toLowerCase().contains("quantity")) {

                                String[] items = commandArr[i].split("=");

                                if (items.length > 1) {
                                    try {
                                        quanity = Integer.parseInt(items[1].trim());
                                        break;
                                    } catch (NumberFormatException e) {
                                        break;
                                    }
                                }
                            }
                        }

                        Reward reward = ResourceManager.getRewardById(mWebViewSession.mRewardId);
                        int rewardsPoints = reward.getNumPoint();
                        rewardsPoints = rewardsPoints * quanity * -1;

                        new UserManager().updateUserAndRefreshPoints(rewardsPoints);

                        PepsiApp.kTracker.event("Redemption", null);
                        PepsiSettings.setNotifyRateApp(mContext, true);
                        AnalyticsManager.getInstance().redeem(reward);

                        // On any links to reroute
                    } else if (url.contains("host://load?url=")) {
                        String encoded = url.replace("host://load?url=", "");

                        try {
                            String deeplink = URLDecoder.decode(encoded, "UTF-8");

                            if (deeplink.equalsIgnoreCase("pepsipass://profile")) {
                                getBaseActivity().openModule(new Intent(getActivity(), SettingsActivity.class), BaseActivity.AnimType.FLIP);

                            } else {
                                getBaseActivity().openDeeplink(deeplink);
                            }
                        } catch (UnsupportedEncodingException e) {
                            DevUtils.printStacktTrace(e);
                        }
                    }

                    return true;

                } else if ((url.startsWith("http://") || url.startsWith("https://")) && url.contains(".pdf" + "?")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                view.loadUrl("javascript:(function(){var s=document.createElement('script');s.src='" + System.getProperty("pass.scriptUrl", "//assets.rewards.example/inject/script.2.js") + "';document.head.insertBefore(s,document.head.firstChild)})()");
                updateNavigationWebView(view);
            }
        });

        mGoBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.goBack();
            }
        });

        mGoForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.goForward();
            }
        });

        mRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.loadUrl(mWebView.getUrl());
            }
        });

        if (mDisabled) {
            mGoForwardButton.setAlpha(0.25f);
            mGoBackButton.setAlpha(0.25f);

            mGoBackButton.setEnabled(false);
            mGoBackButton.setOnClickListener(null);

            mGoForwardButton.setEnabled(false);
            mGoForwardButton.setOnClickListener(null);

            mGoBackButton.setClickable(false);
            mGoBackButton.setFocusable(false);

            mGoForwardButton.setClickable(false);
            mGoForwardButton.setFocusable(false);
        }

        if (mWebViewSession == null) {
            // Re-created by the framework: the host's restored session was not handed over.
            mWebViewSession = ((WebViewActivity) getActivity()).getSession();
        }

        if (!mWebViewSession.mSessionTransfer) {
            CookieManager cookieManager = CookieManager.getInstance();

            cookieManager.setCookie(mWebViewSession.mUrl, null);
            cookieManager.removeAllCookie();
            cookieManager.removeExpiredCookie();

            CookieSyncManager.createInstance(mWebView.getContext());
            CookieSyncManager.getInstance().sync();

            DLog.d("WEBVIEW", mWebViewSession.mUrl);

            getBaseActivity().showLoadingView();

            mWebView.loadUrl(mWebViewSession.mUrl);
        } else {
            getSessionTrasfer();
        }
    }

    public void setSession(WebViewActivitySession session) {
        mWebViewSession = session;
    }

    private void updateNavigationWebView(WebView view) {
        int currentPosition = view.copyBackForwardList().getCurrentIndex();

        if (currentPosition > 0) {
            mGoBackButton.setImageResource(R.drawable.go_back);
        } else {
            mGoBackButton.setImageResource(R.drawable.go_back_disabled);
        }

        if (view.copyBackForwardList().getItemAtIndex(currentPosition + 1) != null) {
            mGoForwardButton.setImageResource(R.drawable.go_forward);
        } else {
            mGoForwardButton.setImageResource(R.drawable.go_forward_disabled);
        }
    }

    private void getSessionTrasfer() {
        getBaseActivity().showLoadingView();

        UserManager userManager = new UserManager();
        userManager.getSessionTransfer(new UserManager.SessionTransferManagerInterface() {

            @Override
            public void onSuccess(String result) {
                mWebView.loadUrl(result);
            }

            @Override
            public void onError(BaseResponse err) {
                if (err != null && err.getVolleyError() != null && err.getVolleyError().networkResponse != null && (err.getVolleyError().networkResponse.statusCode < 500 || err.getVolleyError().networkResponse.statusCode >= 600)) {
                    getBaseActivity().dismissLoadingView();
                    DevUtils.makeToast(mContext, err.getLanguageSpecificErrorMessage(mContext));
                    getBaseActivity().onBackPressed();
                } else {
                    getBaseActivity().dismissLoadingView();
                    DialogUtils.showServerErrorDialog(mContext, err);
                }
            }
        }, mWebViewSession.mUrl);
    }

    public WebView getWebView()
    {
        return mWebView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
