// Stand-in for AE2's FailedConnection: only what this mod calls.
package appeng.api.exceptions;

public class FailedConnection {
}
