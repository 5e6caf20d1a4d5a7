package com.fenbetia;

/**
 * A filter used for matching artifact with the same parent
 */

class ParentMatchFilter extends ArtifactFilter
{
	ParentMatchFilter(final ArtifactTracker outer, final ArtifactName value1)
	{
		super(outer, value1);
	}
	
	@Override
	public boolean eval(final ArtifactTask task)
	{
		return this.name.hasSameParent( task.artifact );
	}
}
