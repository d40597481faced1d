package com.orange;

import org.apache.commons.lang3.builder.ToStringStyle;

/** Ensure all serialized {@link ToStringStyle} constants fallback to {@link ToStringStyle#DEFAULT_STYLE} */
public final class ToStringStyleResolver extends ToStringStyle {
	private static final long serialVersionUID = 1L;
	/**
	 * Ensure all serialized {@link ToStringStyle} constants fallback to {@link ToStringStyle#DEFAULT_STYLE}
	 *
	 * @return {@link ToStringStyle#DEFAULT_STYLE}
	 */
	private Object readResolve() {
		// Deserialization always yields DEFAULT_STYLE, so style singletons are never duplicated.
		return DEFAULT_STYLE;
	}
}
