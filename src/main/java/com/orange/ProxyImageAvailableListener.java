/*
 * Image-available listener that forwards each callback to the wrapped listener, passing the stored
 * proxy instead of the reader argument, which is ignored.
 */
package com.orange;

import androidx.camera.core.SafeCloseImageReaderProxy;
import androidx.camera.core.imagecapture.NoMetadataImageReader;
import androidx.camera.core.impl.ImageReaderProxy;

public final class ProxyImageAvailableListener implements ImageReaderProxy.OnImageAvailableListener {
    public final int mode;
    public final ImageReaderProxy.OnImageAvailableListener listener;
    public final ImageReaderProxy proxy;

    public ProxyImageAvailableListener(ImageReaderProxy proxy, ImageReaderProxy.OnImageAvailableListener listener, int i) {
        super();
        this.mode = i;
        this.proxy = proxy;
        this.listener = listener;
    }

    @Override  // androidx.camera.core.impl.ImageReaderProxy.OnImageAvailableListener
    public final void onImageAvailable(ImageReaderProxy imageReaderProxy) {
        // Mode 0 treats the proxy as a SafeCloseImageReaderProxy and any other mode as a
        // NoMetadataImageReader. getClass() throws NullPointerException if the proxy is null, and
        // a proxy of the other type fails the cast.
        switch(this.mode) {
            case 0:
                ((SafeCloseImageReaderProxy)this.proxy).getClass();
                this.listener.onImageAvailable(((SafeCloseImageReaderProxy)this.proxy));
                return;
            default:
                ((NoMetadataImageReader)this.proxy).getClass();
                this.listener.onImageAvailable(((NoMetadataImageReader)this.proxy));
        }
    }
}
