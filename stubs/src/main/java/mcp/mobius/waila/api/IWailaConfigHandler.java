// Stand-in for Waila's IWailaConfigHandler: only what this mod calls.
package mcp.mobius.waila.api;

public interface IWailaConfigHandler {
}
