// Stand-in for GregTech 5's CombType: only what this mod calls.
package gregtech.common.items;

public enum CombType {
    /**
     * No constants here, so valueOf always returns null; GregTech's enum declares its combs.
     */
    ;

    private static final CombType[] VALUES = values();

    public final int id;
    public final Voltage voltage;

    CombType(int id, Voltage voltage) {
        this.id = id;
        this.voltage = voltage;
    }

    public static CombType valueOf(int id) {
        for (CombType type : VALUES) {
            if (type.id == id) return type;
        }
        return null;
    }

    public enum Voltage {
        ULV,
        LV,
        MV,
        HV,
        EV,
        IV,
        LuV,
        ZPM,
        UV,
        UHV,
        UEV,
        UIV,
        UMV,
        UXV,
        MAX
    }
}
