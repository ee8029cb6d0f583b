// Stand-in for AE2's FailedConnection: two grid nodes could not be connected.
package appeng.api.exceptions;

public class FailedConnection extends Exception {

    public FailedConnection() {}

    public FailedConnection(String message) {
        super(message);
    }
}
