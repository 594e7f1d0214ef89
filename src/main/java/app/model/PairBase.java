/*
 * Public abstract subclass of ExpectedValue with no members of its own.
 */
package app.model;

public abstract class PairBase extends ExpectedValue {
}
