package com.telvavan.tankhero;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Achievement$ListCB;
import com.openfeint.api.resource.Achievement$LoadCB;
import com.openfeint.api.resource.Achievement$UnlockCB;
import com.openfeint.api.resource.Achievement$UpdateProgressionCB;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.resource.User;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Static facade over the game-network SDK: batches achievement progress into one cloud-stored
 * session and caches friend scores per leaderboard. All state is static, so every caller shares
 * it.
 */
public class OpenFeintManager
{
    private static Runnable dashboardOpener = new OpenFeintManager$1();

	private static OpenFeintManager$AchievementUpdateSession currentSession;

    private static List friendScoreSets;

    private static Achievement$LoadCB loadCallback = new OpenFeintManager$2();

    static Achievement$UpdateProgressionCB progressionCallback = new OpenFeintManager$3();
    
    static Achievement$UnlockCB unlockCallback = new OpenFeintManager$4();
    
    private static Achievement$ListCB listCallback = new OpenFeintManager$5();
    
    private static DecimalFormat scoreFormat = new DecimalFormat("#.##");
    
    /**
     * Dropped silently unless beginAchievementUpdate has been called and endAchivementUpdate has
     * not yet run.
     */
    public static void addAchievementUpdate(int achievementId, int threshhold, int eventId)
    {
    	// Attach achievements only after addEventUpdate for the same event ID, or they are
    	// ignored.
    	if (currentSession != null)
    	{
    		currentSession.addAchivement(achievementId, threshhold, eventId);
    	}
    }

    /**
     * With overwrite true the stored value is replaced; with false it is added to (the flag is the
     * opposite of EventUpdate.additive).
     */
    public static void addEventUpdate(int eventId, int inc, boolean overwrite)
    {
    	if (currentSession != null)
    	{
    		currentSession.addEvent(eventId, inc, overwrite);
    	}
    }
    
    /**
     * Returns the set for a leaderboard, creating and registering one in the idle state on first
     * use.
     */
    private static OpenFeintManager$FriendScoreSet getOrCreateFriendScores(int leaderboardId)
    {
    	if (friendScoreSets == null) friendScoreSets = new ArrayList();
    	OpenFeintManager$FriendScoreSet f = findFriendScores(leaderboardId);
    	if (f == null)
    	{
    		f = new OpenFeintManager$FriendScoreSet();
    		f.leaderboardId = leaderboardId;
    		friendScoreSets.add(f);
    	}
    	return f;
    }
    
    /**
     * Replaces any open session without submitting it, so its queued events are lost.
     */
    public static void beginAchievementUpdate(int numAchievements, int numValues)
    {
    	currentSession = new OpenFeintManager$AchievementUpdateSession(numAchievements, numValues);
    }
    
    private static OpenFeintManager$FriendScoreSet findFriendScores(int leaderboardId)
    {
    	if (friendScoreSets == null) return null;
    	Iterator it = friendScoreSets.iterator();
    	while (it.hasNext())
    	{
    		OpenFeintManager$FriendScoreSet f = (OpenFeintManager$FriendScoreSet)it.next();
    		if (f.leaderboardId == leaderboardId)
    		{
    			return f;
    		}
    	}
    	return null;
    }
    
    /**
     * Submission is asynchronous; clearing the session here lets a new one start before the cloud
     * round trip completes.
     */
    public static void endAchivementUpdate()
    {
    	if (currentSession != null)
    	{
    		currentSession.submit();
    		currentSession = null;
    	}
    }
    
    public static int getFriendScore(int leaderboardId, int index)
    {
    	OpenFeintManager$FriendScoreSet f = findFriendScores(leaderboardId);
    	// A negative index is not rejected and makes get throw.
    	if (f == null || f.friendScores == null || index >= f.friendScores.size()) return -1;
    	Score s = (Score)f.friendScores.get(index);
    	// Truncates the long score to int; the scores submitted here are milliseconds.
    	return (int)s.score;
    }
    
    /**
     * Returns the score count when ready, otherwise a negative state code, so callers poll until
     * the value is non-negative.
     */
    public static int getFriendScoreCount(int leaderboardId)
    {
    	OpenFeintManager$FriendScoreSet f = findFriendScores(leaderboardId);
    	if (f == null)
    	{
    		return OpenFeintManager$FriendScoreSet.stateFailed;
    	}
		else if (f.state == OpenFeintManager$FriendScoreSet.stateReady)
		{
			if (f.friendScores == null)
			{
				return OpenFeintManager$FriendScoreSet.stateFailed;
			}
			else
			{
				return f.friendScores.size();
			}
		}
		else
		{
			return f.state;
		}
    }

    public static String getFriendScoreName(int leaderboardId, int index)
    {
    	OpenFeintManager$FriendScoreSet f = findFriendScores(leaderboardId);
    	if (f == null || f.friendScores == null || index >= f.friendScores.size()) return null;
    	Score s = (Score)f.friendScores.get(index);
    	return s.user.name;
    }
    
    /**
     * Returns the current user's position in the friend list, or -1 if the user is absent or
     * nothing is loaded.
     */
    public static int getFriendUserIndex(int leaderboardId)
    {
    	int r = -1;
    	OpenFeintManager$FriendScoreSet f = findFriendScores(leaderboardId);
    	User u = OpenFeint.getCurrentUser();
    	if (f != null && f.friendScores != null && f.friendScores.size() > 0 && u != null)
    	{
    		String id = u.userID();
    		if (id != null)
        	{
        		for (int i = 0; i < f.friendScores.size(); i++)
        		{
        			Score s = (Score)f.friendScores.get(i);
        			String thisId = s.user.userID();
        			// Throws if a listed score's user has a null ID.
        			if (thisId.equals(id))
        			{
        				return i;
        			}
        		}
        	}
    	}
    	return r;
    }

    public static int getWorldRanking(int leaderboardId)
    {
    	int r = -1;
    	OpenFeintManager$FriendScoreSet f = findFriendScores(leaderboardId);
    	// Only a successful user-score fetch sets userScore; until then -1 is returned.
    	if (f != null && f.userScore != null)
    	{
    		r = f.userScore.rank;
    	}
    	return r;
    }
    
    public static boolean isNetworkConnected()
    {
    	return OpenFeint.isNetworkConnected();
    }

    public static boolean isNewHighScore(int leaderboardId)
    {
    	OpenFeintManager$FriendScoreSet f = findFriendScores(leaderboardId);
    	if (f == null) return false;
    	return f.newHighScore;
    }
    
    public static boolean isUserLoggedIn()
    {
    	return OpenFeint.isUserLoggedIn();
    }
    
    public static void listLeaderboards(int leaderboardId)
    {
        Leaderboard.list(new OpenFeintManager$6());

    }

    public static void openDashBoard()
    {
    	Application.getContext().runOnUiThread(dashboardOpener);
    }
    
    public static void openLeaderboard(int leaderboardId)
    {
        Application.getContext().runOnUiThread(new OpenFeintManager$RunOpenLeaderboard(leaderboardId));
    }
    
    /**
     * Returns true while a submit is still in flight, telling the caller to retry later instead of
     * loading stale data.
     */
    public static boolean refreshScores(int leaderboardId)
    {
    	boolean r = false;
    	OpenFeintManager$FriendScoreSet f = getOrCreateFriendScores(leaderboardId);
    	if (f.state == OpenFeintManager$FriendScoreSet.stateSubmitting)
		{
    		// We are waiting for submit to leaderboard to complete; the
    		// leaderboard data is not ready yet.
    		r = true;
		}
		else
		{
    		// Pushes offline data first so the fetched friend scores can include it.
    		OpenFeint.trySubmitOfflineData();
	    	f.state = OpenFeintManager$FriendScoreSet.stateLoading;
	    	Leaderboard l = new Leaderboard(Integer.toString(leaderboardId));
	    	// Both fetches run at once; whichever finishes second moves the state from pending to
	    	// ready.
	    	l.getFriendScores(f.scoresCallback);
	    	l.getUserScore(OpenFeint.getCurrentUser(), f.userScoreCallback);
		}
    	return r;
    }
    
    /**
     * Marks the set as submitting so refreshScores waits for the submit callback.
     */
    public static void submitScore(int leaderboardId, int millis)
    {
    	OpenFeintManager$FriendScoreSet f = getOrCreateFriendScores(leaderboardId);
    	f.state = OpenFeintManager$FriendScoreSet.stateSubmitting;
    	// Example: 12345 ms formats as "Time: 12.35 seconds".
    	String blob = "Time: " + scoreFormat.format((float)millis / 1000) + " seconds";
    	Leaderboard l = new Leaderboard(Integer.toString(leaderboardId));
        Score newScore = new Score(millis, blob);
        newScore.submitTo(l, f.submitCallback);
    }
}
