/*
 * Serializable holder for a URL, a reward id and two flags that default to true and false.
 */
package com.calretia.pass.sessions;

import java.io.Serializable;

public class WebViewActivitySession implements Serializable {
    public String mUrl;
    public String mRewardId;
    public Boolean mSessionTransfer = true;
    public Boolean mDisableControls = false;
}
