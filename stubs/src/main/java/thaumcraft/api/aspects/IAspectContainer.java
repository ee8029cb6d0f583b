// Stand-in for the Thaumcraft 4 API's IAspectContainer: only what this mod calls.
package thaumcraft.api.aspects;

public interface IAspectContainer {

    boolean doesContainerAccept(Aspect aspect);

    int addToContainer(Aspect aspect, int amount);

    int containerContains(Aspect aspect);
}
