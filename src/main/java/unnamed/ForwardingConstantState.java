/*
 * Wraps a drawable's constant state so that each drawable it creates is a new ForwardingDrawable
 * around a fresh drawable from the wrapped state. Theme and configuration queries pass straight
 * through to the wrapped state.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

final class ForwardingConstantState extends Drawable.ConstantState {
    private final Drawable.ConstantState constantState;

    public ForwardingConstantState(Drawable.ConstantState constantState) {
        this.constantState = constantState;
    }

    @Override
    public final Drawable newDrawable() {
        ForwardingDrawable wrapper = new ForwardingDrawable();
        Drawable d = constantState.newDrawable();
        wrapper.delegate = d;
        // Sends the inner drawable's invalidate and schedule requests to whatever the wrapper's
        // callback field holds, so redraws reach the wrapper's owner.
        wrapper.delegate.setCallback(wrapper.callback);
        return wrapper;
    }

    @Override
    public final Drawable newDrawable(Resources res) {
        ForwardingDrawable wrapper = new ForwardingDrawable();
        Drawable d = constantState.newDrawable(res);
        wrapper.delegate = d;
        wrapper.delegate.setCallback(wrapper.callback);
        return wrapper;
    }

    @Override
    public final Drawable newDrawable(Resources res, Resources.Theme theme) {
        ForwardingDrawable wrapper = new ForwardingDrawable();
        // Theme-aware variant: the theme goes to the wrapped state, and the wrapping matches the
        // other two overloads.
        Drawable d = constantState.newDrawable(res, theme);
        wrapper.delegate = d;
        wrapper.delegate.setCallback(wrapper.callback);
        return wrapper;
    }

    @Override
    public final boolean canApplyTheme() {
        return constantState.canApplyTheme();
    }

    @Override
    public final int getChangingConfigurations() {
        return constantState.getChangingConfigurations();
    }
}
