/*
 * Immutable value that pairs an EGL surface with its width and height. Equality, hashing and the
 * string form all use the three fields together.
 */
package com.orange;

import android.opengl.EGLSurface;

public final class OutputSurface {


    public final EGLSurface surface;


    public final int width;


    public final int height;

    public OutputSurface(EGLSurface surface, int width, int height) {
        // Rejecting null here lets equals and hashCode call surface methods without null checks of
        // their own.
        if (surface == null) {
            throw new NullPointerException("Null eglSurface");
        }
        this.surface = surface;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "OutputSurface{"
                + "eglSurface=" + surface + ", "
                + "width=" + width + ", "
                + "height=" + height
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof OutputSurface) {
            OutputSurface that = (OutputSurface) o;
            return (this.surface.equals(that.surface))
                    && (this.width == that.width)
                    && (this.height == that.height);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        // Each field is folded in by multiplying the running hash by 1000003 and then XORing in
        // the field, so swapping width and height changes the result.
        h$ *= 1000003;
        h$ ^= surface.hashCode();
        h$ *= 1000003;
        h$ ^= width;
        h$ *= 1000003;
        h$ ^= height;
        return h$;
    }

}
