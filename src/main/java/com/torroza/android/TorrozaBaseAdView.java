/*
 * Abstract relative-layout base for ad views; subclasses must implement onDisplay and may override
 * isExpandable, which otherwise reports false.
 */
package com.torroza.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class TorrozaBaseAdView extends RelativeLayout
{
	public TorrozaBaseAdView (Context context)
	{
		super(context);
	}

	protected TorrozaBaseAdView (Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/** Whether this view is expandable; false unless overridden.
	 */
	boolean isExpandable()
	{
		return false;
	}

	public abstract void onDisplay();
}
