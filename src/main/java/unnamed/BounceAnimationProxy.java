package unnamed;

import android.view.View;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * Wraps view event target with an interface and invokes the target with
 * a bouncy animation.
 */
public final class BounceAnimationProxy {

    /**
     * Proxies every interface that target's class implements, then calls execute() through the
     * proxy so the call is debounced and bounced. The cast needs BounceTarget among the class's
     * directly implemented interfaces.
     */
    public static void invokeWithBounce(BounceTarget target, View view) {
        InvocationHandler handler = new BounceInvocationHandler(target, view);
        BounceTarget exposedProxy = (BounceTarget) Proxy.newProxyInstance(
                target.getClass().getClassLoader(),
                target.getClass().getInterfaces(),
                handler
        );
        exposedProxy.execute();
    }
}
