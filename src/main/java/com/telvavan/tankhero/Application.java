/*
 * The single activity that hosts the game and connects Android to the managers and the native
 * library. onCreate works in a fixed order: it checks the device model, stores this instance for
 * the static helpers, chooses the touch throttle and ES2 flag, loads the native library and
 * records the input hardware. Next it creates the wake lock and starts the file, asset, sound,
 * billing and native layers before the input and game managers, and sets window flags before the
 * layout. Graphics and ads come last. The other lifecycle callbacks pass the event on to those
 * managers. Static link, promo and exit helpers use mContext, so they need onCreate to have run.
 */
package com.telvavan.tankhero;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.telvavan.crosspromo.CrossPromotionUtil;

public class Application extends Activity 
{
    /**
     * Written only by detectDualScreen, so it stays false unless that method's size check passes.
     */
    private static boolean mIsDualScreen = false;
    
    private static String ADMOB_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";
    
    private static final int DIALOG_UNSUPPORTED_DEVICE = 1;
    
    /**
     * Compared exactly against Build.MODEL in verifyDeviceSupport.
     */
    private static final String[] UNSUPPORTED_DEVICES = { 
        "HTC Wildfire",
    };
    
    private static TranslateAnimation mAdShowAnimator;
    
    private long mTouchSleepTimeMs;
    
    /**
     * Set in onCreate. The static helpers and _runExitApplication dereference it, so calling them
     * earlier throws NullPointerException.
     */
    private static Application    mContext;

    /**
     * Posted by exitApplication so that finish() runs on the UI thread.
     */
    private static Runnable _runExitApplication = new Runnable() {
        @Override
        public void run() {
            mContext.finish();
        }
    };
    
    InputManager                mInputManager;
    GraphicsManager             mGraphicsManager;
    GameManager                 mGameManager;
    PowerManager                mPowerManager;
    
    PowerManager.WakeLock       mWakeLock;

    public static void crossPromoShow() {
        CrossPromotionUtil.show(mContext);
    }

    public static void crossPromoSync() {
        CrossPromotionUtil.sync(mContext, "tankhero");
    }

    private void detectDualScreen()
    {
        // Written to mIsDualScreen only when the display reports exactly 1024 by 912 pixels and
        // the wrapper instance is non-null. In that case a count of 2 gives true and a count of 1
        // gives false. For any other size the field keeps its previous value.
        boolean aDualScreen = true;
        DisplayMetrics aMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(aMetrics);

        if(aMetrics.widthPixels == 1024 && aMetrics.heightPixels == 912)
        {
            MultiDisplayInfoWrapper multiDisplayInfo = MultiDisplayInfoWrapper.getInstance(this);
            if(multiDisplayInfo != null)
            {
                if(multiDisplayInfo.getCount() <= 1)
                    aDualScreen = false;
                mIsDualScreen = aDualScreen;
            }
        }
    }
    
    private boolean detectOpenGLES20() {
        ActivityManager am =
                (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion holds the major version in its upper 16 bits and the minor version in its
        // lower 16. So 0x20000 is 2.0: 0x30000 (3.0) passes and 0x10001 (1.1) fails.
        return (info.reqGlEsVersion >= 0x20000);
    }       
    
    public static void exitApplication() {
        mContext.runOnUiThread(_runExitApplication);
    }
    
    public static Application getContext()
    {
        return mContext;
    }
    
    public static boolean isDualScreen()
    {
        return mIsDualScreen;
    }
    
    public static boolean isTabletDevice() {
        // Compares only the screen size bits. Large and smaller screens return false.
        return ((mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE );
    }
    
    public static void linkToApp() {
        linkToURL("market://details?id=com.telvavan.tankhero");
    }
    
    public static void linkToFacebook() {
        linkToURL("http://facebook.example/studio");
    }
    
    public static void linkToGPlus() {
        linkToURL("https://plus.example/studio");
    }
    
    public static void linkToPromo() {
        linkToURL("market://details?id=com.telvavan.laserwarsfree");
    }
    
    public static void linkToTwitter() {
        linkToURL("https://twitter.example/intent/user?screen_name=studio");
    }
    
    private static void linkToURL(String aURL) {
        mContext.runOnUiThread(new RunLinkToURL(aURL));
    }
    
    /**
     * Every key goes to InputManager. super is never called and false is returned, so the views
     * and the activity's default key handling do not receive key events.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent aKeyEvent) {     
        mInputManager.onKeyEvent(aKeyEvent);
        return false;
    }
    
    /**
     * Input is recorded and throttled first, then the event goes through normal view dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent aMotionEvent) {
        processTouchEvent(aMotionEvent);
        return super.dispatchTouchEvent(aMotionEvent);
    }
    
    /**
     * In trackball mode the event is consumed and the thread sleeps 30 ms, which limits how fast
     * trackball events are taken. In other modes it returns false without calling super.
     */
    @Override 
    public boolean dispatchTrackballEvent (MotionEvent ev) {
        // Input method 2 is the trackball
        if(InputManager.getInputMethod() == InputManager.INPUT_METHOD_TRACKBALL) {
            mInputManager.onTrackballEvent(ev);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
            }
            return true;
        }
        return false;
    }
    
    /**
     * BillingManagerV3 sees the result first; super runs only when it returns false.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {              
        // Handle IAB interaction
        if(BillingManagerV3.onActivityResult(requestCode, resultCode, data)) {
            // do not execute super's implementation
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                
        Context aBaseContext = getBaseContext();

        // Showing the unsupported dialog does not stop onCreate, which continues setting up. The
        // dialog's Exit button ends the process.
        verifyDeviceSupport();

        mContext = this;
        // The same ES2 result sets both the touch throttle and the graphics context choice.
        boolean aUseES2Context = detectOpenGLES20();
        if(aUseES2Context) {
            // Sleep used after each touch event, in milliseconds: 15 on ES2 devices, 30 otherwise.
            mTouchSleepTimeMs = 15;
        }
        else {
            mTouchSleepTimeMs = 30;
        }
        detectDualScreen(); 
        GraphicsManager.setUseES2Context(aUseES2Context);

        // Loaded before any other NativeLibrary call, including applicationInit below.
        NativeLibrary.load();        

        // Configuration.navigation holds a single value, so at most one of the trackball and D-pad
        // flags can be true.
        boolean aTrackballSupported = true;
        if((getResources().getConfiguration().navigation == Configuration.NAVIGATION_TRACKBALL)) {
            aTrackballSupported = true;
        }
        else {
            aTrackballSupported = false;
        }
        boolean aHardwareDPadSupported = true;
        if((getResources().getConfiguration().navigation == Configuration.NAVIGATION_DPAD)) {
            aHardwareDPadSupported = true;
        }
        else {
            aHardwareDPadSupported = false;
        }            
        boolean aKeyboardSupported = true;
        if((getResources().getConfiguration().keyboard == Configuration.KEYBOARD_NOKEYS)) {
            aKeyboardSupported = false;
        }
        else {
            aKeyboardSupported = true;
        }   
        InputManager.setTrackballSupported(aTrackballSupported);
        InputManager.setHardwareDPadSupported(aHardwareDPadSupported);
        InputManager.setKeyboardSupported(aKeyboardSupported);
        InputManager.checkDistinctMultitouch();

        PowerManager aPowerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // Acquired in onResume and released in onPause, so the two calls stay paired across each
        // visible period.
        mWakeLock = aPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Project0 Activity");

        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);    

        CrossPromotionUtil.registerListener(new PromoListener());

        // Native init
        FileManager.init(aBaseContext);
        AssetFileManager.init(aBaseContext);
        SoundManager.init(aBaseContext);
        BillingManagerV3.onCreate(this);
        NativeLibrary.applicationInit();
        mInputManager = new InputManager();
        InputManager.init(this, mInputManager);
        // The game manager gets the same InputManager instance that the dispatch methods feed.
        mGameManager = new GameManager(mInputManager);

        // Generic screen configuration

        requestWindowFeature(Window.FEATURE_NO_TITLE);  // Do not title our application window

        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;

        getWindow().setFlags(flags, flags);     // Make our application window fullscreen (no notification bar)

        setContentView(R.layout.main);

        mGraphicsManager = new GraphicsManager();

        // R.layout.main must contain both glsurfaceview and adView. AdDriver.onCreate comes last
        // because it looks up the banner in the content set here.
        GLSurfaceView glSurfaceView = (GLSurfaceView) findViewById(R.id.glsurfaceview);

        mGraphicsManager.init(glSurfaceView);

        mAdShowAnimator = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

            mAdShowAnimator.setDuration(1000);

        AdDriver.onCreate(this, R.id.adView, ADMOB_INTERSTITIAL_ID);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        case DIALOG_UNSUPPORTED_DEVICE: {
            String messageString = "Tank Hero requires hardware graphics acceleration, which is not supported by your device. We apologize for the inconvenience.";
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Error");
            builder.setMessage(messageString);
            builder.setNeutralButton("Exit", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }            
            });
            dialog = builder.create();
            break;
        }
        default:
            dialog = null;
            break;
        }
        return dialog;
    }
    
    /**
     * The game and graphics shut down before the native library, and the ad and billing drivers
     * are released after it.
     */
    @Override
    protected void onDestroy() {    
        mGameManager.onDestroy();
        mGraphicsManager.shutdown();
        SoundManager.shutdown();
        
        NativeLibrary.applicationShutdown();  
        AdDriver.onDestroy();
        BillingManagerV3.onDestroy();
        
        super.onDestroy();
    }

    @Override
    protected void onPause() { 
        // Pause stops the game first and releases the wake lock last. onResume does the same steps
        // in reverse order, starting the game only after sound, graphics and input.
        mGameManager.onPause(); 
        mInputManager.onPause();
        mGraphicsManager.onPause();
        SoundManager.onPause(this);
        mWakeLock.release();            
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        FlurryUtil.flurryEventInit("N/A");
        
        mWakeLock.acquire();
        SoundManager.onResume(this);        
        mGraphicsManager.onResume(); 
        mInputManager.onResume();
        mGameManager.onResume();
        
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        mGameManager.onStart();        
    }
    
    @Override
    protected void onStop() {
        mGameManager.onStop();
        super.onStop();
    }
    
    /**
     * Sleeps mTouchSleepTimeMs (15 or 30 ms) on the dispatching thread after every motion event.
     * This caps how fast touches are processed; an interrupt cuts the sleep short.
     */
    public void processTouchEvent(MotionEvent event) {
        mInputManager.onMotionEvent(event);
        try {
            Thread.sleep(mTouchSleepTimeMs);
        } catch (InterruptedException e) {
        }        
    }
    
    /**
     * Stops at the first model match. The dialog is shown at most once per call.
     */
    private boolean verifyDeviceSupport() {
        boolean isDeviceSupported = true;
        for(String aUnsupportedDevice : UNSUPPORTED_DEVICES) {
            if(Build.MODEL.equals(aUnsupportedDevice)) {
                isDeviceSupported = false;
                showDialog(DIALOG_UNSUPPORTED_DEVICE);
                break;
            }
        }
        return isDeviceSupported;
    }
    
    /**
     * Holds the URL until the UI thread runs it as an ACTION_VIEW intent.
     */
    private static class RunLinkToURL implements Runnable {
        private String mURL;
        
        public RunLinkToURL(String aURL) {
            mURL = aURL;
        }
        
        @Override
        public void run() {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mURL));
            mContext.startActivity(browserIntent);
        }
    };
    
    /**
     * Passes promo clicks and sync failures on to FlurryUtil's report methods.
     */
    class PromoListener implements CrossPromotionUtil.CrossPromotionListener {

        @Override
        public void onClick(boolean aYes, int aPromoVersion)
        {
            FlurryUtil.flurryEventPromoClick(aYes, aPromoVersion);
        }

        @Override
        public void onSyncFailure(String aMessage)
        {
            FlurryUtil.flurryEventPromoSyncError(aMessage);
        }
    }
}
