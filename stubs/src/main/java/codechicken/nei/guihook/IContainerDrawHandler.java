// Stand-in for NEI's IContainerDrawHandler: only what this mod calls.
package codechicken.nei.guihook;

public interface IContainerDrawHandler {
}
