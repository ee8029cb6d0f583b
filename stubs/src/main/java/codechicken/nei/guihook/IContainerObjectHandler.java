// Stand-in for NEI's IContainerObjectHandler: only what this mod calls.
package codechicken.nei.guihook;

public interface IContainerObjectHandler {
}
