package com.orange;

/**
 * The model creator of ParcelCreator under the name some model classes use.
 */
public class ParcelCreatorProvider extends ParcelCreator {
    public ParcelCreatorProvider(int kind) {
        super(kind);
    }
}
