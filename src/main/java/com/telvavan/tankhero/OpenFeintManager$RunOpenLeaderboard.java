package com.telvavan.tankhero;

import com.openfeint.api.ui.Dashboard;

/**
 * Opens one leaderboard in the dashboard; posted to the UI thread.
 */
class OpenFeintManager$RunOpenLeaderboard implements Runnable
{
	private String leaderboardId;
    
	public OpenFeintManager$RunOpenLeaderboard(int leaderboardId)
	{
		this.leaderboardId = Integer.toString(leaderboardId);
	}
	
    public void run() 
    {
		// Integer.toString never returns null, so this always opens the leaderboard.
		if (leaderboardId != null)
		{
    		Dashboard.openLeaderboard(leaderboardId);
		}
    }
}
