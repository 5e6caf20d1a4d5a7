/*
 * Looks up two public methods once, during class initialization, on a class named by a decoded
 * string: one taking a String, the other a String and an Integer. resolveString and resolveInt
 * call them reflectively through invokeSafely with a null receiver. If the lookup fails, the
 * Method fields stay null and the calls yield null or the caller's default instead of throwing.
 * Lookup failures are only logged at debug level.
 */
package com.fenbetia;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveStringBridge
{
	private static final class Decoder
	{
		/**
		 * XORs each char in place with one of five keys chosen by index modulo 5, then interns the
		 * result.
		 */
		String decodeString(char[] runtimeCharData)
		{
			int keyIdx = 0;
			do
			{
				int key;
				switch (keyIdx % 5)
				{
					case 0:
						key = 12;
						break;
					case 1:
						key = 126;
						break;
					case 2:
						key = 110;
						break;
					case 3:
						key = 87;
						break;
					default:
						key = 39;
				}

				runtimeCharData[keyIdx] = (char) (runtimeCharData[keyIdx] ^ key);

				keyIdx++;
			} while (keyIdx < runtimeCharData.length);
			return new String(runtimeCharData).intern();
		}
	}

	private static final Logger logger = Logger
			.forClass(ReflectiveStringBridge.class);

	public static int resolveInt(String key, int defaultValue)
	{
		// defaultValue is boxed to Integer to match the looked-up method's second parameter type.
		Integer integer = (Integer) ReflectiveStringBridge.invokeSafely(
				ReflectiveStringBridge.pairArgMethod,
				new Object[]{ key, defaultValue });
		// A null result from a missing method or an access failure falls back to the default.
		return integer != null ? integer.intValue() : defaultValue;
	}

	private static Object invokeSafely(Method methods, Object... args)
	{
		Object result = null;
		try
		{
			// A missing method yields null without an exception.
			result = methods == null ? null : methods.invoke(null,
					args);
		} catch (IllegalAccessException iae)
		{
			// Access failures are only logged, so the caller receives null.
			logger.debug(methods.toString(), iae);
		} catch (IllegalArgumentException iae2)
		{
			// An argument mismatch is logged and rethrown wrapped in a RuntimeException.
			logger.error(methods.toString(), iae2);
			throw new RuntimeException(iae2);
		} catch (InvocationTargetException ae3)
		{
			Throwable t = ae3.getTargetException();
			logger.warn(methods.toString(), t);
			// The target's own exception is unwrapped: Errors and RuntimeExceptions are rethrown
			// as they are, and checked ones are wrapped in a RuntimeException.
			if (t instanceof Error)
			{
				throw (Error) t;
			} else if (t instanceof RuntimeException)
			{
				throw (RuntimeException) t;
			} else
			{
				throw new RuntimeException(t);
			}
		}
		return result;
	}

	public static String resolveString(String string)
	{
		return (String) invokeSafely(ReflectiveStringBridge.singleArgMethod,
				new Object[]{ string });
	}

	private static final Method singleArgMethod;

	private static final Method pairArgMethod;

	private static char[] toXorChars(String s)
	{
		char[] cs = s.toCharArray();
		int csl;

		do
		{
			csl = cs.length;
			if (csl >= 2)
			{
				return cs;
			}
		}
		while (csl == 0);
		// A single char is XORed with '\''; longer arrays are returned unchanged.
		cs[0] ^= '\'';
		return cs;
	}

	static
	{
		Method single = null;
		Method pair = null;
		// Catching Throwable covers a missing class or method, leaving both locals null.
		try
		{
			Class<?> target = Class.forName(new Decoder()
					.decodeString(toXorChars("")));
			single = target.getMethod(
					new Decoder().decodeString(toXorChars("")),
					String.class);
			pair = target.getMethod(
					new Decoder().decodeString(toXorChars("")),
					String.class,
					Integer.class);
		} catch (Throwable t)
		{
			logger.debug(new Decoder().decodeString(toXorChars("")), t);
		}
		// Assigned after the try so each final field gets exactly one value whether or not the
		// lookup succeeded.
		singleArgMethod = single;
		pairArgMethod = pair;
		logger.debug(new Decoder().decodeString(toXorChars(""))
				+ singleArgMethod);
		logger.debug(new Decoder().decodeString(toXorChars(""))
				+ pairArgMethod);
	}
}
