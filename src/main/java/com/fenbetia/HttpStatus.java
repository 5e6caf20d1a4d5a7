package com.fenbetia;

public final class HttpStatus
{
	/**
     * <tt>200 (OK)</tt>
     */
    public static final int OK = 200;

    /**
     * <tt>401 (Unauthorized)</tt>
     */
    public static final int UNAUTHORIZED = 401;

    /**
     * <tt>403 (Forbidden)</tt>
     */
    public static final int FORBIDDEN = 403;
}
