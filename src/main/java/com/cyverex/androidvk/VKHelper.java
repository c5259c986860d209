package com.cyverex.androidvk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.GameAPI;

import org.json.JSONObject;

/**
 * VK social actions for the VK channels. A feed post opens VK's share page with the post; friend
 * lists need a VK sign-in, which no channel here provides, so they answer an error.
 */
public class VKHelper {
	private static VKHelper _instance = null;
	private RCocos2dxActivity _activity = null;

	public static VKHelper getInstance() {
		if (_instance == null) {
			_instance = new VKHelper();
		}
		return _instance;
	}

	public void init(Bundle savedInstanceState, RCocos2dxActivity activity) {
		_activity = activity;
	}

	public void getFriend(JSONObject parms) {
		GameAPI.outputResponse(26, GameAPI.formatCppData(1, "VK sign-in is not available"), null);
	}

	public void postFeed(String name, String caption, String description, String link, String picture, int callbackHandler) {
		Uri uri = Uri.parse("https://vk.com/share.php").buildUpon()
				.appendQueryParameter("url", link)
				.appendQueryParameter("title", name)
				.appendQueryParameter("description", caption + " " + description)
				.appendQueryParameter("image", picture)
				.build();
		_activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		GameAPI.apiResponse(23, "{\"success\":1,\"callbackHandler\":" + callbackHandler + "}");
	}
}
