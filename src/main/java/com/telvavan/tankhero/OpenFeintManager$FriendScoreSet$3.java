package com.telvavan.tankhero;

import com.openfeint.api.resource.Score$SubmitToCB;

/**
 * Score submission result; on success or failure it returns the set to idle so refreshScores can
 * load.
 */
class OpenFeintManager$FriendScoreSet$3 extends Score$SubmitToCB
{
	private OpenFeintManager$FriendScoreSet set;
	
	OpenFeintManager$FriendScoreSet$3(OpenFeintManager$FriendScoreSet s)
	{
		set = s;
	}
	
	public void onFailure(String reason)
	{
       	set.state = OpenFeintManager$FriendScoreSet.stateIdle;
        super.onFailure(reason);
	}
	
    public void onSuccess(boolean newHighScore)
    {
    	set.state = OpenFeintManager$FriendScoreSet.stateIdle;
    	// Holds the last submit's high-score result until the next submit.
    	set.newHighScore = newHighScore;
    }
}
