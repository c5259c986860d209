package com.telvavan.tankhero;

import com.openfeint.api.resource.Achievement$UnlockCB;

/**
 * Unlock result is ignored, whether or not it is new.
 */
class OpenFeintManager$4 extends Achievement$UnlockCB
{
	public void onSuccess(boolean newUnlock)
	{
	}
}
