/*
 * Round-trips LayerState and ImageLayer through a Parcel and compares them field by field. state()
 * builds one LayerState with a distinct value for every setter, and assertSameState checks those
 * values on the copy. roundTrip writes the value, rewinds and reads it back with the type's
 * CREATOR.
 */
package com.solrodor.libs.manualdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Layer state survives parcelling. */
@RunWith(RobolectricTestRunner.class)
public class LayerParcelTest {

    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Rewinding to 0 is needed because writing leaves the position at the end, where reading
        // would find no data.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private static LayerState state() {
        LayerState state = new LayerState();
        state.setScaleX(1.5f);
        state.setScaleY(0.5f);
        state.setRotate(30);
        state.setPosX(7);
        state.toggleFlip();
        state.setRadiusEraser(0.2f);
        state.setHue(10);
        state.setLightness(20);
        state.setSaturation(30);
        state.setPosY(-4);
        // changed is set here only to show that it is not carried: the copy must read false.
        state.changed = true;
        return state;
    }

    private static void assertSameState(LayerState copy) {
        // A delta of 0 demands that each float comes back exactly equal, which a parcel round trip
        // gives.
        assertEquals(1.5f, copy.getScaleX(), 0);
        assertEquals(0.5f, copy.getScaleY(), 0);
        assertEquals(30, copy.getRotate());
        assertEquals(7, copy.getPosX());
        assertTrue(copy.isFlipped());
        assertEquals(0.2f, copy.getRadiusEraser(), 0);
        assertEquals(10, copy.getHue(), 0);
        assertEquals(20, copy.getLightness(), 0);
        assertEquals(30, copy.getSaturation(), 0);
        assertEquals(-4, copy.getPosY());
    }

    @Test
    public void layerStateKeepsEveryParcelledFieldAndDropsChanged() {
        LayerState copy = roundTrip(state(), LayerState.CREATOR);
        assertSameState(copy);
        assertFalse(copy.changed);
    }

    @Test
    public void imageLayerKeepsItsUriAndState() {
        ImageLayer layer = new ImageLayer();
        layer.setUri(Uri.parse("file:///sdcard/Pictures/erase/a.png"));
        // The same state is nested in the layer, so its fields must also survive inside the
        // ImageLayer's parcel.
        layer.setLayerState(state());
        ImageLayer copy = roundTrip(layer, ImageLayer.CREATOR);
        assertEquals(layer.getUri(), copy.getUri());
        assertSameState(copy.getLayerState());
    }
}
