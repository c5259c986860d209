/*
 * Stand-in for the UC game SDK interface UCCallbackListener, because the SDK and its server cannot
 * be had here: the local UCGameSDK calls it synchronously with a status code and a result.
 */
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {
    void callback(int statuscode, T data);
}
