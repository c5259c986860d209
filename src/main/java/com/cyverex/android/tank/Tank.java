/*
 * Runs the game's Cocos2d-x activity and forwards each Android lifecycle event to GameAPI.
 * onCreate sets up GameAPI with a listener that passes every action result to
 * GameAPI.outputResponse. It then waits one second and registers this activity and its custom
 * functions. Each other override calls the matching GameAPI hook.
 */
package com.cyverex.android.tank;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.ActionListener;

import org.json.JSONObject;

public class Tank extends RCocos2dxActivity{
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
 
		super.onCreate(savedInstanceState);
	
		//一级入口，逻辑SDK初始化
		 try {    
	        GameAPI.setup(this, new ActionListener() {
				@Override
				public void callback(int actionType, JSONObject data) {
					GameAPI.outputResponse(actionType, data, null);
				}
			});   
	       // Blocks the calling thread for 1000 ms, which here is the UI thread inside onCreate,
	       // between setup and the registration steps.
	       SystemClock.sleep(1*1000);

	       
		//二级入口
		//初始化接口
		GameAPI.setCurrentAcitivity(this);
		
		//初始化自定义接口
		GameAPI.initCustomFunctions(savedInstanceState, this);
        
		 }catch (Error e) {
		    // Only Error and its subclasses are caught here; exceptions thrown by setup or the
		    // registration calls propagate out of onCreate.
		    Log.d("111", e.getMessage());  
		 }
	}

    @Override
    protected void onStart() {
    	super.onStart();
    	GameAPI.onGameStart();
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	GameAPI.onGameRestart();
    }
    
    @Override
    protected void onResume() {
    	// GameAPI is told before super on resume and pause, but after super in the other lifecycle
    	// overrides.
    	GameAPI.onGameResume();
    	super.onResume();
    }
    
    @Override
    protected void onPause() {
    	GameAPI.onGamePause();
    	super.onPause();
    }
    
    @Override
    protected void onDestroy() {
    	
    	GameAPI.onGameDestory();
    	super.onDestroy();
    }
    
    static {
        // Loads the native cocos2dlua library when the class is initialised, before any activity
        // method runs.
        System.loadLibrary("cocos2dlua");
    }
    
    
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data)  
	 {  
	     super.onActivityResult(requestCode, resultCode, data);
	     GameAPI.onActivityResult( requestCode,resultCode, data);
	     
	 } 
	 
	 @Override
	 protected void onNewIntent(Intent intent)
	 {
		
		 super.onNewIntent(intent);
		 GameAPI.onGameNewIntent(intent);
	 }
	 
	 @SuppressWarnings("deprecation")
	@Override
	 public void onWindowFocusChanged(boolean hasFocus) {

	     super.onWindowFocusChanged(hasFocus);
	     GameAPI.onWindowFocusChanged(hasFocus);
	 }
	 
	 @Override
	 protected void onSaveInstanceState(Bundle outState) {
		 super.onSaveInstanceState(outState);
		 GameAPI.onSaveInstanceState(outState);
	 }
	 
	 @Override	
	 public void onStop(){
		 super.onStop();
		 GameAPI.onGameStop();
	 }
}
