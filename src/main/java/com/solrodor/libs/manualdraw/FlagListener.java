package com.solrodor.libs.manualdraw;

/**
 * Listener interface for receiving updates about the undo and redo state.
 */
public interface FlagListener {

    /**
     * Notifies listeners when the undo or redo state has changed.
     *
     * @param canUndo Whether there is a step to undo.
     * @param canRedo Whether there is a step to redo.
     */
    void onFlagsChanged (boolean canUndo, boolean canRedo);
}
