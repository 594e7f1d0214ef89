/*
 * Empty package-private abstract class, so only code in app.model can extend it.
 */
package app.model;

abstract class HiddenBase {

}
