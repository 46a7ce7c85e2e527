package com.solrodor.libs.manualdraw;

/**
 * Listener interface for handling layer editing events.
 */
public interface LayerListener {

    /**
     * Called when the editing process for a layer starts.
     */
    void onEditStart ();

    /**
     * Called when the editing process ends, with the affected layer.
     *
     * @param layer the image layer
     */
    void onEditEnd (ImageLayer layer);
}
