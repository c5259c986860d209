package com.telvavan.tankhero;

import com.openfeint.api.resource.Achievement$LoadCB;

/**
 * Load result is ignored; success needs no action.
 */
class OpenFeintManager$2 extends Achievement$LoadCB
{
	public void onSuccess()
	{
	}	
}
