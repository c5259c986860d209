/*
 * Stand-in for the 3k SDK interface CommonSdkCallBack, because the SDK and its server cannot be had
 * here. The stand-in CommonSdkManger calls it synchronously with a JSON string and a status code.
 */
package cn.draritro.commonsdk.api;

public interface CommonSdkCallBack {
    void ReloginOnFinish(String paramObject, int paramInt);

    void loginOnFinish(String paramObject, int paramInt);

    void logoutOnFinish(String paramObject, int paramInt);

    void chargeOnFinish(String paramObject, int paramInt);

    void initOnFinish(String paramObject, int paramInt);

    void exitViewOnFinish(String paramObject, int paramInt);

    void getAdultOnFinish(String paramObject, int paramInt);
}
