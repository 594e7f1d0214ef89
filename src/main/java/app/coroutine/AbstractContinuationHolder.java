/*
 * Abstract subclass of ContinuationHolderBase that adds no members of its own.
 */
package app.coroutine;

public abstract class AbstractContinuationHolder extends ContinuationHolderBase {
}
