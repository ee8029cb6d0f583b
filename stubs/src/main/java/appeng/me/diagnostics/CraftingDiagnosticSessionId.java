// Stand-in for AE2's CraftingDiagnosticSessionId (GTNH fork): identifies one crafting diagnostic session.
package appeng.me.diagnostics;

public final class CraftingDiagnosticSessionId {

    private final long id;

    public CraftingDiagnosticSessionId(long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CraftingDiagnosticSessionId other && other.id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        return "CraftingDiagnosticSession#" + id;
    }
}
