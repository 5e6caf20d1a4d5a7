package com.fenbetia;

/**
 * Wrapper for {@link Long#valueOf(String)}.
 */
final class LongParser implements Parser<Long>
{
	@Override
	public Long parse(final String s) throws NumberFormatException
	{
		return Long.valueOf(s);
	}
}
