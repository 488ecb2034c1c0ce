/*
 * Attaches the item that was being emitted when an error happened to that error's cause chain.
 * addValueAsLastCause wraps the value in an OnNextValue. Its message comes from describe, and it
 * keeps the value itself only when Serializable, otherwise a string form.
 */
package rx.exceptions;

import java.io.Serializable;

import unnamed.CauseChains;
import unnamed.PluginRegistry;
import unnamed.PrintableTypes;

public final class OnErrorThrowable extends RuntimeException {
    private static final long serialVersionUID = -569558213262703934L;

    /**
     * Appends the onNext value as the last cause of the throwable, unless it already is.
     */
    public static Throwable addValueAsLastCause(Throwable e, Object value) {
        // A null error becomes a fresh NullPointerException, so there is always a chain to append
        // to and a non-null result.
        if (e == null) {
            e = new NullPointerException();
        }
        Throwable cause = CauseChains.lastCause(e);
        // The comparison is by identity. The same instance already at the tail is not appended
        // twice, but an equal, distinct value is appended again.
        if (!(cause instanceof OnNextValue) || ((OnNextValue) cause).value != value) {
            CauseChains.appendCause(e, new OnNextValue(value));
        }
        return e;
    }

    public static class OnNextValue extends RuntimeException {
        private static final long serialVersionUID = -3454462756050397899L;
        final Object value;

        public OnNextValue(Object value) {
            super(describe(value));
            if (value instanceof Serializable) {
                this.value = value;
            } else {
                Object tmp;
                try {
                    tmp = String.valueOf(value);
                } catch (Throwable ex) {
                    tmp = ex.getMessage();
                }
                this.value = tmp;
            }
        }

        private static String describe(Object value) {
            StringBuilder b = new StringBuilder();
            b.append("OnError while emitting onNext value: ");
            if (value == null) {
                b.append("null");
            } else
            if (PrintableTypes.TYPES.contains(value.getClass())) {
                b.append(value.toString());
            } else
            if (value instanceof String) {
                b.append((String)value);
            } else
            if (value instanceof Enum<?>) {
                b.append(((Enum<?>)value).name());
            } else {
                PluginRegistry.getInstance().getErrorHandler();
                b.append(value.getClass().getName());
                b.append(".class");
            }
            return b.toString();
        }
    }
}
