/*
 * Proxy handler that forwards each call to target, unless ClickDebouncer reports a double click,
 * when it returns null without calling target.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Wraps interface method invocation in debounce logic
 */
public final class DebouncedInvocationHandler implements InvocationHandler {
    private Object target;

    public DebouncedInvocationHandler(Object target) {
        this.target = target;
    }

    @Override public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (ClickDebouncer.isDoubleClick()) {
            return null;
        }
        return method.invoke(target, args);
    }
}
