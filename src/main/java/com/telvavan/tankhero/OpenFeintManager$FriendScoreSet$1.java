package com.telvavan.tankhero;

import com.openfeint.api.resource.Leaderboard$GetScoresCB;

import java.util.List;

/**
 * Friend-scores fetch result, paired with the user-score fetch through the pending state.
 */
class OpenFeintManager$FriendScoreSet$1 extends Leaderboard$GetScoresCB
{
	private OpenFeintManager$FriendScoreSet set;
	
	OpenFeintManager$FriendScoreSet$1(OpenFeintManager$FriendScoreSet s)
	{
		set = s;
	}
	
	public void onFailure(String exception)
	{
        // A failure overrides any pending state, so count queries report failure.
        set.state = OpenFeintManager$FriendScoreSet.stateFailed;
        super.onFailure(exception);
	}
	
    public void onSuccess(List scores)
    {
    	set.friendScores = scores;
    	// Pending means the user-score fetch finished first, so this completes the pair.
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
