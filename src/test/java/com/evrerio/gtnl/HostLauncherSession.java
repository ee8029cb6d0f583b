package com.evrerio.gtnl;

import net.minecraft.launchwrapper.host.HostLaunch;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Loads the tests through the host's launch class loader, as the game loads the mod, so that the
 * mod's mixins apply to what the tests run.
 */
public class HostLauncherSession implements LauncherSessionListener {

    @Override
    public void launcherSessionOpened(LauncherSession session) {
        Thread.currentThread().setContextClassLoader(HostLaunch.setup());
    }
}
