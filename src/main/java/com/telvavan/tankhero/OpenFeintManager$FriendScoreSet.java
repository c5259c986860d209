package com.telvavan.tankhero;

import com.openfeint.api.resource.Leaderboard$GetScoresCB;
import com.openfeint.api.resource.Leaderboard$GetUserScoreCB;
import com.openfeint.api.resource.Score;
import com.openfeint.api.resource.Score$SubmitToCB;

import java.util.List;

/**
 * Cached leaderboard data and fetch state for one leaderboard ID.
 */
class OpenFeintManager$FriendScoreSet
{
	/**
	 * States are negative so getFriendScoreCount can return either a count or a state code.
	 */
	static int stateIdle = -1,
				stateReady = -2,
				stateLoading = -3,
				stateFailed = -4,
				stateSubmitting = -5,
				statePending = -6;

	Leaderboard$GetScoresCB scoresCallback;

    Leaderboard$GetUserScoreCB userScoreCallback;

    Score$SubmitToCB submitCallback; 
    
	int leaderboardId,
			state;
    boolean newHighScore;
    
    List friendScores;

    Score userScore;

    /**
     * The callbacks are created once per set and reused for every fetch and submit.
     */
    OpenFeintManager$FriendScoreSet()
    {
    	scoresCallback = new OpenFeintManager$FriendScoreSet$1(this);
    	userScoreCallback = new OpenFeintManager$FriendScoreSet$2(this);
    	submitCallback = new OpenFeintManager$FriendScoreSet$3(this);
    	state = stateIdle;
    }
}
