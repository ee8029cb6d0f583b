// Stand-in for BuildCraft's IPipeTile: only what this mod calls.
package buildcraft.api.transport;

public class IPipeTile {
}
