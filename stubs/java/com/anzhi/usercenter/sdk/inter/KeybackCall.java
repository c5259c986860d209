/*
 * Stand-in for the Anzhi SDK interface KeybackCall, because the SDK and its server cannot be had
 * here. The stand-in AnzhiUserCenter calls it with the screen name ("Login") the user backed out of.
 */
package com.anzhi.usercenter.sdk.inter;

public interface KeybackCall {
    void KeybackCall(String info);
}
