/*
 * An empty abstract base class that declares no fields or methods.
 */
package app.version;

public abstract class ContinuationBase {
}
