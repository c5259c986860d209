package com.telvavan.tankhero;

import com.openfeint.api.ui.Dashboard;

class OpenFeintManager$1 implements Runnable
{
	/**
	 * Posted to the UI thread by openDashBoard.
	 */
	public void run() {
    	Dashboard.open();
	}
}
