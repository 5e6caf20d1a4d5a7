package com.fenbetia;

/**
 * Objects whose string value can be described.
 */
public interface StringProvider
{
	/**
	 * Produce a String description.
	 * @return A String describing the receiving object.
	 */
	public String describe();
}
