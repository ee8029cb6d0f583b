// Stand-in for NEI's IOverlayHandler: only what this mod calls.
package codechicken.nei.api;

public interface IOverlayHandler {
}
