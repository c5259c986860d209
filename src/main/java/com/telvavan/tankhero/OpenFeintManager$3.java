package com.telvavan.tankhero;

import com.openfeint.api.resource.Achievement$UpdateProgressionCB;

/**
 * Progression result is ignored; no follow-up on unlock.
 */
class OpenFeintManager$3 extends Achievement$UpdateProgressionCB
{
	public void onSuccess(boolean unlocked)
	{
	}
}
