/*
 * Mutable int holder starting at 0; toString shows the value and the identity hash in hexadecimal.
 */
package app.core;

public final class IntRef {
    public int element = 0;

    @Override
    public final String toString() {
        int element = this.element;
        int hashCode = hashCode();
        ServerNameList.checkRadix(16);
        return "IntRef(element = " + element + ")@" + Integer.toString(hashCode, 16);
    }
}
