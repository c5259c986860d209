package com.telvavan.tankhero;

import com.openfeint.api.resource.Leaderboard$GetUserScoreCB;
import com.openfeint.api.resource.Score;

/**
 * User-score half of the paired fetch started by refreshScores.
 */
class OpenFeintManager$FriendScoreSet$2 extends Leaderboard$GetUserScoreCB
{
	private OpenFeintManager$FriendScoreSet set;
	
	OpenFeintManager$FriendScoreSet$2(OpenFeintManager$FriendScoreSet s)
	{
		set = s;
	}
	
	public void onFailure(String exception)
	{
        // Either fetch failing marks the whole set failed.
        set.state = OpenFeintManager$FriendScoreSet.stateFailed;
        super.onFailure(exception);
	}
	
    public void onSuccess(Score s)
    {
    	set.userScore = s;
    	// The same handshake as the friend-scores callback; the order of arrival does not matter.
    	if (set.state == OpenFeintManager$FriendScoreSet.statePending)
    	{
    		set.state = OpenFeintManager$FriendScoreSet.stateReady;
    	}
    	else if (set.state != OpenFeintManager$FriendScoreSet.stateFailed)
    	{
    		set.state = OpenFeintManager$FriendScoreSet.statePending;
    	}
    }
}
