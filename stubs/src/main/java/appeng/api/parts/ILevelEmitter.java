// Stand-in for AE2's ILevelEmitter: only what this mod calls.
package appeng.api.parts;

public class ILevelEmitter {
}
