/*
 * Static tables of drawable ids: six stickers, and twenty-five full-size backgrounds with a
 * parallel list of twenty-five thumbnails. The backgrounds and thumbnails are read by index, so
 * the two lists only work as a pair.
 */
package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

/**
 * Drawable ids of the stickers, the full-size backgrounds and their thumbnails.
 */
public class StickerResources {

	/**
	 * Six entries, so the valid indexes are 0 to 5.
	 */
	public static int[] stickers = {
		R.drawable.sticker_01,
		R.drawable.sticker_02,
		R.drawable.sticker_03,
		R.drawable.sticker_04,
		R.drawable.sticker_05,
		R.drawable.sticker_06
	};

	/**
	 * Index i of backgroundThumbnails is the thumbnail of backgrounds[i].
	 */
	public static int[] backgrounds = {
		R.drawable.big_bg_01,
		R.drawable.big_bg_02,
		R.drawable.big_bg_03,
		R.drawable.big_bg_04,
		R.drawable.big_bg_05,
		R.drawable.big_bg_06,
		R.drawable.big_bg_07,
		R.drawable.big_bg_08,
		R.drawable.big_bg_09,
		R.drawable.big_bg_10,
		R.drawable.big_bg_11,
		R.drawable.big_bg_12,
		R.drawable.big_bg_13,
		R.drawable.big_bg_14,
		R.drawable.big_bg_15,
		R.drawable.big_bg_16,
		R.drawable.big_bg_17,
		R.drawable.big_bg_18,
		R.drawable.big_bg_19,
		R.drawable.big_bg_20,
		R.drawable.big_bg_21,
		R.drawable.big_bg_22,
		R.drawable.big_bg_23,
		R.drawable.big_bg_24,
		R.drawable.big_bg_25
	};

	/**
	 * This list must keep the same length, 25, and the same order as backgrounds, because
	 * thumbnail i stands for background i. A new background needs its thumbnail at the same index.
	 */
	public static int[] backgroundThumbnails = {
		R.drawable.thumb_bg_01,
		R.drawable.thumb_bg_02,
		R.drawable.thumb_bg_03,
		R.drawable.thumb_bg_04,
		R.drawable.thumb_bg_05,
		R.drawable.thumb_bg_06,
		R.drawable.thumb_bg_07,
		R.drawable.thumb_bg_08,
		R.drawable.thumb_bg_09,
		R.drawable.thumb_bg_10,
		R.drawable.thumb_bg_11,
		R.drawable.thumb_bg_12,
		R.drawable.thumb_bg_13,
		R.drawable.thumb_bg_14,
		R.drawable.thumb_bg_15,
		R.drawable.thumb_bg_16,
		R.drawable.thumb_bg_17,
		R.drawable.thumb_bg_18,
		R.drawable.thumb_bg_19,
		R.drawable.thumb_bg_20,
		R.drawable.thumb_bg_21,
		R.drawable.thumb_bg_22,
		R.drawable.thumb_bg_23,
		R.drawable.thumb_bg_24,
		R.drawable.thumb_bg_25
	};
}
