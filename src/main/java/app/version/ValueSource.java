/*
 * Single-method contract for anything that yields a value on request as an Object.
 */
package app.version;

public interface ValueSource {
    Object getValue();
}
