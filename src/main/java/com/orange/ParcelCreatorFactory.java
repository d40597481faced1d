package com.orange;

/**
 * The model creator of ParcelCreator under the name some model classes use.
 */
public class ParcelCreatorFactory extends ParcelCreator {
    public ParcelCreatorFactory(int kind) {
        super(kind);
    }
}
