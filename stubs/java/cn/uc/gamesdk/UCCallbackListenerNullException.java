/*
 * Stand-in for the UC game SDK exception UCCallbackListenerNullException, because the SDK and its server cannot be had
 * here: the local UCGameSDK throws it when a required callback listener is null.
 */
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {
    public UCCallbackListenerNullException(String message) {
        super(message);
    }
}
