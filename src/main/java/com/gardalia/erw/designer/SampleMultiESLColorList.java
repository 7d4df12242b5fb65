/*
 * Fixes the preferred size of an ESLColorList at 200 by 150 pixels.
 */
package com.gardalia.erw.designer;

import com.gardalia.erw.common.uiswing.ESLColorList;

import java.awt.Dimension;

class  SampleMultiESLColorList extends ESLColorList
{
	public Dimension getPreferredSize()
	{
		return( new Dimension(200,150) );
	}
}
