// Stand-in for AE2's IAdvancedLevelEmitter: only what this mod calls.
package appeng.api.parts;

public class IAdvancedLevelEmitter {
}
