/*
 * Gives callers a way to clear the drawing and to reach its ImageLayer.
 */
package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

import com.solrodor.libs.manualdraw.ImageLayer;

public interface DrawController {
	void resetDrawing();
	ImageLayer getDrawView();
}
