// Stand-in for AE2's IPart: only what this mod calls.
package appeng.api.parts;

public class IPart {
}
