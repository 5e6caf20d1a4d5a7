/*
 * Static string helpers: checks for names, e-mail addresses, passwords and manual codes, number
 * formatting, quote escaping, and a per-position character vote. For the vote,
 * initializeCacheCounter must run first to create the two shared lists. updateStack then shifts
 * one new character into each slot of tempStringQueue, and computeLikelyStringFromStack joins each
 * slot's most frequent character.
 */
package com.calretia.pass.utils;

import android.util.Patterns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils 
{
	static int clearCacheCounter;
	static ArrayList<String> tempStringQueue;
	static ArrayList<String> tempCodeQueue;
	static String calculatedString;
	
	public static void clearLexicalCache()
	{	
		tempStringQueue.clear();
		tempCodeQueue.clear();
	}
	
	/**
	 * Needs tempStringQueue to hold at least s.length() non-empty slots; slot i drops its oldest
	 * character and appends the i-th of s, so its length stays fixed, e.g. slot "abc" fed 'd'
	 * becomes "bcd".
	 */
	static void updateStack(String s)
	{
		for(int i = 0; i < s.length(); ++i)
		{
			String character = s.substring(i, i+1);
			
			StringBuffer temp = new StringBuffer(tempStringQueue.get(i));
			temp.deleteCharAt(0);
			temp.append(character);
			tempStringQueue.set(i, temp.toString());
		}
	}

	/**
	 * Counts each character, then keeps the first entry with a strictly higher count, so ties go
	 * to whichever the HashMap iterates first; "aab" gives "a" and an empty string gives "".
	 */
	static String mostCharInString(String s)
	{
		HashMap<String, Integer> hm = new HashMap<String, Integer>();
	    Integer len = s.length();
	    
	    for (int i = 0; i < len; i++) 
	    {
	        String str = s.substring(i, i+1);
	        Integer preCount = 0;
	        if (hm.containsKey(str))
	        	preCount = hm.get(str);
	        
	        hm.put(str, preCount + 1);
	    }
	    
	    Map.Entry<String, Integer> maxEntry = null;
	    for (Map.Entry<String, Integer> entry : hm.entrySet())
	    {
	        if (maxEntry == null || entry.getValue().compareTo(maxEntry.getValue()) > 0)
	            maxEntry = entry;
	    }
	    
	    
	    return maxEntry != null ? maxEntry.getKey() : "";
	}
	
	/**
	 * Slots "aab" and "ccd" give "ac"; an empty slot adds nothing.
	 */
	static String computeLikelyStringFromStack()
	{
		StringBuffer finalString = new StringBuffer();
		
		for(int i = 0; i < tempStringQueue.size(); ++i)
		{
			String stringForSlot = tempStringQueue.get(i);
			String popularString = mostCharInString(stringForSlot);
			finalString.append(popularString);
		}
				
		return finalString.toString();
	}
	
	public static void initializeCacheCounter()
	{
		clearCacheCounter = -1;
		// Both lists start empty; 10 is only the initial capacity, not a size.
		tempCodeQueue = new ArrayList<String>(10);
		tempStringQueue = new ArrayList<String>(10);
	}


    public static boolean isNullOrEmpty(String string)
    {
        return string == null || string.isEmpty();
    }

    public static boolean isValidName(String string)
    {
    	Pattern pattern = Pattern.compile("^[a-zA-Z \\-\\.\\'\\_]+$");
		Matcher match = pattern.matcher(string);
        return match.matches();
    }
    
    public static boolean isValidEmail(String string)
    {
        boolean result = false;
        if(!isNullOrEmpty(string))
            if(string.length() >= 8)
            {
            	Pattern pattern = Patterns.EMAIL_ADDRESS;
                Matcher match = pattern.matcher(string);
                result = match.matches();
            }
        
        return result;
    }
	
    public static boolean isValidPassword(String string)
    {
        if(isNullOrEmpty(string))
            return false;
        
        // At least eight characters plus three of four classes: digit, upper case, lower case,
        // other symbol. "Passw0rd" passes; "password1" has only two classes and fails.
        Pattern pattern = Pattern.compile("(?=^.{8,}$)((?=.*\\d)(?=.*[A-Z])(?=.*[a-z])|(?=.*\\d)(?=.*[^A-Za-z0-9])(?=.*[a-z])|(?=.*[^A-Za-z0-9])(?=.*[A-Z])(?=.*[a-z])|(?=.*\\d)(?=.*[A-Z])(?=.*[^A-Za-z0-9]))^.*");
        Matcher match = pattern.matcher(string);
        return match.matches();
    }
    
    public static boolean isManualCodeValid(String string)
    {
    	// Spaces are dropped first, so "AB 12" passes as "AB12", while "AB-12" or an all-space
    	// input fails.
    	String fixedString = string.replace(" ", "");
    	
    	Pattern p = Pattern.compile("[^a-zA-Z0-9]");
        boolean hasSpecialChar = p.matcher(fixedString).find();
        if(!fixedString.equals("") && !hasSpecialChar)
        	return true;
    	
    	return false;
    }
    
    public static String formatNumber(int number)
    {		
		String result = String.format("%,d", number);
		// Only commas are removed, and every negative number is below 10000, so 1234 gives "1234",
		// -12345 gives "-12345" and 12345 keeps "12,345".
		if(number < 10000)
			result = result.replaceAll(",", "");
		return result;
    }
    
    public static String escapeSql(String str) 
	{
		if (str == null) {
			return null;
		}
		// O'Neil becomes O''Neil; the "\\\\" regex matches one backslash.
		return str.replaceAll("'", "''").replaceAll("\"", "\"\"").replaceAll("\\\\", "");
	}
}
