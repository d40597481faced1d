/*
 * Splits a ContentInfo into the part whose clip items match a predicate (first) and the part whose
 * items do not (second). When every item falls on one side, that side is the original object and
 * the other side is null.
 */
package com.orange;

import android.content.ClipData;
import android.util.Pair;
import android.view.ContentInfo;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.core.view.ContentInfoCompat;

import java.util.function.Predicate;

public abstract class ContentInfoSplitter {
    @DoNotInline
    @NonNull
    public static Pair<ContentInfo, ContentInfo> split(
            @NonNull ContentInfo contentInfo, @NonNull Predicate<ClipData.Item> itemPredicate) {
        ClipData clip = contentInfo.getClip();
        // A single item is tested directly instead of partitioned; if it matches, the result is
        // (contentInfo, null).
        if (clip.getItemCount() == 1) {
            boolean matched = itemPredicate.test(clip.getItemAt(0));
            return Pair.create(matched ? contentInfo : null, matched ? null : contentInfo);
        } else {
            Pair<ClipData, ClipData> split = ContentInfoCompat.partition(clip, itemPredicate::test);
            if (split.first == null) {
                return Pair.create(null, contentInfo);
            } else if (split.second == null) {
                return Pair.create(contentInfo, null);
            } else {
                // The copying Builder keeps the original's other fields, so the two halves differ
                // only in their clip.
                return Pair.create(
                        new ContentInfo.Builder(contentInfo).setClip(split.first).build(),
                        new ContentInfo.Builder(contentInfo).setClip(split.second).build());
            }
        }
    }
}
