/*
 * Holds one frame's worth of gathered input: up to two touch pointers, each with separate down,
 * move and up coordinates and flags, plus trackball or tilt motion, a trackball push and one
 * extra-button code. A producer fills these public fields as events arrive, `copy` hands a
 * snapshot to a consumer, and `Reset` clears the source so each event is seen once.
 */
package com.telvavan.tankhero;

// public class for packaging view's input state
public class InputBuffer {
	/**
	 * Pointer id of the first slot; -1 means no pointer has touched this slot since the last
	 * reset.
	 */
	public int mPointerId = -1;
	public int mMotionX = 0;
    public int mMotionY = 0;
    public int mDownX = 0;
    public int mDownY = 0;
    public int mUpX = 0;
    public int mUpY = 0;
    
    public boolean mMotion = false;
    public boolean mDown = false;
    public boolean mUp = false;
    
    /**
     * Second slot, filled by the second pointer, or by a first pointer whose earlier up is still
     * pending in the first slot.
     */
    public int mPointerId2 = -1;
	public int mMotionX2 = 0;
    public int mMotionY2 = 0;
    public int mDownX2 = 0;
    public int mDownY2 = 0;
    public int mUpX2 = 0;
    public int mUpY2 = 0;
    
    public boolean mMotion2 = false;
    public boolean mDown2 = false;
    public boolean mUp2 = false;

    /**
     * Motion comes either from trackball/direction keys as raw deltas or from tilt as scaled,
     * averaged orientation values.
     */
    public boolean mTrackBallPush = false;
    public boolean mTrackBallMotion = false;
    public float mTrackBallMotionX = 0;
    public float mTrackBallMotionY = 0;

    /**
     * Extra-button code; 0 means no button was pressed.
     */
    public int mExtraPush = 0;
    
    /**
     * Copies every field one by one, so the two buffers share no state afterward; adding a field
     * means adding it here and in `Reset`.
     */
    public static void copy(InputBuffer aDest, InputBuffer aSource)
    {
    	aDest.mPointerId = aSource.mPointerId;
    	aDest.mMotionX = aSource.mMotionX;
        aDest.mMotionY = aSource.mMotionY;
        aDest.mDownX = aSource.mDownX;
        aDest.mDownY = aSource.mDownY;
        aDest.mUpX = aSource.mUpX;
        aDest.mUpY = aSource.mUpY;
        aDest.mMotion = aSource.mMotion;
        aDest.mDown = aSource.mDown;
        aDest.mUp = aSource.mUp;	
        aDest.mPointerId2 = aSource.mPointerId2;
        aDest.mMotionX2 = aSource.mMotionX2;
        aDest.mMotionY2 = aSource.mMotionY2;
        aDest.mDownX2 = aSource.mDownX2;
        aDest.mDownY2 = aSource.mDownY2;
        aDest.mUpX2 = aSource.mUpX2;
        aDest.mUpY2 = aSource.mUpY2;        
        aDest.mMotion2 = aSource.mMotion2;
        aDest.mDown2 = aSource.mDown2;
        aDest.mUp2 = aSource.mUp2;
        aDest.mTrackBallPush = aSource.mTrackBallPush;
        aDest.mTrackBallMotion = aSource.mTrackBallMotion;
        aDest.mTrackBallMotionX = aSource.mTrackBallMotionX;
        aDest.mTrackBallMotionY = aSource.mTrackBallMotionY;
        aDest.mExtraPush = aSource.mExtraPush;
    }
   
    /**
     * Restores each field to its declared initial value, so pointer ids become -1 and every flag
     * false.
     */
    public void Reset()
    {
    	mPointerId = -1;
    	mMotionX = 0;
        mMotionY = 0;
        mDownX = 0;
        mDownY = 0;
        mUpX = 0;
        mUpY = 0;

        mMotion = false;
        mDown = false;
        mUp = false;
        
        mPointerId2 = -1;
        mMotionX2 = 0;
        mMotionY2 = 0;
        mDownX2 = 0;
        mDownY2 = 0;
        mUpX2 = 0;
        mUpY2 = 0;
        
        mMotion2 = false;
        mDown2 = false;
        mUp2 = false;

        mTrackBallPush = false;
        mTrackBallMotion = false;
        mTrackBallMotionX = 0;
        mTrackBallMotionY = 0;

        mExtraPush = 0;
    }
};
