// Stand-in for AE2's count of a task's crafts that one crafting diagnostic session still traces (GTNH fork).
package appeng.me.diagnostics;

import java.util.Deque;

public class CraftingDiagnosticSessionCrafts {

    private final CraftingDiagnosticSessionId session;
    private long crafts;

    public CraftingDiagnosticSessionCrafts(CraftingDiagnosticSessionId session, long crafts) {
        this.session = session;
        this.crafts = crafts;
    }

    /** Counts one craft off the oldest session of {@code segments}: that session, or null when none is left. */
    public static CraftingDiagnosticSessionId consumeOne(Deque<Object> segments) {
        CraftingDiagnosticSessionCrafts head = (CraftingDiagnosticSessionCrafts) segments.peekFirst();
        if (head == null) return null;
        if (--head.crafts <= 0) segments.pollFirst();
        return head.session;
    }
}
