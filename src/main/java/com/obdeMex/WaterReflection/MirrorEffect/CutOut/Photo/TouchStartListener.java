/*
 * Called when a first finger goes down on a view using TransformTouchListener.
 */
package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

public interface TouchStartListener {
	void onTouchStart();
}
