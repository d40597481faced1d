package com.orange;

import android.util.Size;

import androidx.camera.core.internal.utils.SizeUtil;

import java.util.Comparator;

/** Orders sizes by how far their area is from a target area, nearest first (kind 0). */
public final class AreaComparator implements Comparator<Size> {
    public final int targetArea;
    public final int kind;

    public AreaComparator(int targetArea, int kind) {
        this.targetArea = targetArea;
        this.kind = kind;
    }

    @Override
    public int compare(Size first, Size second) {
        return Integer.compare(Math.abs(SizeUtil.getArea(first) - targetArea),
                Math.abs(SizeUtil.getArea(second) - targetArea));
    }
}
