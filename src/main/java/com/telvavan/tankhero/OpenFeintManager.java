/*
 * Wraps OpenFeint for the game through static entry points in two areas: leaderboards, and
 * achievement progress kept in cloud storage. For leaderboards, submitScore and refreshScores
 * start asynchronous requests whose callbacks write into a per-leaderboard FriendScoreSet, and the
 * getters read that set, so callers poll getFriendScoreCount until it stops returning a negative
 * state code. For achievements, the call order is beginAchievementUpdate, then addEventUpdate,
 * then addAchievementUpdate for those events, then endAchivementUpdate. That last call reads the
 * stored counters, applies the events, saves the counters back, and unlocks or advances
 * achievements. Calls that open UI are posted to the UI thread.
 */
package com.telvavan.tankhero;

import android.util.Log;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.CloudStorage;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.resource.User;
import com.openfeint.api.ui.Dashboard;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OpenFeintManager
{
    /**
     * One shared instance, which openDashBoard passes to runOnUiThread each time.
     */
    private static Runnable dashboardOpener = new Runnable()
    {
    	public void run() {
        	Dashboard.open();
    	}
    };

	/**
	 * Holds the batch between beginAchievementUpdate and endAchivementUpdate. While it is null,
	 * the add methods do nothing.
	 */
	private static AchievementUpdateSession currentSession;

    /**
     * Holds one FriendScoreSet per leaderboard id, created on the first submit or refresh for that
     * id. Lookups walk the list in order.
     */
    private static List friendScoreSets;

    private static Achievement.LoadCB loadCallback = new Achievement.LoadCB()
    {
    	public void onSuccess()
    	{
    	}	
    };

    /**
     * Every session shares this and unlockCallback for its progression and unlock requests, and
     * the results are ignored.
     */
    static Achievement.UpdateProgressionCB progressionCallback = new Achievement.UpdateProgressionCB()
    {
    	public void onSuccess(boolean unlocked)
    	{
    	}
    };
    
    static Achievement.UnlockCB unlockCallback = new Achievement.UnlockCB()
    {
    	public void onSuccess(boolean newUnlock)
    	{
    	}
    };
    
    private static Achievement.ListCB listCallback = new Achievement.ListCB()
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
    };
    
    private static DecimalFormat scoreFormat = new DecimalFormat("#.##");
    
    public static void addAchievementUpdate(int achievementId, int threshhold, int eventId)
    {
    	// An achievement is attached only to an event already added with the same id, so
    	// addEventUpdate must come first or the achievement is dropped.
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
     * The lookup runs before creation, so at most one set exists per leaderboard id.
     */
    private static FriendScoreSet getOrCreateFriendScores(int leaderboardId)
    {
    	if (friendScoreSets == null) friendScoreSets = new ArrayList();
    	FriendScoreSet f = findFriendScores(leaderboardId);
    	if (f == null)
    	{
    		f = new FriendScoreSet();
    		f.leaderboardId = leaderboardId;
    		friendScoreSets.add(f);
    	}
    	return f;
    }
    
    /**
     * Replaces any session still open, and that session's unsubmitted updates are lost.
     * numAchievements only sizes the event list, while numValues fixes the length of the stored
     * counter array.
     */
    public static void beginAchievementUpdate(int numAchievements, int numValues)
    {
    	currentSession = new AchievementUpdateSession(numAchievements, numValues);
    }
    
    private static FriendScoreSet findFriendScores(int leaderboardId)
    {
    	if (friendScoreSets == null) return null;
    	Iterator it = friendScoreSets.iterator();
    	while (it.hasNext())
    	{
    		FriendScoreSet f = (FriendScoreSet)it.next();
    		if (f.leaderboardId == leaderboardId)
    		{
    			return f;
    		}
    	}
    	return null;
    }
    
    /**
     * Starts the asynchronous cloud read-modify-write and clears the field at once. The callbacks
     * hold their own reference to the session, so a new session can begin before they finish.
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
    	FriendScoreSet f = findFriendScores(leaderboardId);
    	// Returns -1 for an unknown leaderboard, a list not yet loaded, or an index past the end.
    	// The score is cut down to an int.
    	if (f == null || f.friendScores == null || index >= f.friendScores.size()) return -1;
    	Score s = (Score)f.friendScores.get(index);
    	return (int)s.score;
    }
    
    /**
     * Returns a count of zero or more only in the ready state. Otherwise it returns a negative
     * state code, for example -3 while loading or -6 after one of the two fetches has returned. It
     * returns -4 for an unknown leaderboard or a ready set that has no list.
     */
    public static int getFriendScoreCount(int leaderboardId)
    {
    	FriendScoreSet f = findFriendScores(leaderboardId);
    	if (f == null)
    	{
    		return FriendScoreSet.stateFailed;
    	}
		else if (f.state == FriendScoreSet.stateReady)
		{
			if (f.friendScores == null)
			{
				return FriendScoreSet.stateFailed;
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
    	FriendScoreSet f = findFriendScores(leaderboardId);
    	if (f == null || f.friendScores == null || index >= f.friendScores.size()) return null;
    	Score s = (Score)f.friendScores.get(index);
    	return s.user.name;
    }
    
    /**
     * Finds the signed-in user's position in the friend list by comparing user IDs. Returns -1
     * when the user is absent or the list is not loaded.
     */
    public static int getFriendUserIndex(int leaderboardId)
    {
    	int r = -1;
    	FriendScoreSet f = findFriendScores(leaderboardId);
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
        			if (thisId.equals(id))
        			{
        				return i;
        			}
        		}
        	}
    	}
    	return r;
    }

    /**
     * Reads the rank from the user score that refreshScores fetched, and returns -1 until that
     * score arrives.
     */
    public static int getWorldRanking(int leaderboardId)
    {
    	int r = -1;
    	FriendScoreSet f = findFriendScores(leaderboardId);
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

    /**
     * Reflects the last successful submit for this leaderboard, and stays as it is until another
     * submit succeeds.
     */
    public static boolean isNewHighScore(int leaderboardId)
    {
    	FriendScoreSet f = findFriendScores(leaderboardId);
    	if (f == null) return false;
    	return f.newHighScore;
    }
    
    public static boolean isUserLoggedIn()
    {
    	return OpenFeint.isUserLoggedIn();
    }
    
    public static void listLeaderboards(int leaderboardId)
    {
        // Logs each leaderboard name; the leaderboardId argument is not used.
        Leaderboard.list(new Leaderboard.ListCB()
        {
            public void onSuccess(List list)
            {
            	Iterator it = list.iterator();
            	while (it.hasNext())
            	{
            		Leaderboard l = (Leaderboard)it.next();
                	Log.d("OpenFeintManager", "LEADERBOARD: " + l.name);
            	}
            }
        });

    }

    public static void openDashBoard()
    {
    	Application.getContext().runOnUiThread(dashboardOpener);
    }
    
    public static void openLeaderboard(int leaderboardId)
    {
        Application.getContext().runOnUiThread(new RunOpenLeaderboard(leaderboardId));
    }
    
    /**
     * Returns true while a submit is still running, so the caller retries later. Otherwise it
     * starts two fetches whose callbacks move the state from Loading to Pending to Ready, and it
     * returns false.
     */
    public static boolean refreshScores(int leaderboardId)
    {
    	boolean r = false;
    	FriendScoreSet f = getOrCreateFriendScores(leaderboardId);
    	if (f.state == FriendScoreSet.stateSubmitting)
		{
    		// We are waiting for submit to leaderboard to complete; the
    		// leaderboard data is not ready yet.
    		r = true;
		}
		else
		{
    		// Asks OpenFeint to send any queued offline data before the fetches.
    		OpenFeint.trySubmitOfflineData();
	    	// The state is set before the requests go out, so a callback that returns quickly sees
	    	// Loading rather than an old Ready or Failed.
	    	f.state = FriendScoreSet.stateLoading;
	    	Leaderboard l = new Leaderboard(Integer.toString(leaderboardId));
	    	l.getFriendScores(f.scoresCallback);
	    	l.getUserScore(OpenFeint.getCurrentUser(), f.userScoreCallback);
		}
    	return r;
    }
    
    public static void submitScore(int leaderboardId, int millis)
    {
    	FriendScoreSet f = getOrCreateFriendScores(leaderboardId);
    	// Marking the set as submitting makes refreshScores wait. SubmitCallback sets it back to
    	// idle on success or failure.
    	f.state = FriendScoreSet.stateSubmitting;
    	// For example, 83456 ms becomes "Time: 83.46 seconds". The raw millis value stays the
    	// numeric score.
    	String blob = "Time: " + scoreFormat.format((float)millis / 1000) + " seconds";
    	Leaderboard l = new Leaderboard(Integer.toString(leaderboardId));
        Score newScore = new Score(millis, blob);
        newScore.submitTo(l, f.submitCallback);
    }

	/**
	 * Collects one batch of counter changes and applies it to an int array kept in cloud storage
	 * under a single key.
	 */
	static class AchievementUpdateSession
	{
		static String cloudKey = "clapfootjxfdsj22";

	    List eventUpdates;

	    int valueCount;

	    private CloudStorage.ListCB listCallback = new ListCallback(this); 

	    CloudStorage.LoadCB loadCallback = new LoadCallback(this);

	    CloudStorage.SaveCB saveCallback = new SaveCallback(this);

	    public AchievementUpdateSession(int numAchievements, int numValues)
	    {
	    	eventUpdates = new ArrayList(numAchievements);
	    	valueCount = numValues;
	    }

	    /**
	     * Only the first event with a matching id gets the achievement; later events with the same
	     * id do not.
	     */
	    public void addAchivement(int achievementId, int threshhold, int eventId)
	    {
	        Iterator it = eventUpdates.iterator();
	       	while (it.hasNext())
	       	{
	       		EventUpdate e = (EventUpdate)it.next();
	       		if (e.index == eventId)
	       		{
	           		e.achievementUpdates.add(new EventUpdate.AchievementUpdate(achievementId, threshhold));
	           		break;
	       		}
	       	}
	    }

	    /**
	     * Events are kept and applied in call order. An overwrite followed by an add sums the two,
	     * while an add followed by an overwrite keeps only the overwrite.
	     */
	    public void addEvent(int eventId, int inc, boolean overwrite)
	    {
	    	EventUpdate e = new EventUpdate(eventId, inc, !overwrite);
	    	eventUpdates.add(e);
	    }

	    public void submit()
	    {
	    	// Listing the keys first decides between loading existing counters and starting from
	    	// zeros.
	    	CloudStorage.list(listCallback);
	    }

		static class ListCallback extends CloudStorage.ListCB
		{
			private AchievementUpdateSession session;

			ListCallback(AchievementUpdateSession s)
			{
				session = s;
			}

			public void onSuccess(List keys)
			{
				Iterator it = keys.iterator();
				while (it.hasNext())
				{
					String key = (String)it.next();
					if (key.equals(AchievementUpdateSession.cloudKey))
					{
						// Hands off to LoadCallback, which applies the same update to the loaded
						// values, and skips the zero-start path below.
						CloudStorage.load(AchievementUpdateSession.cloudKey, session.loadCallback);
						return;
					}
				}

				// Nothing stored yet, so every value starts at zero.
				int[] values = new int[session.valueCount];

				if (values != null)
				{
					Iterator it2 = session.eventUpdates.iterator();
					while (it2.hasNext())
					{
						EventUpdate e = (EventUpdate)it2.next();
						// Events whose index falls outside the array are skipped here and again in
						// the unlock pass.
						if (e.index < values.length)
						{
							if (e.additive)
							{
								values[e.index] += e.value;
							}
							else
							{
								values[e.index] = e.value;
							}
						}
					}
					// Stored layout: value count followed by the values.
					ByteBuffer buf = ByteBuffer.allocate((session.valueCount + 1) * 4);
					buf.rewind();
					// The count is written before the values, so valueCount 3 fills 16 big-endian
					// bytes, which is the layout LoadCallback reads.
					IntBuffer ib = buf.asIntBuffer();
					ib.put(values.length);
					ib.put(values);

					// The save is only started here. The achievement checks below use the local
					// array, not the saved copy.
					CloudStorage.save(AchievementUpdateSession.cloudKey, buf.array(), session.saveCallback);

					Iterator it3 = session.eventUpdates.iterator();
					while (it3.hasNext())
					{
						EventUpdate e = (EventUpdate)it3.next();
						if (e.index < values.length)
						{
							int v = values[e.index];
							Iterator i4 = e.achievementUpdates.iterator();
							while (i4.hasNext())
							{
								EventUpdate.AchievementUpdate a = (EventUpdate.AchievementUpdate)i4.next();
								// v - e.value gives the value before this event. With threshold
								// 10, empty storage and an add of 12, v is 12 and the earlier
								// value is 0, so the achievement unlocks. An add of 4 instead
								// reports progress 40.
								if ((v - e.value) < a.threshold && v >= a.threshold)
								{
									new Achievement(Integer.toString(a.achievementId)).unlock(OpenFeintManager.unlockCallback);
								}
								else if (a.threshold > 0)
								{
									// Progress is a percentage and goes past 100 once the
									// threshold is passed. A zero threshold gets no progress
									// update.
									float p = (float)v / (float)a.threshold * 100.0f;
									new Achievement(Integer.toString(a.achievementId)).updateProgression(p, OpenFeintManager.progressionCallback); 
								}
							}
						}
					}
				}
			}
		}

		static class LoadCallback extends CloudStorage.LoadCB
		{
			private AchievementUpdateSession session;

			LoadCallback(AchievementUpdateSession s)
			{
				session = s;
			}

			/**
			 * Reads the count from the first int, then that many values into an array of length
			 * valueCount. The count must not exceed valueCount, and entries it does not cover stay
			 * zero.
			 */
			public void onSuccess(byte[] v) 
			{
				ByteBuffer buf = ByteBuffer.wrap(v);
				buf.rewind();
				IntBuffer b2 = buf.asIntBuffer();
				b2.rewind();
				int size = b2.get();
				int[] values = new int[session.valueCount];
				b2.get(values, 0, size);
				// Taken before any event is applied.
				int[] stored = values.clone();
				if (values != null)
				{
					Iterator it2 = session.eventUpdates.iterator();
					while (it2.hasNext())
					{
						EventUpdate e = (EventUpdate)it2.next();
						if (e.index < values.length)
						{
							if (e.additive)
							{
								values[e.index] += e.value;
							}
							else
							{
								values[e.index] = e.value;
							}
						}
					}
					// The array is written back at the session's valueCount, so a shorter stored
					// array grows to that length.
					ByteBuffer buf2 = ByteBuffer.allocate((session.valueCount + 1) * 4);
					buf2.rewind();
					IntBuffer ib = buf2.asIntBuffer();
					ib.put(values.length);
					ib.put(values);

					CloudStorage.save(AchievementUpdateSession.cloudKey, buf2.array(), session.saveCallback);

					Iterator it3 = session.eventUpdates.iterator();
					while (it3.hasNext())
					{
						EventUpdate e = (EventUpdate)it3.next();
						if (e.index < values.length)
						{
							int v2 = values[e.index];
							Iterator i4 = e.achievementUpdates.iterator();
							while (i4.hasNext())
							{
								EventUpdate.AchievementUpdate a = (EventUpdate.AchievementUpdate)i4.next();
								// Testing the stored value keeps an achievement that was already past its
								// threshold from being unlocked again.
								if (stored[e.index] < a.threshold && v2 >= a.threshold)
								{
									new Achievement(Integer.toString(a.achievementId)).unlock(OpenFeintManager.unlockCallback);
								}
								else if (a.threshold > 0)
								{
									// Uses the same percentage as ListCallback, taken from the
									// updated value.
									float p = (float)v2 / (float)a.threshold * 100.0f;
									new Achievement(Integer.toString(a.achievementId)).updateProgression(p, OpenFeintManager.progressionCallback); 
								}
							}
						}
					}
				}
			}
		}

		static class SaveCallback extends CloudStorage.SaveCB
		{
			private AchievementUpdateSession session;

			SaveCallback(AchievementUpdateSession s)
			{
				session = s;
			}

			public void onSuccess()
			{
			}
		}

		/**
		 * Describes one counter change: the index into the stored array, the amount, and whether
		 * it adds or replaces. Achievements tied to it are checked after the save starts.
		 */
		static class EventUpdate
		{
			private static int initialCapacity = 10;

			int index;
			int value;
			boolean additive;
			List achievementUpdates = new ArrayList(initialCapacity);

			public EventUpdate(int index, int value, boolean additive)
			{
				this.index = index;
				this.value = value;
				this.additive = additive;
			}

			/**
			 * Describes an achievement that unlocks when its event's counter reaches threshold.
			 */
			static class AchievementUpdate
			{
				int achievementId;
				int threshold;

				public AchievementUpdate(int achievementId, int threshold)
				{
					this.achievementId = achievementId;
					this.threshold = threshold;
				}
			}
		}
	}

	/**
	 * Holds per-leaderboard state shared by the request callbacks and the getters. The states are
	 * negative, so getFriendScoreCount can return either a count or a state.
	 */
	static class FriendScoreSet
	{
		static int stateIdle = -1,
					stateReady = -2,
					stateLoading = -3,
					stateFailed = -4,
					stateSubmitting = -5,
					statePending = -6;

		/**
		 * Each set builds its own callbacks in the constructor, so every response lands in the set
		 * that made the request.
		 */
		Leaderboard.GetScoresCB scoresCallback;

	    Leaderboard.GetUserScoreCB userScoreCallback;

	    Score.SubmitToCB submitCallback; 

		int leaderboardId,
				state;
	    boolean newHighScore;

	    List friendScores;

	    Score userScore;

	    FriendScoreSet()
	    {
	    	scoresCallback = new ScoresCallback(this);
	    	userScoreCallback = new UserScoreCallback(this);
	    	submitCallback = new SubmitCallback(this);
	    	state = stateIdle;
	    }

		static class ScoresCallback extends Leaderboard.GetScoresCB
		{
			private FriendScoreSet set;

			ScoresCallback(FriendScoreSet s)
			{
				set = s;
			}

			/**
			 * A failure of either fetch marks the whole set as failed.
			 */
			public void onFailure(String exception)
			{
		        set.state = FriendScoreSet.stateFailed;
		        super.onFailure(exception);
			}

		    /**
		     * Either fetch may finish first. The first success moves the state to Pending and the
		     * second to Ready, while a recorded failure is kept.
		     */
		    public void onSuccess(List scores)
		    {
		    	set.friendScores = scores;
		    	if (set.state == FriendScoreSet.statePending)
		    	{
		    		set.state = FriendScoreSet.stateReady;
		    	}
		    	else if (set.state != FriendScoreSet.stateFailed)
		    	{
		    		set.state = FriendScoreSet.statePending;
		    	}
		    }
		}

		static class UserScoreCallback extends Leaderboard.GetUserScoreCB
		{
			private FriendScoreSet set;

			UserScoreCallback(FriendScoreSet s)
			{
				set = s;
			}

			public void onFailure(String exception)
			{
		        set.state = FriendScoreSet.stateFailed;
		        super.onFailure(exception);
			}

		    public void onSuccess(Score s)
		    {
		    	set.userScore = s;
		    	if (set.state == FriendScoreSet.statePending)
		    	{
		    		set.state = FriendScoreSet.stateReady;
		    	}
		    	else if (set.state != FriendScoreSet.stateFailed)
		    	{
		    		set.state = FriendScoreSet.statePending;
		    	}
		    }
		}

		static class SubmitCallback extends Score.SubmitToCB
		{
			private FriendScoreSet set;

			SubmitCallback(FriendScoreSet s)
			{
				set = s;
			}

			/**
			 * A failure also sets the state back to idle and leaves newHighScore unchanged, so
			 * refreshScores can fetch again.
			 */
			public void onFailure(String reason)
			{
		       	set.state = FriendScoreSet.stateIdle;
		        super.onFailure(reason);
			}

		    public void onSuccess(boolean newHighScore)
		    {
		    	set.state = FriendScoreSet.stateIdle;
		    	set.newHighScore = newHighScore;
		    }
		}
	}

	static class RunOpenLeaderboard implements Runnable
	{
		private String leaderboardId;

		/**
		 * The id is turned into a string once, at construction.
		 */
		public RunOpenLeaderboard(int leaderboardId)
		{
			this.leaderboardId = Integer.toString(leaderboardId);
		}

	    public void run() 
	    {
			if (leaderboardId != null)
			{
	    		Dashboard.openLeaderboard(leaderboardId);
			}
	    }
	}
}
