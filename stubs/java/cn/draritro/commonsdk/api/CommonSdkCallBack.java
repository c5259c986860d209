/*
 * Stand-in for the 3k SDK interface CommonSdkCallBack, because the SDK and its server cannot be had
 * here. The stand-in CommonSdkManger calls it synchronously with a JSON string and a status code.
 */
package cn.draritro.commonsdk.api;

public interface CommonSdkCallBack {
    void ReloginOnFinish(String resultJson, int statusCode);

    void loginOnFinish(String resultJson, int statusCode);

    void logoutOnFinish(String resultJson, int statusCode);

    void chargeOnFinish(String resultJson, int statusCode);

    void initOnFinish(String resultJson, int statusCode);

    void exitViewOnFinish(String resultJson, int statusCode);

    void getAdultOnFinish(String resultJson, int statusCode);
}
