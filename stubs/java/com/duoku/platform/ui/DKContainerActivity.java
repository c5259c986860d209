/*
 * Stand-in for the Baidu mobile (Duoku) SDK class DKContainerActivity, because the SDK and its server cannot be had
 * here. An empty Activity: the game only names it in the Intent for its login page, which the local
 * DkPlatform answers without starting it.
 */
package com.duoku.platform.ui;

import android.app.Activity;

public class DKContainerActivity extends Activity {
}
