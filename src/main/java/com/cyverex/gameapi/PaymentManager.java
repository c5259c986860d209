package com.cyverex.gameapi;

import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONObject;

/**
 * Hands purchases to the platform and remembers whether one is still waiting for its answer, so
 * that an exit request can close that purchase instead of the game.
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
