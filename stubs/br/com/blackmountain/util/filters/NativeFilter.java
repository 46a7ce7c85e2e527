/*
 * Stand-in for the native eraser fill, which is not built for this host. isAvailable() reports
 * false, so EraserEffect takes its Java path; alphaFill stays a native declaration.
 */
package br.com.blackmountain.util.filters;

public class NativeFilter {

    public static boolean isAvailable() {
        return false;
    }

    public static native int alphaFill(int width, int height, int[] pixels, int length, int x, int y, int lastX, int lastY, int size);
}
