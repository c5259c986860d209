/*
 * Stand-in for the OpenFeint SDK: part of a small local game network used because the real
 * OpenFeint service cannot be had.
 */
package com.openfeint.api.resource;

/** A player on the local game network. */
public class User {
    public final String name;
    private final String userID;

    User(String userID, String name) {
        this.userID = userID;
        this.name = name;
    }

    public String userID() {
        return userID;
    }
}
