package com.fenbetia;

/**
 * Wrapper for {@link Float#valueOf(String)}.
 */
final class FloatParser implements Parser<Float>
{
	/**
	 * See {@link Float#valueOf(String)}.
	 */
	@Override
	public Float parse(final String s) throws NumberFormatException
	{
		return Float.valueOf(s);
	}
};
