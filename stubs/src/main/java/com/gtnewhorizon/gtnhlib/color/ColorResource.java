// Stand-in for GTNHLib's ColorResource: only what this mod calls.
package com.gtnewhorizon.gtnhlib.color;

public final class ColorResource {

    private final String key;
    private final int color;

    private ColorResource(String key, int color) {
        this.key = key;
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public static final class Factory {

        private final String namespace;

        public Factory(String namespace) {
            this.namespace = namespace;
        }

        public ColorResource rgb(String name, String hex) {
            return new ColorResource(namespace + ":" + name, 0xFF000000 | (int) parse(hex));
        }

        public ColorResource argb(String name, String hex) {
            return new ColorResource(namespace + ":" + name, (int) parse(hex));
        }

        private static long parse(String hex) {
            String digits = hex.startsWith("0x") || hex.startsWith("0X") ? hex.substring(2) : hex.replace("#", "");
            return Long.parseLong(digits, 16);
        }
    }
}
