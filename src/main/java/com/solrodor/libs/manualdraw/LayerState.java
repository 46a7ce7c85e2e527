/*
 * Holds one image layer's placement and look: scale factors, pixel position, rotation, flip,
 * eraser radius, hue, lightness and saturation. It copies all of these except the changed flag to
 * and from a Parcel. ImageLayer reads the scale and position to build its bounding rectangle,
 * writes them back while moving or resizing, and uses the eraser radius when erasing. The Parcel
 * write and read must list the fields in the same order.
 */
package com.solrodor.libs.manualdraw;

import android.os.Parcel;
import android.os.Parcelable;

public class LayerState implements Parcelable {

    public static final transient float DEFAULT_HUE = 180;
    public static final transient float DEFAULT_LIGHTNESS = 100;
    public static final transient float DEFAULT_SATURATION = 100;

    private float    scaleX           = 1.0f;  // Horizontal scaling factor
    private float    scaleY           = 1.0f;  // Vertical scaling factor
    private int      rotate           = 0;    // Rotation
    private int      posX;                      // Horizontal offset
    private boolean  flip             = false; // Whether the layer is flipped
    private int      posY;                      // Vertical offset
    /**
     * A fraction of the layer's size, not pixels: ImageLayer multiplies it by the larger side of
     * the bounds, so a 400 by 200 layer with 0.05 erases with a 20 pixel radius.
     */
    private float    radiusEraser     = 0.05f;   // Radius of the eraser
    private float    hue              = DEFAULT_HUE;
    private float    lightness        = DEFAULT_LIGHTNESS;
    private float    saturation       = DEFAULT_SATURATION;
    /**
     * Not written to the Parcel, so a restored state always starts with false.
     */
    public  boolean  changed          = false;

    @Override
    public String toString () {
        // Prints posX and posY under the labels x and y.
        return "LayerState{" +
                "scaleX=" + scaleX +
                ", scaleY=" + scaleY +
                ", rotate=" + rotate +
                ", x=" + posX +
                ", flip=" + flip +
                ", radiusEraser=" + radiusEraser +
                ", hue=" + hue +
                ", lightness=" + lightness +
                ", saturation=" + saturation +
                ", changed=" + changed +
                ", y=" + posY +
                '}';
    }

    @Override
    public int describeContents () {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly, including posY coming last
        // after saturation.
        dest.writeFloat(scaleX);
        dest.writeFloat(scaleY);
        dest.writeInt(rotate);
        dest.writeInt(posX);
        // Stored as 1 or 0; the reader treats any nonzero byte as flipped.
        dest.writeByte((byte) (flip ? 1 : 0));
        dest.writeFloat(radiusEraser);
        dest.writeFloat(hue);
        dest.writeFloat(lightness);
        dest.writeFloat(saturation);
        dest.writeInt(posY);
    }

    protected LayerState (Parcel in) {
        scaleX = in.readFloat();
        scaleY = in.readFloat();
        rotate = in.readInt();
        posX = in.readInt();
        flip = in.readByte() != 0;
        radiusEraser = in.readFloat();
        hue = in.readFloat();
        lightness = in.readFloat();
        saturation = in.readFloat();
        posY = in.readInt();
    }

    public float getRadiusEraser () {
        return radiusEraser;
    }

    public void setRadiusEraser (float radiusEraser) {
        this.radiusEraser = radiusEraser;
    }

    public float getScaleX () {
        return scaleX;
    }

    public void setScaleX (float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY () {
        return scaleY;
    }

    /**
     * Adds the delta with no bound, so the scale can reach zero or go negative.
     */
    public void adjustScaleX (float delta) {
        this.scaleX = this.scaleX + delta;
    }

    public void adjustScaleY (float delta) {
        this.scaleY = this.scaleY + delta;
    }

    public float getLightness () {
        return lightness;
    }

    public void setLightness (float lightness) {
        this.lightness = lightness;
    }

    public void setScaleY (float scaleY) {
        this.scaleY = scaleY;
    }

    public float getSaturation () {
        return saturation;
    }

    public void setSaturation (float saturation) {
        this.saturation = saturation;
    }

    public float getHue () {
        return hue;
    }

    public void setHue (float hue) {
        this.hue = hue;
    }

    public int getRotate () {
        return rotate;
    }

    public void setRotate (int rotate) {
        this.rotate = rotate;
    }

    public int getPosX () {
        return posX;
    }

    public void setPosX (int posX) {
        this.posX = posX;
    }

    public int getPosY () {
        return posY;
    }

    public void setPosY (int posY) {
        this.posY = posY;
    }

    /**
     * Leaves posX and posY at 0 and every other field at its declared default.
     */
    public LayerState () {
    }

    static class LayerStateCreator implements Parcelable.Creator<LayerState> {

        @Override
        public LayerState createFromParcel (Parcel source) {
            return new LayerState(source);
        }

        @Override
        public LayerState[] newArray (int size) {
            return new LayerState[size];
        }
    }

    public void toggleFlip () {
        flip = !flip;
    }

    /**
     * Flips the layer and reports the new state as a number, so an unflipped layer becomes flipped
     * and returns 1.
     */
    public int toggleFlipValue () {
        flip = !flip;
        if (flip) {
            return 1;
        }
        return 0;
    }

    public boolean isFlipped () {
        return flip;
    }

    /**
     * Required by Parcelable; ImageLayer's Parcel constructor relies on it when reading its nested
     * state.
     */
    public static final Parcelable.Creator<LayerState> CREATOR = new LayerState.LayerStateCreator();
}
