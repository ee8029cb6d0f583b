// Stand-in for GTNHLib's Config: only what this mod calls.
package com.gtnewhorizon.gtnhlib.config;

public @interface Config {
    public @interface Comment {
    }
    public @interface DefaultBoolean {
    }
    public @interface DefaultEnum {
    }
    public @interface DefaultFloat {
    }
    public @interface DefaultInt {
    }
    public @interface DefaultString {
    }
    public @interface DefaultStringList {
    }
    public @interface ExcludeFromAutoGui {
    }
    public @interface Ignore {
    }
    public @interface LangKey {
    }
    public @interface LangKeyPattern {
    }
    public @interface RangeFloat {
    }
    public @interface RangeInt {
    }
    public @interface RequiresMcRestart {
    }
    public @interface Sync {
    }
}
