/*
 * Immutable description of the input to an image-capture processing step: the capture size, input
 * and output image formats, a virtual-camera flag, an optional image reader provider, an optional
 * postview size and format, and two Edge objects for requests and errors. The constructor fills
 * the final fields and rejects a null size. equals and hashCode both use the same nine final
 * fields. The mutable capture callback and the two surfaces are left out of both, so changing them
 * never alters equality or the hash.
 */
package com.orange;

import android.util.Size;

import androidx.camera.core.ImageReaderProxyProvider;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.core.impl.ImmediateSurface;
import androidx.camera.core.processing.Edge;

public final class ProcessingConfig {

    /**
     * Created in the constructor with a back-reference to this config; it is mutable and takes no
     * part in equals or hashCode.
     */
    public CameraCaptureCallback captureCallback;
    public final ImageReaderProxyProvider imageReaderProvider;
    public final int inputFormat;
    public final Edge requestEdge;
    public final Edge errorEdge;
    public final int outputFormat;
    public final Size resolution;
    public final Size postviewSize;
    public final int postviewFormat;
    public final boolean virtualCamera;
    /**
     * The constructor never sets this field, so it stays null until assigned elsewhere; like
     * secondarySurface it is ignored by equals and hashCode.
     */
    public ImmediateSurface surface;
    public ImmediateSurface secondarySurface;

    /**
     * Parameter order maps i to inputFormat, i2 to outputFormat, z to virtualCamera, size2 to
     * postviewSize, i3 to postviewFormat, edge to requestEdge and edge2 to errorEdge; callers must
     * keep this order because the format arguments share a type.
     */
    public ProcessingConfig(Size size, int i, int i2, boolean z, ImageReaderProxyProvider imageReaderProxyProvider, Size size2, int i3, Edge edge, Edge edge2) {
        this.captureCallback = new CameraCaptureCallbackAdapter(this, 2);
        this.secondarySurface = null;
        // Only size is null-checked, and the check runs after captureCallback has been created;
        // postviewSize and imageReaderProvider may be null, while a null edge is accepted here but
        // makes equals and hashCode throw.
        if (size != null) {
            this.virtualCamera = z;
            this.imageReaderProvider = imageReaderProxyProvider;
            this.resolution = size;
            this.inputFormat = i;
            this.outputFormat = i2;
            this.postviewSize = size2;
            this.postviewFormat = i3;
            this.requestEdge = edge;
            this.errorEdge = edge2;
            return;
        }
        throw new NullPointerException("Null size");
    }

    @Override
    public final boolean equals(Object obj) {
        ImageReaderProxyProvider imageReaderProviderRunner;
        Size size;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ProcessingConfig)) {
            return false;
        }
        ProcessingConfig processingConfig = (ProcessingConfig) obj;
        // imageReaderProvider and postviewSize are compared null-safely because they may be null;
        // resolution and both edges are dereferenced directly.
        if (this.resolution.equals(processingConfig.resolution) && this.inputFormat == processingConfig.inputFormat && this.outputFormat == processingConfig.outputFormat && this.virtualCamera == processingConfig.virtualCamera && ((imageReaderProviderRunner = this.imageReaderProvider) != null ? imageReaderProviderRunner.equals(processingConfig.imageReaderProvider) : processingConfig.imageReaderProvider == null) && ((size = this.postviewSize) != null ? size.equals(processingConfig.postviewSize) : processingConfig.postviewSize == null) && this.postviewFormat == processingConfig.postviewFormat && this.requestEdge.equals(processingConfig.requestEdge) && this.errorEdge.equals(processingConfig.errorEdge)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int hashCode;
        // Each step multiplies by 1000003 and XORs in the next field, starting from the resolution
        // hash; the boolean contributes 1231 for true and 1237 for false, the same values
        // Boolean.hashCode uses.
        int hashCode2 = ((((((this.resolution.hashCode() ^ 1000003) * 1000003) ^ this.inputFormat) * 1000003) ^ this.outputFormat) * 1000003) ^ (this.virtualCamera ? 1231 : 1237);
        ImageReaderProxyProvider imageReaderProviderRunner = this.imageReaderProvider;
        if (imageReaderProviderRunner == null) {
            hashCode = 0;
        } else {
            hashCode = imageReaderProviderRunner.hashCode();
        }
        int i = ((hashCode2 * 1000003) ^ hashCode) * 1000003;
        Size size = this.postviewSize;
        // A null postviewSize contributes 0, matching the null-safe comparison in equals.
        int hashCode3 = size != null ? size.hashCode() : 0;
        return ((((((i ^ hashCode3) * 1000003) ^ this.postviewFormat) * 1000003) ^ this.requestEdge.hashCode()) * 1000003) ^ this.errorEdge.hashCode();
    }

    @Override
    public final String toString() {
        // The labels differ from some field names (size, imageReaderProxyProvider,
        // postviewImageFormat), so anything that parses this text depends on those labels.
        return "In{size=" + this.resolution + ", inputFormat=" + this.inputFormat + ", outputFormat=" + this.outputFormat + ", virtualCamera=" + this.virtualCamera + ", imageReaderProxyProvider=" + this.imageReaderProvider + ", postviewSize=" + this.postviewSize + ", postviewImageFormat=" + this.postviewFormat + ", requestEdge=" + this.requestEdge + ", errorEdge=" + this.errorEdge + "}";
    }
}
