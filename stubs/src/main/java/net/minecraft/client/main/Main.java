// Stand-in for Minecraft 1.7.10's client Main: starts the stand-in client, its integrated server and the console.
package net.minecraft.client.main;

import java.lang.reflect.InvocationTargetException;

import net.minecraft.launchwrapper.LaunchClassLoader;
import net.minecraft.launchwrapper.host.HostLaunch;

import cpw.mods.fml.common.host.Host;

public class Main {

    /**
     * Sets up the launch (blackboard, class loader with the mod's mixins), then loads the host through that loader
     * and runs it with the console on standard input. Settings: -Dhost.runDir (run), -Dhost.player (Player),
     * -Dhost.absentMods (ids, comma-separated), -Dhost.cheats (true), -Dhost.gameType (SURVIVAL),
     * -Dhost.tickSource (a class with a static getMillisecondsPerTick()), -Dhost.noMixins.
     */
    public static void main(String[] args) throws Throwable {
        if (System.getProperty("org.apache.logging.log4j.level") == null) {
            System.setProperty("org.apache.logging.log4j.level", "INFO");
        }
        LaunchClassLoader loader = HostLaunch.setup();
        Thread.currentThread().setName("Client thread");
        Thread.currentThread().setContextClassLoader(loader);
        int status;
        try {
            Class<?> host = Class.forName("cpw.mods.fml.common.host.Host", true, loader);
            status = (Integer) host.getMethod("runConsole", String[].class).invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        System.exit(status);
    }

    /**
     * Boots the host in this JVM for a test, with the settings of the -Dhost.* properties. Mixins apply when the
     * caller was loaded through {@link HostLaunch#setup()}'s loader (Launch.classLoader).
     */
    public static Host boot() {
        return boot(Host.Options.fromSystemProperties());
    }

    public static Host boot(Host.Options options) {
        if (System.getProperty("org.apache.logging.log4j.level") == null) {
            System.setProperty("org.apache.logging.log4j.level", "INFO");
        }
        return Host.boot(options);
    }
}
