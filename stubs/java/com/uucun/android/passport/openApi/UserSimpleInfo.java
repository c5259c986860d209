/*
 * Stand-in for the Uucun passport SDK class UserSimpleInfo, because the SDK and its server cannot
 * be had here: the local SdkOpenApi fills it with the local account.
 */
package com.uucun.android.passport.openApi;

public class UserSimpleInfo {
    public String uuptid;
    public String nickName;
    public String ssotoken;
    public long loginTime;
}
