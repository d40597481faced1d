/*
 * Looks up, by name, a public method on the caller that takes one MenuItem, and invokes it
 * reflectively whenever the menu item is clicked.
 */
package com.orange;

import android.view.InflateException;
import android.view.MenuItem;

import java.lang.reflect.Method;

public final class MenuItemClickHandler implements MenuItem.OnMenuItemClickListener {
    public static final Class[] PARAMETER_TYPES = new Class[]{MenuItem.class};
    public final Method method;
    public final Object target;

    public MenuItemClickHandler(Object caller, String action) {
        this.target = caller;
        Class<?> callerClass = caller.getClass();
        try {
            // getMethod finds only public methods, inherited ones included. Any lookup failure is
            // rethrown as an InflateException naming the method and class, with the original as
            // cause.
            this.method = callerClass.getMethod(action, PARAMETER_TYPES);
        } catch (Exception e) {
            StringBuilder message = new StringBuilder();
            message.append("Couldn't resolve menu item onClick handler ").append(action);
            message.append(" in class ").append(callerClass.getName());
            InflateException ex = new InflateException(message.toString());
            ex.initCause(e);
            throw ex;
        }
    }

    public final boolean onMenuItemClick(MenuItem item) {
        try {
            // A method returning primitive boolean decides whether the click counts as handled.
            // Any other return type is ignored and the click is reported as handled. Reflection
            // failures and exceptions from the handler are wrapped in a RuntimeException.
            if (this.method.getReturnType() == Boolean.TYPE) {
                return ((Boolean) this.method.invoke(this.target, new Object[]{item})).booleanValue();
            }
            this.method.invoke(this.target, new Object[]{item});
            return true;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
