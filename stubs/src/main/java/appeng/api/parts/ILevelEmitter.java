// Stand-in for AE2's ILevelEmitter: a part kind with its own screen.
package appeng.api.parts;

public interface ILevelEmitter {
}
