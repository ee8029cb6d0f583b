/*
 * A content loader that defines only its name, "achievements".
 */
package com.evrerio.gtnl.loader;

public class AchievementsLoader implements IContentLoader {

    @Override
    public String name() {
        return "achievements";
    }
}
