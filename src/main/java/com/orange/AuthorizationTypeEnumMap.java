/*
 * Lets protobuf look up the credential authorization type enum by its wire number, getting null
 * for numbers with no matching constant.
 */
package com.orange;

import com.google.protobuf.Internal;
import com.brivono.fs.trframework.NextGenCredential;

public final class AuthorizationTypeEnumMap implements Internal.EnumLiteMap {
    @Override // com.google.protobuf.Internal.EnumLiteMap
    public final Internal.EnumLite findValueByNumber(int i) {
        return NextGenCredential.AuthorizationType.forNumber(i);
    }
}
