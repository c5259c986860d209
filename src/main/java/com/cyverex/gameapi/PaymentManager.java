package com.cyverex.gameapi;

import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONObject;

/**
 * Hands purchases to the platform and remembers whether one is still waiting, so that an exit
 * request can close that purchase instead of the game. A purchase waits only while its pay screen
 * can still be open: until its answer, an error reported meanwhile, or the game's activity coming
 * back to the front.
 */
public class PaymentManager {
	private static PaymentManager _instance = null;

	public PlatformService platform;

	private boolean purchasing = false;

	public static PaymentManager instance() {
		if (_instance == null) {
			_instance = new PaymentManager();
		}
		return _instance;
	}

	/**
	 * The platform's answer clears the waiting state and goes on to the listener, or to the game
	 * when there is none.
	 */
	public String purchase(StoreItem item, final ActionListener listener) {
		purchasing = true;
		return platform.purchase(item, new ActionListener() {
			@Override
			public void callback(int actionType, JSONObject data) {
				purchasing = false;
				GameAPI.outputResponse(actionType, data, listener);
			}
		});
	}

	/**
	 * An error was reported or the game's activity is in front again: no pay screen is open.
	 */
	public void onPayScreenClosed() {
		purchasing = false;
	}

	/**
	 * Returns true when a purchase was waiting: the exit only closes it.
	 */
	public boolean onExit() {
		if (!purchasing) {
			return false;
		}
		purchasing = false;
		return true;
	}
}
