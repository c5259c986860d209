package com.telvavan.tankhero;

import android.util.Log;

import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Leaderboard$ListCB;

import java.util.Iterator;
import java.util.List;

/**
 * Logs each leaderboard name; listLeaderboards ignores its argument and uses this.
 */
class OpenFeintManager$6 extends Leaderboard$ListCB
{
    /**
     * Changes no manager state; output goes only to the debug log.
     */
    public void onSuccess(List list)
    {
    	Iterator it = list.iterator();
    	while (it.hasNext())
    	{
    		Leaderboard l = (Leaderboard)it.next();
        	Log.d("OpenFeintManager", "LEADERBOARD: " + l.name);
    	}
    }
}
