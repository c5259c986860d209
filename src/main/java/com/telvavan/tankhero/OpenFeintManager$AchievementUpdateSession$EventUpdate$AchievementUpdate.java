package com.telvavan.tankhero;

/**
 * One achievement tied to an event value, unlocked once that value reaches the threshold.
 */
class OpenFeintManager$AchievementUpdateSession$EventUpdate$AchievementUpdate
{
	int achievementId;
	int threshold;
	
	public OpenFeintManager$AchievementUpdateSession$EventUpdate$AchievementUpdate(int achievementId, int threshold)
	{
		this.achievementId = achievementId;
		this.threshold = threshold;
	}
}
