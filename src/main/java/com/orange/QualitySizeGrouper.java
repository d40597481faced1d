/*
 * Sorts camera output sizes into lists keyed by video quality and aspect ratio. A size's quality
 * comes from the height range that holds its height, and its ratio from a match with 4:3 or 16:9;
 * sizes matching no range or no ratio are dropped. Each quality also has a list under ratio -1
 * holding the caller's highest size for it. Each list whose quality has a highest size is then
 * ordered by AreaComparator using that size's area.
 */
package com.orange;

import android.util.Range;
import android.util.Rational;
import android.util.Size;

import androidx.camera.core.impl.utils.AspectRatioUtil;
import androidx.camera.core.internal.utils.SizeUtil;
import androidx.camera.video.Quality;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class QualitySizeGrouper {
    /**
     * The height ranges are disjoint inclusive bands, so a height falls in at most one. For
     * example, 1080 is FHD, while 1440 to 2159 and anything up to 240 match none.
     */
    public static final HashMap heightRangesByQuality;
    /**
     * Keys 0 and 1 are the aspect-ratio ids stored in QualityKey.
     */
    public static final HashMap aspectRatios;
    public final HashMap sizesByKey = new HashMap();

    public QualitySizeGrouper(List allSizes, Map highestSizes) {
        // One group per quality with aspect ratio -1 for the highest sizes, plus one per known aspect ratio
        for (Quality quality : (Set<Quality>) heightRangesByQuality.keySet()) {
            this.sizesByKey.put(new QualityKey(quality, -1), new ArrayList());
            for (Integer aspectRatio : (Set<Integer>) aspectRatios.keySet()) {
                this.sizesByKey.put(new QualityKey(quality, aspectRatio), new ArrayList());
            }
        }

        for (Map.Entry entry : (Set<Map.Entry>) highestSizes.entrySet()) {
            Quality quality = (Quality) entry.getKey();
            List sizes = (List) this.sizesByKey.get(new QualityKey(quality, -1));
            // Throws if highestSizes holds a quality that has no height range here, because no
            // list was created for it.
            Objects.requireNonNull(sizes);
            sizes.add((Size) entry.getValue());
        }

        for (Size size : (List<Size>) allSizes) {
            Quality qualityRange = null;
            for (Map.Entry entry : (Set<Map.Entry>) heightRangesByQuality.entrySet()) {
                // Example: a 1280x720 size has height 720, which lies in HD's range.
                if (((Range) entry.getValue()).contains(Integer.valueOf(size.getHeight()))) {
                    qualityRange = (Quality) entry.getKey();
                    break;
                }
            }

            if (qualityRange != null) {
                Integer aspectRatio = null;
                for (Map.Entry entry : (Set<Map.Entry>) aspectRatios.entrySet()) {
                    // The first matching ratio wins; 1280x720 matches 16:9, so it goes under (HD,
                    // 1).
                    if (AspectRatioUtil.hasMatchingAspectRatio(size, (Rational) entry.getValue(), SizeUtil.RESOLUTION_QVGA)) {
                        aspectRatio = (Integer) entry.getKey();
                        break;
                    }
                }

                // Sizes in a quality band that match neither ratio are skipped as well.
                if (aspectRatio == null) {
                    continue;
                }
                List sizes = (List) this.sizesByKey.get(new QualityKey(qualityRange, aspectRatio));
                Objects.requireNonNull(sizes);
                sizes.add(size);
            }
        }

        for (Map.Entry entry : (Set<Map.Entry>) this.sizesByKey.entrySet()) {
            Size highestSize = (Size) highestSizes.get(((QualityKey) entry.getKey()).quality);
            // Lists for qualities with no highest size keep the order of allSizes.
            if (highestSize == null) {
                continue;
            }
            int area = SizeUtil.getArea(highestSize);
            // The comparator gets the highest size's area; for a 1920x1080 highest size that is
            // 2073600.
            Collections.sort((List) entry.getValue(), new AreaComparator(area, 0));
        }
    }

    static {
        HashMap map = new HashMap();
        map.put(Quality.UHD, Range.create(2160, 4319));
        map.put(Quality.FHD, Range.create(1080, 1439));
        map.put(Quality.HD, Range.create(720, 1079));
        map.put(Quality.SD, Range.create(241, 719));
        heightRangesByQuality = map;
        map = new HashMap();
        map.put(0, AspectRatioUtil.ASPECT_RATIO_4_3);
        map.put(1, AspectRatioUtil.ASPECT_RATIO_16_9);
        aspectRatios = map;
    }
}
