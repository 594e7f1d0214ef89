/*
 * Package-private abstract layer over ViewHost that adds no members itself.
 */
package app.model;

abstract class ViewBase extends ViewHost {

}
