// Stand-in for AE2's NEIHelpers: only what this mod calls.
package appeng.integration.modules;

public class NEIHelpers {
    public static class NEIGuiHandler {
    }
}
