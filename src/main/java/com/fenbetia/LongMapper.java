/*
 * A Function that maps a cache key to the Long length computed by its CacheHolder.
 */
package com.fenbetia;

class LongMapper extends Function<CacheKey, Long>
{
    final CacheHolder owner;

    private LongMapper(CacheHolder owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public Long apply(final CacheKey arg)
    {
        return owner.computeValueLength(arg);
    }
}
