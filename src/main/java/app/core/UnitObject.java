/*
 * Single shared instance whose toString gives the fixed text kotlin.Unit.
 */
package app.core;

public final class UnitObject {

    public static final UnitObject INSTANCE;

    @Override
    public String toString() {
        return "kotlin.Unit";
    }

    static {
        INSTANCE = new UnitObject();
    }
}
