// Stand-in for the BuildCraft API's IPipeTile: only what this mod calls.
package buildcraft.api.transport;

public interface IPipeTile {

    enum PipeType {
        ITEM
    }
}
