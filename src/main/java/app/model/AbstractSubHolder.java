/*
 * Public abstract extension of ViewBase that declares nothing beyond what ViewBase provides.
 */
package app.model;

public abstract class AbstractSubHolder extends ViewBase {
}
