package com.orange;

import org.junit.internal.builders.AllDefaultPossibilitiesBuilder;

/**
 * Makes the runner for each class of a suite, the way JUnit picks one by default.
 */
public final class SuiteRunnerBuilder extends AllDefaultPossibilitiesBuilder {
}
