// Stand-in for AE2's AccessRestriction: only what this mod calls.
package appeng.api.config;

public enum AccessRestriction {
    NO_ACCESS, READ, WRITE, READ_WRITE;

    public boolean hasPermission(AccessRestriction other) {
        return (this.ordinal() & other.ordinal()) == other.ordinal();
    }
}
