/*
 * Performs the real call for BounceInvocationHandler once the animation ends and stores the return
 * value in the handler's result field.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class InvokeMethodAction implements InvocationAction {
    final BounceInvocationHandler outer;
    final Method method;
    final Object[] args;

    InvokeMethodAction(BounceInvocationHandler outer, Method method, Object[] args) {
        this.outer = outer;
        this.method = method;
        this.args = args;
    }

    @Override public final void run() {
        try {
            outer.result = method.invoke(outer.target, args);
        } catch (InvocationTargetException | IllegalAccessException e) {
            // Reflection failures, including exceptions thrown by the target itself, are wrapped
            // in an unchecked exception.
            throw new RuntimeException(e);
        }
    }
}
