package com.evrerio.gtnl.loader;

public class PortalGunLoader implements IContentLoader {

    @Override
    public String name() {
        return "portalgun";
    }
}
