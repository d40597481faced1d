/*
 * Consumer that deletes each JavaFileObject passed to it, ignoring whether delete succeeded.
 */
package com.orange;

import java.util.function.Consumer;

import javax.tools.JavaFileObject;

public final class FileObjectDeleter implements Consumer {

    public FileObjectDeleter() {
        super();
    }

    @Override
    public final void accept(Object arg) {
        ((JavaFileObject) arg).delete();
    }
}
