package com.oblevex.justinmobile.obscured;

import au.com.ds.ef.EventEnum;

/** An event of one of the SDK's state machines. */
public interface HceMessage extends EventEnum {
}
