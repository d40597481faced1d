package com.orange;

import androidx.camera.video.Quality;

/** A video quality with an aspect ratio id (-1 for none); equal keys name the same size list. */
public final class QualityKey {
    public final Quality quality;
    public final int aspectRatio;

    public QualityKey(Quality quality, int aspectRatio) {
        this.quality = quality;
        this.aspectRatio = aspectRatio;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof QualityKey)) {
            return false;
        }
        QualityKey other = (QualityKey) obj;
        return quality.equals(other.quality) && aspectRatio == other.aspectRatio;
    }

    @Override
    public int hashCode() {
        return quality.hashCode() * 31 + aspectRatio;
    }
}
