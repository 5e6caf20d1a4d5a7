package com.fenbetia;

/**
 * A status code, consisting of a code and a subcode.
 */
public final class StatusCode implements Comparable<StatusCode>
{
    /**
     * Creates a <tt>StatusCode</tt> instance. This method is package private.
     * @param code  the code part of the status code.
     * @param subcode  the subcode part of the status code.
     */
    StatusCode(int code, int subcode)
    {
	this.code=code;
	this.subcode=subcode;
    }

    /** 
     * @return the <tt>code</tt> part of this status code.
     */
    public int getCode()
    {
	return code;
    }

    /**
     * @return the <tt>subcode</tt> part of this status code.
     */
    public int getSubcode()
    {
	return subcode;
    }

    /**
     * Returns an indication of whether or not this object is no less than,
     * no more than, or the same as, another StatusCode object, according to the
     * values of the code and subcodes.
     * Greater than: any other StatusCode has a smaller code,
     * OR the code is the same and the other object has a smaller subcode.
     */
    @Override
    public int compareTo(StatusCode referenceStatus)
    {
        int codeResult = this.code - referenceStatus.code; // return positive integer if code1 > code2
        if (codeResult == 0)  
                return this.subcode - referenceStatus.subcode;  // return positive integer if subcode1 > subcode2
        else
                return codeResult;
    }

    /**
     * Determine whether the code lies in 200..999 outside 800..899 and
     * the subcode lies in 0..999
     */
    public static boolean isValid(int code, int subcode)
    {
	if (0 > subcode || 999 < subcode ||
	    199 >= code || (799 < code && 899 >= code) || 999 < code) {
	    if (log.isEnabled()) {
		log.debug(strings[1] + code + strings[0] + subcode);
	    }

	    return false;
	}
	else {
	    return true;
	}
    }

    /** The code part of this status code */
    private final int code;
    /** The subcode part of this status code */
    private final int subcode;

    /** The log for this class */
    private static final Logger log = Logger.forClass(StatusCode.class);

    /** Decoded string literals */
    private static final String[] strings = new String[2];
    static
    {
	strings[0] = decode("");
	strings[1] = decode("");
    }

    /** Decode an obfuscated string literal */
    private static String decode(String encoded)
    {
	char[] chars = encoded.toCharArray();
	for (int i = 0; i < chars.length; i++) {
	    int mask;
	    switch (i % 5) {
	    case 0: mask = 87; break;
	    case 1: mask = 79; break;
	    case 2: mask = 78; break;
	    case 3: mask = 90; break;
	    default: mask = 108; break;
	    }
	    chars[i] = (char) (mask ^ chars[i]);
	}
	return new String(chars).intern();
    }
}
