/*
 * Stand-in for the Downjoy SDK class DownjoyError, because the SDK and its server cannot be had
 * here. It only carries the code and message of a failed local sign-in or pay.
 */
package com.downjoy;

public class DownjoyError {
    private final int code;
    private final String message;

    DownjoyError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
