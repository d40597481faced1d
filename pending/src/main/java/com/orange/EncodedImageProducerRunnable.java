/*
 * Runs one of two image-producing jobs for the image pipeline, chosen by kind. Kind 0 reads the
 * EXIF thumbnail of the local file behind an ImageRequest and wraps it as a JPEG EncodedImage, or
 * yields null when there is none. Any other kind transcodes the EncodedImage given as input into a
 * new pooled buffer. The base runnable gets the value through getResult and reports it through
 * onSuccess, onFailure or onCancellation. Kind 1 also closes its input image on each of those
 * outcomes.
 */
package com.orange;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Pair;

import com.facebook.common.internal.ImmutableMap;
import com.facebook.common.internal.Preconditions;
import com.facebook.common.logging.FLog;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.memory.PooledByteBufferOutputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.LocalExifThumbnailProducer;
import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.producers.ProducerListener2;
import com.facebook.imagepipeline.producers.StatefulProducerRunnable;
import com.facebook.imagepipeline.producers.WebpTranscodeProducer;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imageutils.BitmapUtil;
import com.facebook.imageutils.JfifUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

public final class EncodedImageProducerRunnable extends StatefulProducerRunnable {

    public final Producer producer;

    public final Object input;

    /**
     * 0 selects the thumbnail path and treats input as an ImageRequest; every other value selects
     * transcoding and treats input as an EncodedImage.
     */
    public final int kind;

    public EncodedImageProducerRunnable(Producer producer, Consumer consumer, ProducerListener2 producerListener2, ProducerContext producerContext, String producerName, Object input, int kind) {
        super(consumer, producerListener2, producerContext, producerName);
        this.kind = kind;
        this.producer = producer;
        this.input = input;
    }

    public final EncodedImage produceImage() throws IOException {
        final int kind = this.kind;
        final Producer owner = this.producer;
        final Object payload = this.input;
        switch (kind) {
            case 0: {
                // reads the EXIF thumbnail of a local image
                final Uri uri = ((ImageRequest) payload).getSourceUri();
                final LocalExifThumbnailProducer exifThumbnailProducer = (LocalExifThumbnailProducer) owner;
                final ContentResolver contentResolver = exifThumbnailProducer.c;
                // A null path skips EXIF reading altogether and leads to a null result.
                final String realPath = UriUtil.getRealPathFromUri(contentResolver, uri);
                EncodedImage encodedImage = null;
                ExifInterface exifInterface;
                if (realPath != null) {
                    try {
                        final File file = new File(realPath);
                        // A readable file is opened by path; otherwise the asset descriptor from
                        // the content resolver is tried, and if there is none no EXIF data is
                        // read.
                        if (file.exists() && file.canRead()) {
                            exifInterface = new ExifInterface(realPath);
                        } else {
                            final AssetFileDescriptor assetFileDescriptor = UriUtil.getAssetFileDescriptor(contentResolver, uri);
                            if (assetFileDescriptor != null) {
                                final FileDescriptor fileDescriptor = assetFileDescriptor.getFileDescriptor();
                                exifInterface = new ExifInterface(fileDescriptor);
                                assetFileDescriptor.close();
                            } else {
                                exifInterface = null;
                            }
                        }
                    } catch (IOException e) {
                        exifInterface = null;
                    } catch (StackOverflowError e) {
                        FLog.e(LocalExifThumbnailProducer.class, "StackOverflowError in ExifInterface constructor");
                        exifInterface = null;
                    }
                } else {
                    exifInterface = null;
                }
                if (exifInterface != null && exifInterface.hasThumbnail()) {
                    final byte[] thumbnail = Preconditions.checkNotNull(exifInterface.getThumbnail());
                    final PooledByteBuffer buffer = exifThumbnailProducer.b.newByteBuffer(thumbnail);
                    // Dimensions are decoded from the thumbnail bytes themselves; if that yields
                    // nothing, width and height stay -1.
                    final Pair dimensions = BitmapUtil.decodeDimensions(new PooledByteBufferInputStream(buffer));
                    // A missing Orientation attribute throws from checkNotNull and a non-numeric
                    // one from parseInt; neither is caught here, so either one fails the whole job
                    // instead of returning null.
                    final int rotationAngle = JfifUtil.getAutoRotateAngleFromOrientation(Integer.parseInt(Preconditions.checkNotNull(exifInterface.getAttribute("Orientation"))));
                    int height = -1;
                    final int width = dimensions != null ? ((Integer) dimensions.first).intValue() : -1;
                    if (dimensions != null) {
                        height = (Integer) dimensions.second;
                    }
                    final CloseableReference closeableReference = CloseableReference.of(buffer);
                    try {
                        encodedImage = new EncodedImage(closeableReference);
                    } finally {
                        // The local reference is closed on every path, including when the
                        // EncodedImage constructor throws.
                        CloseableReference.closeSafely(closeableReference);
                    }
                    // The thumbnail is always marked JPEG, and its rotation comes from the file's
                    // EXIF orientation.
                    encodedImage.setImageFormat(DefaultImageFormats.JPEG);
                    encodedImage.setRotationAngle(rotationAngle);
                    encodedImage.setWidth(width);
                    encodedImage.setHeight(height);
                }
                return encodedImage;
            }
            default: {
                final WebpTranscodeProducer producer = (WebpTranscodeProducer) owner;

                // The output stream comes from a pool and is closed in the outer finally, even if
                // transcoding or wrapping throws.
                final PooledByteBufferOutputStream outputStream = producer.b.newOutputStream();
                try {
                    final EncodedImage sourceImage = (EncodedImage) payload;
                    // A null input fails here with NullPointerException before any transcoding
                    // starts.
                    Preconditions.checkNotNull(sourceImage);
                    WebpTranscodeProducer.a(sourceImage, outputStream);
                    final CloseableReference closeableReference = CloseableReference.of(outputStream.toByteBuffer());
                    try {
                        final EncodedImage encodedImage = new EncodedImage(closeableReference);
                        // The new image takes the source image's metadata, so callers see the same
                        // properties on the transcoded bytes.
                        encodedImage.copyMetaDataFrom(sourceImage);
                        return encodedImage;
                    } finally {
                        // As on the thumbnail path, the local reference is released whether or not
                        // construction succeeds.
                        CloseableReference.closeSafely(closeableReference);
                    }
                } finally {
                    outputStream.close();
                }
            }
        }
    }

    @Override
    public final void disposeResult(Object o) {
        final int kind = this.kind;
        switch (kind) {
            case 0: {
                EncodedImage encodedImage = (EncodedImage) o;
                switch (kind) {
                    case 0:
                        EncodedImage.closeSafely(encodedImage);
                        return;
                    default:
                        EncodedImage.closeSafely(encodedImage);
                        return;
                }
            }
            default: {
                EncodedImage encodedImage = (EncodedImage) o;
                switch (kind) {
                    case 0: {
                        EncodedImage.closeSafely(encodedImage);
                        return;
                    }
                    default: {
                        EncodedImage.closeSafely(encodedImage);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public final Map getExtraMapOnSuccess(Object o) {
        switch (kind) {
            case 0:
                return ImmutableMap.of("createdThumbnail", Boolean.toString((EncodedImage) o != null));
            default:
                return super.getExtraMapOnSuccess(o);
        }
    }

    @Override
    public final Object getResult() throws IOException {
        switch (kind) {
            default:
                return produceImage();
        }
    }

    @Override
    public final void onCancellation() {
        switch (kind) {
            case 1:
                EncodedImage.closeSafely((EncodedImage) input);
                super.onCancellation();
                return;
            default:
                super.onCancellation();
        }
    }

    @Override
    public final void onFailure(Exception exception) {
        switch (kind) {
            case 1:
                EncodedImage.closeSafely((EncodedImage) input);
                super.onFailure(exception);
                return;
            default:
                super.onFailure(exception);
        }
    }

    @Override
    public final void onSuccess(Object o) {
        switch (kind) {
            case 1: {
                EncodedImage encodedImage = (EncodedImage) o;
                EncodedImage.closeSafely((EncodedImage) input);
                super.onSuccess(encodedImage);
                return;
            }
            default:
                super.onSuccess(o);
        }
    }

}
