// Stand-in for AE2's CraftingDiagnosticSessionId: only what this mod calls.
package appeng.me.diagnostics;

public class CraftingDiagnosticSessionId {
}
