/*
 * A list of ResultEntry values usable wherever a ResultContainer is expected.
 */
package com.fenbetia;

import java.util.ArrayList;

class ResultList extends ArrayList<ResultEntry>
implements ResultContainer
{
	private ResultList()
	{
	}
}
