/*
 * Stand-in for the Xiaomi game SDK class MiAccountInfo, because the SDK and its server cannot be had
 * here. It holds the local account of standin.LocalChannel that the local MiCommplatform signed in.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
    private final String uid, sessionId, nikename;

    public MiAccountInfo(String uid, String sessionId, String nikename) {
        this.uid = uid;
        this.sessionId = sessionId;
        this.nikename = nikename;
    }

    public String getUid() { return uid; }

    public String getSessionId() { return sessionId; }

    public String getNikename() { return nikename; }
}
