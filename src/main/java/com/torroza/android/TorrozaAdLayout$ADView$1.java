package com.torroza.android;

import android.view.View;

/**
 * Moves the WebView back inline. Example: origin 0,50,320,100 gives a 320x50 view.
 */
class TorrozaAdLayout$ADView$1 implements Runnable
{
	private TorrozaAdLayout$ADView view;

	TorrozaAdLayout$ADView$1(TorrozaAdLayout$ADView view)
	{
		super();
		this.view = view;
	}

	@Override
	public void run()
	{
		TorrozaAdLayout layout = view.layout;
		if(layout.expandedContainer != null)
		{
			layout.expandedContainer.removeView(layout.adView);
			TorrozaAdLayout.expandedLayouts.remove(layout.expandedContainer);
			layout.expandedContainer = null;

			View view = layout.adView;
			view.layout (layout.originLeft, layout.originTop, layout.originRight, layout.originBottom);
			TorrozaAdLayout.setViewSize(view, layout.originRight - layout.originLeft, layout.originBottom - layout.originTop);
			layout.addView (layout.adView);
			layout.forceLayout();

			layout.ad.onCollapsed();

			// Cleared last, so collapse requests stay ignored until the view is back inline.
			layout.collapsing = false;
		}
	}
}
