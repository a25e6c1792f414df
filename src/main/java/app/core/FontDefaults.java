/*
 * Holds shared font family instances: a default one and two generic ones named sans-serif and
 * monospace.
 */
package app.core;

public abstract class FontDefaults {
    public static final DefaultFamily DefaultFontFamily = new DefaultFamily();
    public static final GenericFamily SansSerif = new GenericFamily("sans-serif", "FontFamily.SansSerif");
    public static final GenericFamily Monospace = new GenericFamily("monospace", "FontFamily.Monospace");
}
