package uk.welnonor.common.misc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//----------------------------------------------------------------------


// MAXIMUM VALUE MAP CLASS


public class MaxValueMap
{

////////////////////////////////////////////////////////////////////////
//  Member interfaces
////////////////////////////////////////////////////////////////////////


	// AN ENTRY THAT SHARES THE LARGEST VALUE OF ITS KEY


	public interface IEntry
	{
		int getValue();

		void setValue(int value);
	}

////////////////////////////////////////////////////////////////////////
//  Class variables
////////////////////////////////////////////////////////////////////////

	private static	Map<String, List<IEntry>>	entryLists	= new HashMap<>();

////////////////////////////////////////////////////////////////////////
//  Class methods
////////////////////////////////////////////////////////////////////////

	public static void add(String key,
						   IEntry entry)
	{
		entryLists.computeIfAbsent(key, k -> new ArrayList<>()).add(entry);
	}

	//------------------------------------------------------------------

	public static void removeAll(String key)
	{
		entryLists.remove(key);
	}

	//------------------------------------------------------------------

	public static void update(String key)
	{
		// The values are read now rather than when the entries were added, because an entry may
		// change after it is added. For example, a component's border may be set after it is added.
		List<IEntry> entries = entryLists.getOrDefault(key, List.of());
		int maxValue = 0;
		for (IEntry entry : entries)
			maxValue = Math.max(maxValue, entry.getValue());
		for (IEntry entry : entries)
			entry.setValue(maxValue);
	}

	//------------------------------------------------------------------

}

//----------------------------------------------------------------------
