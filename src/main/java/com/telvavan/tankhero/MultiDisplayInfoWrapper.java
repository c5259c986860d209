/*
 * Reports size, offset and metrics for each display, using a vendor multi-display class when a
 * framework jar at a fixed system path provides it. The one shared instance is made on the first
 * `getInstance` call; later calls return it and ignore the context passed in. Construction
 * resolves the vendor methods by reflection and, on success, obtains the vendor's own singleton,
 * to which every query is forwarded. Without the vendor class, the wrapper acts as a single
 * display: position 0 maps to the default display, with zero offset, and any other position throws
 * IndexOutOfBoundsException. Checked reflection failures during a call surface as
 * RuntimeException.
 */
package com.telvavan.tankhero;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import dalvik.system.PathClassLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MultiDisplayInfoWrapper {
	private static MultiDisplayInfoWrapper sMultiDisplayInfo = null;

	/**
	 * The vendor singleton that every reflective call runs on; it stays null when reflection is
	 * off.
	 */
	private Object mImpl = null;

	private Method mMethodGetInstance = null;
	private Method mMethodGetCount = null;
	private Method mMethodGetWidth = null;
	private Method mMethodGetHeight = null;
	private Method mMethodGetOffsetX = null;
	private Method mMethodGetOffsetY = null;
	private Method mMethodGetOffset = null;
	private Method mMethodGetMetrics = null;

	private final Display mDefaultDisplay;
	/**
	 * True only when the class and all eight methods were found; it chooses between forwarding and
	 * the single-display fallback in every query.
	 */
	private final boolean mCallReflection;

	public static MultiDisplayInfoWrapper getInstance(Context context) {
        if (sMultiDisplayInfo == null) {
            sMultiDisplayInfo = new MultiDisplayInfoWrapper(context);
        }
        return sMultiDisplayInfo;
    }

	/**
	 * Loads the vendor class through a PathClassLoader whose parent is the app's class loader. A
	 * missing class or any missing method returns false, so an earlier lookup that succeeded is
	 * simply never used; security and argument exceptions are rethrown unchanged.
	 */
	private boolean initReflection(Context context) {

		String sdkPath = "/system/framework/com.sony.nfx.largescreen.jar";
        PathClassLoader clsLoader = new PathClassLoader(sdkPath, null, context.getClassLoader());

        try {
        	Class<?> clazz = clsLoader.loadClass("com.sony.nfx.largescreen.util.MultiDisplayInfo");
			mMethodGetInstance = clazz.getMethod("getInstance");
	        mMethodGetCount = clazz.getMethod("getCount");
	        mMethodGetWidth = clazz.getMethod("getWidth", int.class);
	        mMethodGetHeight = clazz.getMethod("getHeight", int.class);
	        mMethodGetOffsetX = clazz.getMethod("getOffsetX", int.class);
	        mMethodGetOffsetY = clazz.getMethod("getOffsetY", int.class);
	        mMethodGetOffset = clazz.getMethod("getOffset", int.class);
	        mMethodGetMetrics = clazz.getMethod("getMetrics", int.class, DisplayMetrics.class);
		} catch (ClassNotFoundException e) {
			return false;
		} catch (SecurityException e) {
			throw e;
		} catch (NoSuchMethodException e) {
			return false;
		} catch (IllegalArgumentException e) {
			throw e;
		}

		return true;
	}

	private MultiDisplayInfoWrapper(Context context) {

		mCallReflection = initReflection(context);
		if (mCallReflection) {
			try {
				// `getInstance` is static, so it is invoked with a null receiver.
				mImpl = mMethodGetInstance.invoke(null);
			} catch (IllegalArgumentException e) {
				throw e;
			} catch (IllegalAccessException e) {
				throw new RuntimeException("failed to invoke method.");
			} catch (InvocationTargetException e) {
				throw new RuntimeException("failed to invoke method.");
			}
		}

		// The default display is looked up in both modes, since `getDefaultDisplay` and
		// `getRotation` always use it.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mDefaultDisplay = wm.getDefaultDisplay();
	}

	/**
	 * Returns 1 without the vendor class; otherwise returns the vendor's count.
	 */
	public int getCount() {
		int result = 1;
		if (!mCallReflection) {
			return result;
		}
		try {
			result = ((Integer) mMethodGetCount.invoke(mImpl)).intValue();
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (IllegalAccessException e) {
			throw new RuntimeException("failed to invoke method.");
		} catch (InvocationTargetException e) {
			throw new RuntimeException("failed to invoke method.");
		}
		return result;
	}

	public Display getDefaultDisplay() {
		return mDefaultDisplay;
	}

	/**
	 * Fallback: position 0 gives the default display's height, and every other position throws.
	 */
	public int getHeight(int displayPos) {
		int result = 0;
		if (!mCallReflection) {
			if (displayPos == 0) {
				result = mDefaultDisplay.getHeight();
			} else {
				throw new IndexOutOfBoundsException("Display " + displayPos + " is not exist.");
			}
			return result;
		}
		try {
			result = ((Integer) mMethodGetHeight.invoke(mImpl, displayPos)).intValue();
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (IllegalAccessException e) {
			throw new RuntimeException("failed to invoke method.");
		} catch (InvocationTargetException e) {
			throw new RuntimeException("failed to invoke method.");
		}
		return result;
	}

	/**
	 * Fills the caller's `outMetrics` in place rather than returning a value; positions other than
	 * 0 throw in fallback mode.
	 */
	public void getMetrics(int displayPos, DisplayMetrics outMetrics) {
		if (!mCallReflection) {
			if (displayPos == 0) {
				mDefaultDisplay.getMetrics(outMetrics);
			} else {
				throw new IndexOutOfBoundsException("Display " + displayPos + " is not exist.");
			}
			return;
	    }
		try {
			mMethodGetMetrics.invoke(mImpl, displayPos, outMetrics);
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (IllegalAccessException e) {
			throw new RuntimeException("failed to invoke method.");
		} catch (InvocationTargetException e) {
			throw new RuntimeException("failed to invoke method.");
		}
	}

	/**
	 * Fallback returns a new Point at the origin for position 0.
	 */
	public Point getOffset(int displayPos) {
		Point result = null;
		if (!mCallReflection) {
			if (displayPos == 0) {
				result = new Point(0, 0);
			} else {
				throw new IndexOutOfBoundsException("Display " + displayPos + " is not exist.");
			}
			return result;
		}
		try {
			result = (Point) mMethodGetOffset.invoke(mImpl, displayPos);
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (IllegalAccessException e) {
			throw new RuntimeException("failed to invoke method.");
		} catch (InvocationTargetException e) {
			throw new RuntimeException("failed to invoke method.");
		}
		return result;
	}

	public int getOffsetX(int displayPos) {
	    int result = 0;
		if (!mCallReflection) {
			// Position 0 keeps the initial 0, since the default display has no offset.
			if (displayPos == 0) {
			} else {
				throw new IndexOutOfBoundsException("Display " + displayPos + " is not exist.");
			}
			return result;
		}
		try {
			result = ((Integer) mMethodGetOffsetX.invoke(mImpl, displayPos)).intValue();
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (IllegalAccessException e) {
			throw new RuntimeException("failed to invoke method.");
		} catch (InvocationTargetException e) {
			throw new RuntimeException("failed to invoke method.");
		}
		return result;
	}

	public int getOffsetY(int displayPos) {
	    int result = 0;
		if (!mCallReflection) {
			// Same as X: position 0 yields 0, any other position throws.
			if (displayPos == 0) {
			} else {
				throw new IndexOutOfBoundsException("Display " + displayPos + " is not exist.");
			}
			return result;
		}
		try {
			result = ((Integer)mMethodGetOffsetY.invoke(mImpl, displayPos)).intValue();
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (IllegalAccessException e) {
			throw new RuntimeException("failed to invoke method.");
		} catch (InvocationTargetException e) {
			throw new RuntimeException("failed to invoke method.");
		}
		return result;
	}

	/**
	 * Always reflects the default display, whichever mode is active.
	 */
	public int getRotation() {
		return mDefaultDisplay.getRotation();
	}

	/**
	 * Fallback: position 0 gives the default display's width, and every other position throws.
	 */
	public int getWidth(int displayPos) {
		int result = 0;
		if (!mCallReflection) {
			if (displayPos == 0) {
				result = mDefaultDisplay.getWidth();
			} else {
				throw new IndexOutOfBoundsException("Display " + displayPos + " is not exist.");
			}
			return result;
	    }
		try {
			result = ((Integer) mMethodGetWidth.invoke(mImpl, displayPos)).intValue();
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (IllegalAccessException e) {
			throw new RuntimeException("failed to invoke method.");
		} catch (InvocationTargetException e) {
			throw new RuntimeException("failed to invoke method.");
		}
		return result;
	}
}
