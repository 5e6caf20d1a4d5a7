/*
 * Orders map entries from artifact names to counts by ascending count alone, so entries with equal
 * counts compare as 0 whatever their keys are.
 */
package com.fenbetia;

import java.util.Comparator;
import java.util.Map;

@SuppressWarnings("unused")
class EntryValueComparator implements Comparator<Map.Entry<ArtifactName, Integer>>
{

	final Tally outer;


    EntryValueComparator(Tally outer)
    {
    	this.outer = outer;
    }


    @Override
    public int compare(Map.Entry<ArtifactName, Integer>a,
                       Map.Entry<ArtifactName, Integer>b) {
        return a.getValue().compareTo(b.getValue());
    }

}
