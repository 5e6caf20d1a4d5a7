/*
 * Passes an artifact task when its artifact's key matches the key of the name given at
 * construction.
 */
package com.fenbetia;

/**
 * Filter for same key
 */

class SameKeyFilter extends ArtifactFilter
{
	SameKeyFilter(final ArtifactTracker outer, final ArtifactName value1)
	{
		super(outer, value1);
	}
	
	@Override
	public boolean eval(final ArtifactTask task)
	{
		return this.name.getKey() == task.artifact.getKey();
	}
}
