package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * Wraps view event target with an interface. Target method invocation
 * is debounced.
 */
public final class DebouncedProxy {

    /**
     * Like invokeWithBounce but without animation: execute() runs at once unless debounced. The
     * class must directly implement BounceTarget.
     */
    public static void invokeWithoutBounce(BounceTarget target) {
        InvocationHandler handler = new DebouncedInvocationHandler(target);
        BounceTarget exposedProxy = (BounceTarget) Proxy.newProxyInstance(target.getClass().getClassLoader(),
                target.getClass().getInterfaces(),
                handler
        );
        exposedProxy.execute();
    }
}
