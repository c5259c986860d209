package com.telvavan.tankhero;

import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.CloudStorage;
import com.openfeint.api.resource.CloudStorage$ListCB;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Iterator;
import java.util.List;

/**
 * Runs after the cloud key list returns; if this game's key exists, it hands off to loadCallback,
 * otherwise it starts from all zeros.
 */
class OpenFeintManager$AchievementUpdateSession$1 extends CloudStorage$ListCB
{
	private OpenFeintManager$AchievementUpdateSession session;
	
	OpenFeintManager$AchievementUpdateSession$1(OpenFeintManager$AchievementUpdateSession s)
	{
		session = s;
	}

	public void onSuccess(List keys)
	{
		Iterator it = keys.iterator();
		while (it.hasNext())
		{
			String key = (String)it.next();
			if (key.equals(OpenFeintManager$AchievementUpdateSession.cloudKey))
			{
				CloudStorage.load(OpenFeintManager$AchievementUpdateSession.cloudKey, session.loadCallback);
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
				OpenFeintManager$AchievementUpdateSession$EventUpdate e = 
					(OpenFeintManager$AchievementUpdateSession$EventUpdate)it2.next();
				// Events whose index falls outside valueCount are skipped both when applying and
				// when checking achievements.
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
			IntBuffer ib = buf.asIntBuffer();
			ib.put(values.length);
			ib.put(values);
			
			// The save is not awaited, so achievement updates go out even if the save later fails.
			CloudStorage.save(OpenFeintManager$AchievementUpdateSession.cloudKey, buf.array(), session.saveCallback);
			
			Iterator it3 = session.eventUpdates.iterator();
			while (it3.hasNext())
			{
				OpenFeintManager$AchievementUpdateSession$EventUpdate e = 
					(OpenFeintManager$AchievementUpdateSession$EventUpdate)it3.next();
				// When one index has several events, each check uses the final total.
				if (e.index < values.length)
				{
					int v = values[e.index];
					Iterator i4 = e.achievementUpdates.iterator();
					while (i4.hasNext())
					{
						OpenFeintManager$AchievementUpdateSession$EventUpdate$AchievementUpdate a = 
							(OpenFeintManager$AchievementUpdateSession$EventUpdate$AchievementUpdate)i4.next();
						// Unlocks only when this event's delta crossed the threshold, so a reached
						// achievement is not unlocked again on later sessions.
						if ((v - e.value) < a.threshold && v >= a.threshold)
						{
							new Achievement(Integer.toString(a.achievementId)).unlock(OpenFeintManager.unlockCallback);
						}
						else if (a.threshold > 0)
						{
							// Example: value 30 with threshold 120 reports 25 percent.
							float p = (float)v / (float)a.threshold * 100.0f;
							new Achievement(Integer.toString(a.achievementId)).updateProgression(p, OpenFeintManager.progressionCallback); 
						}
					}
				}
			}
		}
	}
}
