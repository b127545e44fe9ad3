package com.dortenia.mediacenter.core.util;

import java.util.Vector;

/**
 * 监听列表
 * 
 */
public class ListenerList extends Vector 
{
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;

	/* add an element to the list, ignoring duplicates */
	@Override
	public boolean add(Object obj)
	{
		// Duplicates are judged by equals(). Only this add() checks; other Vector insert methods
		// do not.
		if (indexOf(obj) >= 0) {
			return false;
		}
				
		return super.add(obj);
	}
}
