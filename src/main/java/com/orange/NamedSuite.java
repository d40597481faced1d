package com.orange;

import java.util.List;

import org.junit.runner.Runner;
import org.junit.runners.Suite;
import org.junit.runners.model.InitializationError;

/**
 * Suite whose name is "classes" when built from classes, and JUnit's own name when built from
 * runners.
 */
public final class NamedSuite extends Suite {

    public final int mode;

    public NamedSuite(List<Runner> runners) throws InitializationError {
        // A null test class gives JUnit's suite a null name source.
        super((Class<?>) null, runners);
        this.mode = 0;
    }

    public NamedSuite(SuiteRunnerBuilder builder, Class<?>[] classes) throws InitializationError {
        super(builder, classes);
        this.mode = 1;
    }

    public String getName() {
        switch (mode) {
            case 1: {
                return "classes";
            }
            default: {
                return super.getName();
            }
        }
    }
}
