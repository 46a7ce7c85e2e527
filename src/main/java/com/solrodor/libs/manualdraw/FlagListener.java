package com.solrodor.libs.manualdraw;

/**
 * Listener interface for receiving updates about layer flags.
 */
public interface FlagListener {

    /**
     * Notifies listeners when the layer flags have changed.
     *
     * @param showGrid Whether the drawing grid is currently visible.
     * @param flipped Whether the current layer is flipped.
     */
    void onFlagsChanged (boolean showGrid, boolean flipped);
}
