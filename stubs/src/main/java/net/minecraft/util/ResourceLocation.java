// Stand-in for Minecraft 1.7.10's ResourceLocation: only what this mod calls.
package net.minecraft.util;

public class ResourceLocation {

    private final String resourceDomain;
    private final String resourcePath;

    public ResourceLocation(String domain, String path) {
        this.resourceDomain = domain == null || domain.isEmpty() ? "minecraft" : domain;
        this.resourcePath = path;
    }

    public ResourceLocation(String location) {
        int split = location.indexOf(':');
        // A one-character domain such as "a:b" is kept here, whereas the real class falls back to
        // minecraft.
        this.resourceDomain = split > 0 ? location.substring(0, split) : "minecraft";
        this.resourcePath = split >= 0 ? location.substring(split + 1) : location;
    }

    public String func_110623_a() {
        return resourcePath;
    }

    public String func_110624_b() {
        return resourceDomain;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation r && r.resourceDomain.equals(resourceDomain) && r.resourcePath.equals(resourcePath);
    }

    @Override
    public int hashCode() {
        return 31 * resourceDomain.hashCode() + resourcePath.hashCode();
    }

    @Override
    public String toString() {
        return resourceDomain + ':' + resourcePath;
    }
}
