/*
 * Stand-in for the Facebook Android SDK 3.x interface com.facebook.model.GraphUser, because the SDK
 * cannot be had here. It reads a user of the local in-memory graph (its "id" and "name").
 */
package com.facebook.model;

/**
 * The SDK's interface also reads fields such as first name, link and location.
 */
public interface GraphUser extends GraphObject {
    String getId();

    String getName();
}
