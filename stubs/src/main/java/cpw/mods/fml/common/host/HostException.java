// Host (no FML counterpart of this name): a start that cannot go on, with the mod phase that stopped it.
package cpw.mods.fml.common.host;

public class HostException extends RuntimeException {

    public HostException(String message) {
        super(message);
    }

    public HostException(String message, Throwable cause) {
        super(message, cause);
    }
}
