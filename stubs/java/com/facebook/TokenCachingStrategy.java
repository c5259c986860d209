/*
 * Stand-in for the Facebook Android SDK 3.x class com.facebook.TokenCachingStrategy, because the SDK
 * cannot be had here. It is only the parameter type of Session.restoreSession; the local Session
 * keeps its token in the Context's SharedPreferences itself and does not use a strategy passed there.
 */
package com.facebook;

/**
 * Empty here; the SDK's class declares abstract load, save and clear.
 */
public abstract class TokenCachingStrategy {
}
