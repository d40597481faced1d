package com.orange;

/**
 * The class is null when protobuf's ExtensionRegistry is not on the classpath, so callers must
 * check for null.
 */
public abstract class ExtensionRegistryHolder {
    public static final Class extensionRegistryClass;

    static {
        Class cls;
        try {
            cls = Class.forName("com.google.protobuf.ExtensionRegistry");
        } catch (ClassNotFoundException unused) {
            cls = null;
        }
        extensionRegistryClass = cls;
    }
}
