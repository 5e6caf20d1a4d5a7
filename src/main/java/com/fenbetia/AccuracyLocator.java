package com.fenbetia;

/**
 * Used to request a new accuracy.
 */
public interface AccuracyLocator
{
	/**
	 * A location accuracy of 3000m.
	 */
	public static final int CITY_ACCURACY  = 3000;
	
	/**
	 * A location accuracy of 250m.
	 */
	public static final int BLOCK_ACCURACY = 250;
	
	/**
	 * A location accuracy of 50m.
	 */
	public static final int EXACT_ACCURACY  = 50;
	
	/**
	 * Retrieve a location using a specific accuracy.
	 * 
	 * @param locationSession An open Location Session.
	 * @param accuracy The accuracy of the location.
	 * @param timeOut The time allowed for the request.
	 * @param locationOptions Any known information that will help the location system find a good location.
	 */
	public void requestAccuracy( LocationSession locationSession, int accuracy, int timeOut, LocationHints locationOptions );
}
