/*
 * Stand-in for the Qihoo 360 game SDK class ContainerActivity, because the SDK and its server
 * cannot be had here: callers only name it in the Intents they hand to the local Matrix, which
 * answers them without starting this activity.
 */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
