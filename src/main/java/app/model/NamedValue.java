/*
 * Pair of final key and value strings, set once by the constructor.
 */
package app.model;

public final class NamedValue {

    public final String key;
    public final String value;

    public NamedValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
