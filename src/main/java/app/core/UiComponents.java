package app.core;

/** The result of parsing a signed lease: a ValidLease or a SignatureInvalid with its reason. */
public abstract sealed class UiComponents permits ValidLease, SignatureInvalid {
    /** Start of the paragraph around offset (text library helper). */
    public static int findLineStart(String text, int offset) {
        int index = text.lastIndexOf('\n', Math.max(0, offset - 1));
        return index < 0 ? 0 : index + 1;
    }

    /** A count card: its value and what it counts. */
    public static void StatCard(Modifier modifier, String label, String value, kotlin.jvm.functions.Function0 action, UiComposer composer, int flags) {
        Cards.statCard(modifier, label, value, action, composer);
    }

    /** A settings row: its label and its current value; a tap acts on it. */
    public static void SettingsItem(Modifier modifier, String label, String value, kotlin.jvm.functions.Function0 action, UiComposer composer, int flags) {
        Cards.settingsItem(modifier, label, value, action, composer);
    }

    /** Two floats packed into one long, as offsets are (text library helper). */
    public static long packFloatsToLong(float first, float second) {
        return ((long) Float.floatToRawIntBits(first) << 32) | (Float.floatToRawIntBits(second) & 0xFFFFFFFFL);
    }

    /** End of the paragraph around offset (text library helper). */
    public static int findLineEnd(String text, int offset) {
        int index = text.indexOf('\n', offset);
        return index < 0 ? text.length() : index;
    }
}
