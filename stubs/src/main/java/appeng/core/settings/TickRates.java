// Stand-in for AE2's TickRates: only what this mod calls.
package appeng.core.settings;

public class TickRates {
}
