/*
 * Accepts only cache keys whose isValid check returns true.
 */
package com.fenbetia;

/*package*/ class CacheKeyFilter implements Filter<CacheKey>
{
    public boolean eval(final CacheKey key)
    {
	return key.isValid();
    }
}
