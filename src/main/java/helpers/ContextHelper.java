/*
 * resolve returns its argument unchanged, null included.
 */
package helpers;

import core.AppContext;

public final class ContextHelper {

    /** The context a service works with: the one it was given. */
    public static AppContext resolve(AppContext ctx) {
        return ctx;
    }
}
