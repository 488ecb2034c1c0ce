package unnamed;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Wraps interface method invocation in this bouncy animation
 * Animation is shown through {@link Animations} before performing the 'real' method invocation.
 * A handy way to reuse view animation code and globally bounce invocations.
 */
public final class BounceInvocationHandler implements InvocationHandler {
    Object target;
    /**
     * Return value of the last completed target call, written by InvokeMethodAction.
     */
    Object result;
    private View view;

    public BounceInvocationHandler(Object target, View view) {
        this.target = target;
        this.view = view;
    }

    /**
     * A doubled click returns null without animating. Otherwise this plays a 200 ms scale bounce
     * on view, and the target method runs in the animation's stop action. The value returned is
     * result as it stands right after start().
     */
    @Override public final Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
        if (ClickDebouncer.isDoubleClick()) {
            return null;
        }

        final View view = this.view;
        Animations.animate(view)
                .scale(1.2f, 1)
                .duration(200)
                .interpolator(new AccelerateDecelerateInterpolator())
                .endListener(new AnimationEndAction(new InvokeMethodAction(this, method, args)))
                .start();

        return result;
    }

}
