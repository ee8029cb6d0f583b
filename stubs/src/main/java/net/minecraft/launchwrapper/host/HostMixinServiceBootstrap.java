// Host (no Minecraft counterpart): names the stand-in launch's mixin service to sponge-mixin.
package net.minecraft.launchwrapper.host;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public class HostMixinServiceBootstrap implements IMixinServiceBootstrap {

    @Override
    public String getName() {
        return "Stand-in LaunchWrapper host";
    }

    @Override
    public String getServiceClassName() {
        return HostMixinService.class.getName();
    }

    @Override
    public void bootstrap() {}
}
