// Stand-in for AE2's IAdvancedLevelEmitter: a part kind with its own screen.
package appeng.api.parts;

public interface IAdvancedLevelEmitter extends ILevelEmitter {
}
