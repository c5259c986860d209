/*
 * Stand-in for the AppChina user SDK class Account, because the SDK and its server cannot be had
 * here. It carries the local account of standin.LocalChannel that the stand-in AccountManager signs in.
 */
package com.appchina.usersdk;

public class Account {
    public final String ticket;
    public final String openName;

    Account(String ticket, String openName) {
        this.ticket = ticket;
        this.openName = openName;
    }
}
