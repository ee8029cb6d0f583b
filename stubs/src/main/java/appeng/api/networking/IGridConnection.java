// Stand-in for AE2's IGridConnection: only what this mod calls.
package appeng.api.networking;

public interface IGridConnection {

    void destroy();
}
