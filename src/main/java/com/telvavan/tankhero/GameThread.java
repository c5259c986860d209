/*
 * Thread that runs the native game loop at a fixed 32 ms step. run starts the native game, then
 * holds mRunLock for the whole loop and gives it up only inside wait() while paused. Each pass
 * sleeps until a step is due, then calls nativeGameUpdate once per whole step elapsed, passing
 * buffered input. Other threads drive it through setThreadState: the first RUNNING starts it,
 * WAITING pauses it, and RUNNING or TERMINATED wake it with notify. Once the loop ends, the native
 * game is shut down.
 */
package com.telvavan.tankhero;

class GameThread extends Thread {
    public static final int TIMESTEP_MS = 32;
    /**
     * 32 × 1,000,000 = 32,000,000 ns, which fits in an int.
     */
    public static final int TIMESTEP_NANO = TIMESTEP_MS * 1000000;
    public static final int UPDATE_SLEEP_MS = 4;
    
    public static final int THREADSTATE_RUNNING = 1;
    public static final int THREADSTATE_WAITING = 2;
    public static final int THREADSTATE_TERMINATED = 3;
    /**
     * A state of its own, so only the first setThreadState(RUNNING) reaches start().
     */
    public static final int THREADSTATE_NOTSTARTED = 0;
    
    /**
     * Held by the loop the whole time it runs. Any other thread that synchronizes on it blocks
     * until the loop waits or ends.
     */
    public Object mRunLock = new Object();    
    public InputManager mInputManager;
    public InputBuffer mInputbuffer = new InputBuffer();
    
    private volatile int mThreadState = THREADSTATE_NOTSTARTED;
    
    public GameThread(InputManager aInputManager) {
        super();
        setName("Game");
        mInputManager = aInputManager;
    }
    
    @Override
    public void run() {        
        // Starts one step in the past, so the first pass runs an update at once without sleeping.
        long previousTime = System.nanoTime() - TIMESTEP_NANO;
        NativeLibrary.nativeGameInit(ThreadUtil.gRendererLock, ThreadUtil.mThreadUtil);
        
        System.gc();
        synchronized(mRunLock) {            
            while(mThreadState != THREADSTATE_TERMINATED) {
                if(mThreadState == THREADSTATE_WAITING) {
                    long beforeWaitTime = System.nanoTime();
                    try {
                        NativeLibrary.nativeGamePause(ThreadUtil.gRendererLock, ThreadUtil.mThreadUtil);
                        mRunLock.wait(); // Halt until the thread state gets changed.
                        if(mThreadState == THREADSTATE_TERMINATED) {
                            continue; // Ok we are dead now.
                        }
                        NativeLibrary.nativeGameResume(ThreadUtil.gRendererLock, ThreadUtil.mThreadUtil);
                    } catch (InterruptedException e) {
                    }
                    // Time spent paused is added back so resuming runs no catch-up. Without it, a
                    // 5 s pause would trigger about 156 back-to-back updates (5000 / 32).
                    previousTime += System.nanoTime() - beforeWaitTime;
                }
                // Peform fixed timestep update.                                            
                long currentTime = System.nanoTime();
                long elapsedTime = currentTime - previousTime;
                if(elapsedTime < TIMESTEP_NANO) {
                    // Example: 20 ms elapsed gives a 12 ms sleep. Division truncates, so 20.5 ms
                    // elapsed gives 11 ms; the step may then still be short, and the loop simply
                    // goes round again.
                    long sleepTimeMs = (TIMESTEP_NANO - elapsedTime)/ 1000000;
                    try {
                        Thread.sleep(sleepTimeMs);
                    } catch (InterruptedException e) {
                    }
                    currentTime = System.nanoTime();
                }
                elapsedTime = currentTime - previousTime;
                // Catches up with several steps if the loop ran late; each update gets the step
                // size.
                while (elapsedTime >= TIMESTEP_NANO) {
                    int elapsedTimeMs = TIMESTEP_MS;
                    mInputManager.getBufferedInput(mInputbuffer);
                    NativeLibrary.nativeGameUpdate(ThreadUtil.gRendererLock, ThreadUtil.mThreadUtil, elapsedTimeMs, mInputbuffer);
                    // Moving in whole steps keeps the remainder. Example: 70 ms elapsed gives two
                    // updates and carries 6 ms into the next pass.
                    previousTime += TIMESTEP_NANO;
                    elapsedTime -= TIMESTEP_NANO;
                }                
            }
        }        
        
        NativeLibrary.nativeGameShutdown(ThreadUtil.gRendererLock, ThreadUtil.mThreadUtil);
    }
    
    /**
     * A WAITING request before the thread has started returns at once. From RUNNING, the caller
     * blocks at the end until the loop holds the lock in its paused state.
     */
    public void setThreadState(int aThreadState) {
        boolean aWaitForGamePause = false;
        if(aThreadState == THREADSTATE_WAITING && mThreadState == THREADSTATE_RUNNING) {
            aWaitForGamePause = true;
        }
        else if(aThreadState == THREADSTATE_WAITING && mThreadState == THREADSTATE_NOTSTARTED) {
            return; // Nothing runs yet; the next RUNNING starts the thread.
        }
        if(aThreadState == THREADSTATE_RUNNING) {
            if(mThreadState == THREADSTATE_WAITING) {
                // The notify and the state write happen under the lock, so the woken loop already
                // sees RUNNING when it takes the lock back.
                synchronized(mRunLock) {
                    mRunLock.notify();
                    mThreadState = aThreadState;
                    return;
                }
            }
            else if(mThreadState == THREADSTATE_NOTSTARTED) {
                // Only reached from NOTSTARTED, and the state becomes RUNNING just after, so
                // start() runs at most once per instance.
                start();
            }
        }
        else if(aThreadState == THREADSTATE_TERMINATED) {
            // From WAITING, the loop wakes, sees TERMINATED and exits. From RUNNING, the loop
            // stops at its next while check after the current pass.
            if(mThreadState == THREADSTATE_WAITING) {
                synchronized(mRunLock) {
                    mRunLock.notify();
                    mThreadState = aThreadState;
                }
            }
        }
        // A write outside the lock; the field is volatile, so the loop sees it.
        mThreadState = aThreadState;
        // Block until the game loop releases the lock and enters its paused state
        if(aWaitForGamePause) {
            synchronized(mRunLock) {
            }
        }
    }
}
