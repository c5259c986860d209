/*
 * Stand-in for the Tianwan SDK class PayerInfo, because the SDK and its server cannot be had here:
 * it only carries one pay request to the local TMGameSDK.
 */
package com.tmgame.bean;

public class PayerInfo {
    private int serverId;
    private String subject;
    private String body;
    private int amount;
    private String unit;
    private String cpInfos;

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setCpInfos(String cpInfos) {
        this.cpInfos = cpInfos;
    }

    @Override
    public String toString() {
        return "serverId=" + serverId + " amount=" + amount + " unit=" + unit + " subject=" + subject
                + " body=" + body + " cpInfos=" + cpInfos;
    }
}
