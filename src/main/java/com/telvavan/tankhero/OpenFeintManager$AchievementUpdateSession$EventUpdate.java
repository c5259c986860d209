package com.telvavan.tankhero;

import java.util.ArrayList;
import java.util.List;

/**
 * A change to one stored value slot, plus the achievements that depend on it.
 */
class OpenFeintManager$AchievementUpdateSession$EventUpdate
{
	private static int initialCapacity = 10;
	
	int index;
	int value;
	/**
	 * True adds value to the stored total; false replaces the stored value.
	 */
	boolean additive;
	List achievementUpdates = new ArrayList(initialCapacity);
	
	public OpenFeintManager$AchievementUpdateSession$EventUpdate(int index, int value, boolean additive)
	{
		this.index = index;
		this.value = value;
		this.additive = additive;
	}
}
