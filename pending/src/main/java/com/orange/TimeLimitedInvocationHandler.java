/*
 * Serves proxy calls by passing each one, wrapped in TimedMethodCall with this handler, the method
 * and its arguments, to SimpleTimeLimiter.callWithTimeout. The same timeout and unit apply to
 * every method. The last argument is whether the called Method is in timedMethods, so the set
 * decides how each method is run under the limit.
 */
package com.orange;

import com.google.common.util.concurrent.SimpleTimeLimiter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class TimeLimitedInvocationHandler implements InvocationHandler {
    public final SimpleTimeLimiter limiter;
    public final Object target;
    public final long timeoutValue;
    public final TimeUnit timeUnit;
    public final Set<Method> timedMethods;

    public TimeLimitedInvocationHandler(SimpleTimeLimiter simpleTimeLimiter, Object target, long timeoutValue, TimeUnit timeUnit, HashSet hashSet) {
        this.limiter = simpleTimeLimiter;
        this.target = target;
        this.timeoutValue = timeoutValue;
        this.timeUnit = timeUnit;
        this.timedMethods = hashSet;
    }

    @Override // java.lang.reflect.InvocationHandler
    public final Object invoke(Object proxy, Method method, Object[] args) throws Exception {
        TimedMethodCall call = new TimedMethodCall(this, method, args);
        // The lookup compares the Method objects the proxy passes in; a Method object that is not
        // equal to an entry in the set makes the flag false.
        return this.limiter.callWithTimeout(call, this.timeoutValue, this.timeUnit, this.timedMethods.contains(method));
    }
}
