// Stand-in for AE2's PinSectionOrder: only what this mod calls.
package appeng.api.config;

public class PinSectionOrder {
}
