package com.telvavan.tankhero;

import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.CloudStorage;
import com.openfeint.api.resource.CloudStorage$LoadCB;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.Iterator;

class OpenFeintManager$AchievementUpdateSession$2 extends CloudStorage$LoadCB
{
	private OpenFeintManager$AchievementUpdateSession session;
	
	OpenFeintManager$AchievementUpdateSession$2(OpenFeintManager$AchievementUpdateSession s)
	{
		session = s;
	}
	
	/**
	 * Merges this session's events into the stored values, saves them back, then updates
	 * achievements using the same rules as the fresh-start path.
	 */
	public void onSuccess(byte[] v) 
	{
		ByteBuffer buf = ByteBuffer.wrap(v);
		buf.rewind();
		IntBuffer b2 = buf.asIntBuffer();
		b2.rewind();
		// The first stored int is the value count written last time.
		int size = b2.get();
		int[] values = new int[session.valueCount];
		// Throws if the stored count exceeds valueCount; a smaller count leaves the remaining
		// values at zero.
		b2.get(values, 0, size);
		int[] stored = values.clone();
		if (values != null)
		{
			Iterator it2 = session.eventUpdates.iterator();
			while (it2.hasNext())
			{
				OpenFeintManager$AchievementUpdateSession$EventUpdate e = 
					(OpenFeintManager$AchievementUpdateSession$EventUpdate)it2.next();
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
			ByteBuffer buf2 = ByteBuffer.allocate((session.valueCount + 1) * 4);
			buf2.rewind();
			IntBuffer ib = buf2.asIntBuffer();
			ib.put(values.length);
			ib.put(values);
			
			CloudStorage.save(OpenFeintManager$AchievementUpdateSession.cloudKey, buf2.array(), session.saveCallback);
			
			Iterator it3 = session.eventUpdates.iterator();
			while (it3.hasNext())
			{
				OpenFeintManager$AchievementUpdateSession$EventUpdate e = 
					(OpenFeintManager$AchievementUpdateSession$EventUpdate)it3.next();
				if (e.index < values.length)
				{
					int v2 = values[e.index];
					Iterator i4 = e.achievementUpdates.iterator();
					while (i4.hasNext())
					{
						OpenFeintManager$AchievementUpdateSession$EventUpdate$AchievementUpdate a = 
							(OpenFeintManager$AchievementUpdateSession$EventUpdate$AchievementUpdate)i4.next();
						// Testing the stored value keeps an achievement that was already past its
						// threshold from being unlocked again.
						if (stored[e.index] < a.threshold && v2 >= a.threshold)
						{
							new Achievement(Integer.toString(a.achievementId)).unlock(OpenFeintManager.unlockCallback);
						}
						else if (a.threshold > 0)
						{
							float p = (float)v2 / (float)a.threshold * 100.0f;
							new Achievement(Integer.toString(a.achievementId)).updateProgression(p, OpenFeintManager.progressionCallback); 
						}
					}
				}
			}
		}
	}
}
