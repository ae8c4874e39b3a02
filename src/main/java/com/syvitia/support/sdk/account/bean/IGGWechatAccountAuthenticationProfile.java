/*
 * A WeChat account offered to the account service, under the platform "wechat".
 */
package com.syvitia.support.sdk.account.bean;

public class IGGWechatAccountAuthenticationProfile extends IGGThirdPartyAuthorizationProfile {
    public IGGWechatAccountAuthenticationProfile() {
        setPlatform("wechat");
    }
}
