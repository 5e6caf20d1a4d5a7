/*
 * Delegates to Double.parseDouble, so malformed input raises NumberFormatException to the caller.
 */
package com.fenbetia;

final class DoubleParser implements Parser<Double>
{
	@Override
	public Double parse(String s) throws NumberFormatException
	{
		return Double.parseDouble(s);
	}
}
