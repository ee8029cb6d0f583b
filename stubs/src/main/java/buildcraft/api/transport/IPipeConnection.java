// Stand-in for BuildCraft's IPipeConnection: only what this mod calls.
package buildcraft.api.transport;

public class IPipeConnection {
}
