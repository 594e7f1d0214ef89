/*
 * Singleton placeholder value whose text form is the string kotlin.Unit.
 */
package app.version;

public final class UnitObject {

    public static final UnitObject instance = new UnitObject();

    /**
     * Private, so other classes cannot create further instances.
     */
    private UnitObject() {
    }

    @Override
    public String toString() {
        return "kotlin.Unit";
    }
}
