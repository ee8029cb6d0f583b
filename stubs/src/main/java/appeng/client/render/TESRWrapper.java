// Stand-in for AE2's TESRWrapper: only what this mod calls.
package appeng.client.render;

public class TESRWrapper {
}
