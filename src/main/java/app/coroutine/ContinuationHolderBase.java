/*
 * An empty abstract base class that declares no fields or methods for subclasses.
 */
package app.coroutine;

public abstract class ContinuationHolderBase {
}
