// Stand-in for NEI's IContainerSlotClickHandler: only what this mod calls.
package codechicken.nei.guihook;

public interface IContainerSlotClickHandler {
}
