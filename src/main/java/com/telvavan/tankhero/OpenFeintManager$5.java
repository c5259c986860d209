package com.telvavan.tankhero;

import android.util.Log;

import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Achievement$ListCB;

import java.util.Iterator;
import java.util.List;

/**
 * Logs the title of every achievement; it only emits debug output.
 */
class OpenFeintManager$5 extends Achievement$ListCB
{
    public void onSuccess(List list)
    {
    	Iterator it = list.iterator();
    	while (it.hasNext())
    	{
    		Achievement a = (Achievement)it.next();
        	Log.d("OpenFeintManager", a.title);
    	}
    }
}
