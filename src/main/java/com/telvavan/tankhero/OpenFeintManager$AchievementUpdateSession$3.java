package com.telvavan.tankhero;

import com.openfeint.api.resource.CloudStorage$SaveCB;

/**
 * Save completion is ignored; nothing waits on it.
 */
class OpenFeintManager$AchievementUpdateSession$3 extends CloudStorage$SaveCB
{
	private OpenFeintManager$AchievementUpdateSession session;
	
	OpenFeintManager$AchievementUpdateSession$3(OpenFeintManager$AchievementUpdateSession s)
	{
		session = s;
	}
	
	/**
	 * A failure is handled only by the SDK's default behaviour.
	 */
	public void onSuccess()
	{
	}
}
