/*
 * Strategy that decides whether an actual list matches an expected one.
 */
package com.orange;

import java.util.ArrayList;

public interface ListMatcher {

    boolean matches(ArrayList actual, ArrayList expected);

}
