package app.core;

/** The result of parsing a signed lease: a ValidLease or a SignatureInvalid with its reason. */
public abstract sealed class UiComponents permits ValidLease, SignatureInvalid {
    /** Start of the paragraph around offset (text library helper). */
    public static int findLineStart(String text, int offset) {
        int index = text.lastIndexOf('\n', Math.max(0, offset - 1));
        return index < 0 ? 0 : index + 1;
    }

    /** End of the paragraph around offset (text library helper). */
    public static int findLineEnd(String text, int offset) {
        int index = text.indexOf('\n', offset);
        return index < 0 ? text.length() : index;
    }
}
