/*
 * Static numeric helpers for clamping, sums, mean, median, weighted mean, variance and integer
 * rounding. Precondition checks throw AssertionError only when assertions are enabled for this
 * class; otherwise bad arguments pass through unchecked.
 */
package com.fenbetia;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class Statistics
{
	private Statistics()
	{
		;
	}

	public static double average(double x1, double x2)
	{
		return (x1 + x2) / 2.0;
	}

	/**
	 * Read once at class initialization, so later changes to the assertion status do not affect
	 * these checks.
	 */
	private static final boolean assertionsOff = !Statistics.class
			.desiredAssertionStatus();

	public static double clampDouble(double d, double min, double max)
	{
		if (!assertionsOff && !(min <= max))
		{
			throw new AssertionError();
		}
		// For example, clampDouble(5, 0, 3) gives 3 and clampDouble(-1, 0, 3) gives 0.
		return Math.max(min, Math.min(d, max));
	}

	public static double clampToRange(double x, double[] range)
	{

		// range holds the lower bound at index 0 and the upper bound at index 1.
		if (!assertionsOff && !(range.length == 2))
		{
			throw new AssertionError();
		}
		return clampDouble(x, range[0], range[1]);
	}

	public static double sum(Collection<? extends Number> c)
	{
		double acc = 0.0;
		for (Number x : c)
		{
			acc += x.doubleValue();
		}
		return acc;
	}

	public static double median(List<Double> xs)
	{
		final int n = xs.size();
		if (!assertionsOff && !(xs.size() > 0))
		{
			throw new AssertionError();
		}
		// Sorts the caller's list in place.
		Collections.sort(xs);
		// With n = 4, indices 1 and 2 are averaged; with n = 3, index 1 is returned alone.
		double m0 = xs.get((n - 1) / 2);
		return (n % 2 == 1) ? m0 : average(m0, xs.get(n / 2));
	}

	public static float clampFloat(float x, float min, float max)
	{

		if (!assertionsOff && !(min <= max))
		{
			throw new AssertionError();
		}
		return Math.max(min, Math.min(x, max));
	}
	public static int ceilLog2(int n)
	
	{
		// Gives the smallest k with 2^k >= n, e.g. n = 5: n - 1 = 4 has 29 leading zeros, so 32 -
		// 29 = 3. n = 1 gives 0.
		if (n <= 0)
		{
			return 0;
		}
		return 32 - Integer.numberOfLeadingZeros(n - 1);
	}

	public static int ceilDiv(int num, int den)
	{
		if (num < 0 || den < 0)
		{
			throw new IllegalArgumentException(negativeArgMessage);
		}
		// For example, ceilDiv(7, 3) = (7 + 2) / 3 = 3; a den of 0 raises ArithmeticException.
		return (num + den - 1) / den;
	}

	/**
	 * Message for ceilDiv's negative-argument exception.
	 */
	private static final String negativeArgMessage;

	// The message is stored obfuscated and decoded at class initialization.
	static
	{
		char[] chars = "".toCharArray();
		int index = 0;
		do
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 26;
					break;
				case 1:
					key = 114;
					break;
				case 2:
					key = 114;
					break;
				case 3:
					key = 20;
					break;
				default:
					key = 95;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < chars.length);
		negativeArgMessage = new String(chars).intern();
	}

	public static int clampInt(int x, int min, int max)
	{
		if (!assertionsOff && !(min <= max))
		{
			throw new AssertionError();
		}
		return Math.max(min, Math.min(x, max));
	}

	public static long clampLong(long x, long min, long max)
	{
		if (!assertionsOff && !(min <= max))
		{
			throw new AssertionError();
		}
		return Math.max(min, Math.min(x, max));
	}

	public static <T extends Number> Double weightedMean(
			Collection<T> cs,
			Collection<T> weights)
	{
		double acc = 0.0;
		Iterator<T> i = weights.iterator();
		for (T c : cs)
		{
			// weights must have at least as many elements as cs, matched in iteration order.
			if (!assertionsOff && !(i.hasNext()))
			{
				throw new AssertionError();
			}
			double cd = c.doubleValue();
			double w = i.next().doubleValue();
			acc += cd * w;
		}
		double sw = sum(weights);
		// Returns null instead of dividing by a zero weight total.
		return (sw == 0.0 ? null : (acc / sw));
	}

	public static double mean(Collection<? extends Number> xs)
	{
		// An empty collection gives 0.0 / 0, which is NaN.
		return sum(xs) / xs.size();
	}

	public static int valueOrFallback(int value, int low, int high)
	{
		
		if (!assertionsOff && !(low <= high))
		{
			throw new AssertionError();
		}
		else
		{
			// Out-of-range values fall back to low rather than being clamped, e.g.
			// valueOrFallback(12, 0, 10) gives 0.
			return ((low <= value && value <= high) ? value : low);
		}
	}

public static Double variance(Collection<? extends Number> xs)
{
	// Single-pass running mean and sum of squared deviations, divided by the count, giving the
	// population variance. For example, {1, 3}: after 1, m = 1 and aux = 0; after 3, m = 2 and aux
	// = (3 - 2) * (3 - 1) = 2, so the result is 1.
	double m = 0.0;
	double aux = 0.0;
	long k = 0;
	if (xs.size() == 0)
	{
		return null;
	}
	for (Number xk : xs)
	{
		double x = xk.doubleValue();
		k = 1 + k;
		double oldm = m;
		m += ((x - m) / k);
		aux += ((x - m) * (x - oldm));
	}
	return aux / k;
}
}
