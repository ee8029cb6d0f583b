package com.evrerio.gtnl;

import java.io.File;

import net.minecraft.launchwrapper.host.HostLaunch;

import org.apache.commons.io.FileUtils;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Loads the tests through the host's launch class loader, as the game loads the mod, so that the
 * mod's mixins apply to what the tests run.
 */
public class HostLauncherSession implements LauncherSessionListener {

    @Override
    public void launcherSessionOpened(LauncherSession session) {
        // Each run of the tests starts in a new world: what the server saved when an earlier run stopped it goes.
        FileUtils.deleteQuietly(new File(System.getProperty("host.runDir", "run"), "saves"));
        Thread.currentThread().setContextClassLoader(HostLaunch.setup());
    }
}
