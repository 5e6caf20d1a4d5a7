/*
 * Keeps only cell records whose source is a Tower.
 */
package com.fenbetia;

final class CellFilter implements Filter<CellRecord>
{
    public boolean eval(CellRecord cr)
    {
	return cr.getSource() instanceof Tower;
    }
}
