/*
 * Stand-in for the UC game SDK enum UCOrientation, because the SDK and its server cannot be had here:
 * the local UCGameSDK only records the value.
 */
package cn.uc.gamesdk;

public enum UCOrientation {
    PORTRAIT
}
