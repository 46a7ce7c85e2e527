/*
 * Callback interface taking boolean flags for edge contact, zoom, active gesture and reset, set by
 * PinchZoomHandler.updateListener.
 */
package com.solrodor.libs.gesture;

public interface ControlVisibilityListener {

    void setTopEdge(boolean value);

    void setRightEdge(boolean value);

    void setLeftEdge(boolean value);

    void setBottomEdge(boolean value);

    void setZoomed(boolean value);

    void setGestureActive(boolean value);

    void setReset(boolean value);
}
