package com.solrodor.libs.text;

import android.content.Context;
import android.view.View;

/**
 * Keeps the context and the listener that is told when a text sticker's text changes.
 */
public class StickerTextHelper {

	/**
	 * Receives the sticker view whose text changed and the new text.
	 */
	public interface OnStickerTextListener {
		void onTextUpdate(View view, String text);
	}

	private final Context context;
	private OnStickerTextListener listener;

	public StickerTextHelper(Context context) {
		this.context = context;
	}

	public void setOnStickerTextListener(OnStickerTextListener listener) {
		this.listener = listener;
	}
}
