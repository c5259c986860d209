/*
 * Stand-in for the Xiaomi game SDK class MiBuyInfoOnline, because the SDK and its server cannot be
 * had here. It only holds the order handed to the local MiCommplatform.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfoOnline {
    private String cpOrderId, cpUserInfo;
    private int miBi;

    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }

    public void setCpUserInfo(String cpUserInfo) { this.cpUserInfo = cpUserInfo; }

    public void setMiBi(int miBi) { this.miBi = miBi; }

    @Override
    public String toString() {
        return "cpOrderId=" + cpOrderId + " miBi=" + miBi + " cpUserInfo=" + cpUserInfo;
    }
}
