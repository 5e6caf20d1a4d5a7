package com.fenbetia;

/**
 * Wrapper for {@link Integer#valueOf(String)}.
 */
final class IntegerParser implements Parser<Integer>
{
	/**
	 * See {@link Integer#valueOf(String)}.
	 */
	@Override
	public Integer parse(final String s) throws NumberFormatException
	{
		return Integer.valueOf(s);
	}
}
