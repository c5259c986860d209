/*
 * Stand-in for the Tianwan SDK enum TMOrientation, because the SDK and its server cannot be had
 * here: the local TMGameSDK only records it, as it draws no UI.
 */
package com.tmgame.utils;

public enum TMOrientation {
    PORTRAIT
}
