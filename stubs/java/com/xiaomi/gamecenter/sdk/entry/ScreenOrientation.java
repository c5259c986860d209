/*
 * Stand-in for the Xiaomi game SDK enum ScreenOrientation, because the SDK and its server cannot be
 * had here; the local MiCommplatform only records it.
 */
package com.xiaomi.gamecenter.sdk.entry;

public enum ScreenOrientation { vertical }
