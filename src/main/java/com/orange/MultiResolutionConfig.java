/*
 * An InputConfigurationHolder built with three zero arguments. Its isMultiResolution answers by
 * asking the held configuration object directly.
 */
package com.orange;

public final class MultiResolutionConfig extends InputConfigurationHolder {
    @Override // com.orange.InputConfigurationHolder
    public final boolean isMultiResolution() {
        boolean isMultiResolution;
        isMultiResolution = this.configuration.isMultiResolution();
        return isMultiResolution;
    }

    protected MultiResolutionConfig() {
        super(0, 0, 0);
    }
}
