/*
 * Stand-in for the Xinmei (lengjing) SDK interface PayCallBack, because the SDK and its server cannot
 * be had here: the local GameProxy calls it synchronously with the result of a pay.
 */
package com.xinmei365.game.proxy;

public interface PayCallBack {
    void onSuccess(String info);

    void onFail(String info);
}
