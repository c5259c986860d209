package com.telvavan.tankhero;

import com.openfeint.api.resource.CloudStorage;
import com.openfeint.api.resource.CloudStorage$ListCB;
import com.openfeint.api.resource.CloudStorage$LoadCB;
import com.openfeint.api.resource.CloudStorage$SaveCB;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Collects event changes for one batch and applies them to the int array stored under cloudKey.
 */
class OpenFeintManager$AchievementUpdateSession
{
	/**
	 * Fixed storage key; changing it orphans progress that is already saved.
	 */
	static String cloudKey = "clapfootjxfdsj22";
	
    List eventUpdates;

    /**
     * Length of the stored array; it must stay no smaller than any saved count.
     */
    int valueCount;
    
    private CloudStorage$ListCB listCallback = new OpenFeintManager$AchievementUpdateSession$1(this); 
    
    CloudStorage$LoadCB loadCallback = new OpenFeintManager$AchievementUpdateSession$2(this);

    CloudStorage$SaveCB saveCallback = new OpenFeintManager$AchievementUpdateSession$3(this);
    
    public OpenFeintManager$AchievementUpdateSession(int numAchievements, int numValues)
    {
    	eventUpdates = new ArrayList(numAchievements);
    	valueCount = numValues;
    }

    /**
     * Attaches only to the first event with this ID; if no such event exists yet, the call does
     * nothing.
     */
    public void addAchivement(int achievementId, int threshhold, int eventId)
    {
        Iterator it = eventUpdates.iterator();
       	while (it.hasNext())
       	{
       		OpenFeintManager$AchievementUpdateSession$EventUpdate e = 
       			(OpenFeintManager$AchievementUpdateSession$EventUpdate)it.next();
       		if (e.index == eventId)
       		{
           		e.achievementUpdates.add(new OpenFeintManager$AchievementUpdateSession$EventUpdate$AchievementUpdate(achievementId, threshhold));
           		break;
       		}
       	}
    }

    /**
     * Duplicate event IDs are kept and applied in order.
     */
    public void addEvent(int eventId, int inc, boolean overwrite)
    {
    	OpenFeintManager$AchievementUpdateSession$EventUpdate e = new OpenFeintManager$AchievementUpdateSession$EventUpdate(eventId, inc, !overwrite);
    	eventUpdates.add(e);
    }
    
    /**
     * Starts the asynchronous chain: list keys, then either load and merge or create the array,
     * then save.
     */
    public void submit()
    {
    	CloudStorage.list(listCallback);
    }
}
