/*
 * Serializable holder for a Facebook user id, access token and token expiration value.
 */
package com.calretia.pass.sessions;

import java.io.Serializable;

public class OnBoardingActivitySession implements Serializable {
    public String mFacebookUserId;
    public String mFacebookAccessToken;
    public Long mFacebookTokenExpiration;
}
