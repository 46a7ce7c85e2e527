/*
 * Receives item events by object or by position, and sticker taps by drawable id.
 */
package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

public interface StickerCallback {
	void onItemPicked(Object obj);
	void onItemChanged(int position);
	void onItemRemoved(int position);
	void onStickerClicked(int stickerId);
}
