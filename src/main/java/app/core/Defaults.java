/*
 * Shared constant defaults: a scale of 1 and one a70 style built once when the class loads.
 */
package app.core;

import app.core.a70;
import app.core.gt;
import app.core.h70;

public abstract class Defaults {
    public static final float defaultScale = 1;
    public static final a70 defaultStyle = new a70(null, 0, false, 0.0f, new h70(), 0.0f, false, gt.e, 0, 0, 0);
}
