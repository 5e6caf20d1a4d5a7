package com.fenbetia;

/**
 * The string itself.
 */
final class StringParser implements Parser<String>
{
	@Override
	public String parse(final String s)
	{
		return s;
	}
}
