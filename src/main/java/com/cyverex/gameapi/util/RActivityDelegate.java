package com.cyverex.gameapi.util;

import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the lifecycle of the activity it is set on (RCocos2dxActivity.rActivityDelegate).
 */
public interface RActivityDelegate {
	public void onCreate(Bundle savedInstanceState);
	public void onStart();
	public void onStop();
	public void onResume();
	public void onDestroy();
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	public void onSaveInstanceState(Bundle outState);
}
