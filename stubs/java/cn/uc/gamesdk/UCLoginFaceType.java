/*
 * Stand-in for the UC game SDK enum UCLoginFaceType, because the SDK and its server cannot be had here:
 * the local UCGameSDK only records the value.
 */
package cn.uc.gamesdk;

public enum UCLoginFaceType {
    USE_STANDARD
}
