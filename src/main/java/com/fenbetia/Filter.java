package com.fenbetia;

/**
 * Provide a function to evaluate whether an object should pass through a filter.
 */
public interface Filter<T>
{

	/**
	 * Determine whether the object meets some criteria.
	 *
	 * @param item
	 *            The object subjected to the filter.
	 * @return True if item meets the filter criteria; false if the item doesn't meet the filter criteria.
	 */
	public boolean eval(T item);
}
