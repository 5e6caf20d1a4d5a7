package com.fenbetia;

/**
 * Wrapper for {@link Boolean#valueOf(String)}.
 */
final class BooleanParser implements Parser<Boolean>
{
	@Override
	public Boolean parse(final String s)
	{
		return Boolean.valueOf(s);
	}
}
