/*
 * Callback for an object dropped at a given absolute point.
 */
package com.gardalia.erw.common.uiswing;

import java.awt.Point;

public interface Drag_n_DropInterface
{
	public void recievedDrop(Point absolutePos, Object objDropped);
}
