/*
 * Stand-in for the UC game SDK exception UCFloatButtonCreateException, because the SDK and its server cannot be had
 * here: the local UCGameSDK throws it when the float button cannot be created or shown.
 */
package cn.uc.gamesdk;

public class UCFloatButtonCreateException extends Exception {
    public UCFloatButtonCreateException(String message) {
        super(message);
    }
}
