/*
 * Combines two doubles as ShiftSource.sum of them plus 2.0, wherever a DoubleOperator is expected.
 */
package com.fenbetia;

@SuppressWarnings({"synthetic-access", "unused"})
class ShiftedSumFunction implements DoubleOperator
{

	final ShiftSource outer;


    ShiftedSumFunction(ShiftSource outer)
    {
    	this.outer = outer;
    }


    @Override
    public double combine(double a, double b)
    {
        return ShiftSource.sum(a, b) + 2.0;
    }

}
