package com.orange;

/**
 * The JSON keys of an owner, as TROwner.fillFromJson reads them.
 */
public final class OwnerKeys {
    public static final String IsInventoryOwner = "IsInventoryOwner";
    public static final String MeteringRequired = "MeteringRequired";
    public static final String address = "address";
    public static final String email = "email";
    public static final String id = "id";
    public static final String images = "images";
    public static final String logoPath = "logoPath";
    public static final String name = "name";
    public static final String phone = "phone";
    public static final String systemCode = "systemCode";
    public static final String webUrl = "webUrl";

    private OwnerKeys() {
    }
}
