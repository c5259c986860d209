package com.telvavan.tankhero;

/**
 * Owns the game thread and moves it through its states as the activity's lifecycle goes: running
 * on resume, waiting on pause, terminated on destroy.
 */
public class GameManager {
    GameThread mGameThread;
    
    public GameManager(InputManager aInputManager) {
        mGameThread = new GameThread(aInputManager);
    }
    
    public void onStart() {
    }
    
    public void onResume() {
        mGameThread.setThreadState(GameThread.THREADSTATE_RUNNING);
    }
    
    public void onPause() {
        mGameThread.setThreadState(GameThread.THREADSTATE_WAITING);
    }
    
    public void onStop() {
    }
    
    /**
     * Ends the loop and waits for the native shutdown to run on the game thread.
     */
    public void onDestroy() {
        // Setting the state first is what ends the loop; joining before it would wait on a thread
        // still looping.
        mGameThread.setThreadState(GameThread.THREADSTATE_TERMINATED);
        try {
            // An interrupt ends the wait early and is dropped, so onDestroy can return before the
            // game thread has finished.
            mGameThread.join();
        } catch (InterruptedException e) {
        }
    }
}
