// Stand-in for NEI's NEIClientConfig: only what this mod calls.
package codechicken.nei;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class NEIClientConfig {

    public static final Logger logger = LogManager.getLogger("NotEnoughItems");

    /**
     * These are fixed here, unlike NEI, which reads them from its config.
     */
    private static boolean enabled = true;
    private static boolean hidden = false;

    private NEIClientConfig() {}

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isHidden() {
        return hidden;
    }
}
