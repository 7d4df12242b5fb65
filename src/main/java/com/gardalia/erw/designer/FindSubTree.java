/*
 * Caches the last subtree lookup by index, so consecutive indexes step forward with getNextLinear
 * instead of a full findSubTree search; it starts at the main root with index 0.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.client.tree.FullTree;
import com.gardalia.erw.client.tree.SubTree;

/*
* Purpose : To locate and store trees.
*/
class FindSubTree
{
	FullTree	ft		= null;
	SubTree	st		= null;
	int		prevIndex;

	public FindSubTree(FullTree full)
	{
		ft		= full;
		st		= full.getMainRoot();
		prevIndex	= 0;
	}
	public SubTree findSubTreeAt(int curIndex)
	{
		if (curIndex == prevIndex)
			return st;
		else if(curIndex - prevIndex == 1)
		{
			st = st.getNextLinear();
		}
		else
		{
			st		= ft.findSubTree(curIndex);
		}

		prevIndex	= curIndex;
		return st;
	}
}
