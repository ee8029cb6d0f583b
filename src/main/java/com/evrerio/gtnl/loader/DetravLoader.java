/*
 * Supplies only the name detrav and overrides no lifecycle hook.
 */
package com.evrerio.gtnl.loader;

public class DetravLoader implements IContentLoader {

    @Override
    public String name() {
        return "detrav";
    }
}
