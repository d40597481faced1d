package com.orange;

import java.util.ArrayList;
import java.util.List;

import org.junit.internal.Classes;
import org.junit.runner.FilterFactory;
import org.junit.runner.FilterFactoryParams;
import org.junit.runner.manipulation.Filter;

/**
 * Abstract class for a {@link FilterFactory} which requires classes as arguments.
 */
public abstract class ClassNameFilterFactory implements FilterFactory {
    /**
     * Creates a filter on a list of test classes
     *
     * @param classes a list of test case classes
     * @return a filter selecting the tests
     */
    public abstract Filter createFilter(List<Class<?>> classes);

    @Override
    public Filter createFilter(FilterFactoryParams args) throws FilterNotCreatedException {
        try {
            String classNamesString = args.getArgs();
            List<Class<?>> classes = new ArrayList<>();
            // Names are split on commas without trimming, so "A, B" looks up " B" and fails.
            for (String className : classNamesString.split(",")) {
                // Each name is resolved relative to this factory's class.
                classes.add(Classes.getClass(className, getClass()));
            }
            return createFilter(classes);
        } catch (ClassNotFoundException e) {
            throw new FilterNotCreatedException(e);
        }
    }
}
