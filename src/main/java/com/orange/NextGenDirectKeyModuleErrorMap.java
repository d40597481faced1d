/*
 * Protobuf enum lookup that maps a wire number to DirectKeyModuleError through its forNumber
 * method and returns the result as is.
 */
package com.orange;

import com.google.protobuf.Internal;
import com.brivono.fs.trframework.NextGenProtocol;

public final class NextGenDirectKeyModuleErrorMap implements Internal.EnumLiteMap {
    @Override  // com.google.protobuf.Internal.EnumLiteMap
    public final Internal.EnumLite findValueByNumber(int number) {
        return NextGenProtocol.DirectKeyModuleError.forNumber(number);
    }
}
