/*
 * Public abstract subclass of ContinuationBase that declares no members of its own.
 */
package app.version;

public abstract class AbstractContinuation extends ContinuationBase {
}
