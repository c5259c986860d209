/*
 * Stand-in for the Tianwan SDK interface TMCallBackListener, because the SDK and its server cannot
 * be had here: the local TMGameSDK calls it synchronously with a status code (100 success, 101
 * failed, 102 cancelled) and a message.
 */
package com.tmgame;

public interface TMCallBackListener {
    void callback(int statuscode, String msg);
}
