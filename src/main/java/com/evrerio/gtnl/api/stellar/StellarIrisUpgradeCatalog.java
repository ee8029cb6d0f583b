package com.evrerio.gtnl.api.stellar;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The upgrades a player can unlock in the Stellar Iris, by id. An upgrade can be unlocked only
 * after every upgrade it requires.
 */
public class StellarIrisUpgradeCatalog {

    public static final String CORE = "core";

    public record Upgrade(String id, int maxLevel, List<String> requires) {

        public Upgrade {
            if (id == null || id.isEmpty()) throw new IllegalArgumentException("upgrade id is empty");
            if (maxLevel < 1) throw new IllegalArgumentException("upgrade " + id + " needs a max level of at least 1");
            requires = List.copyOf(requires);
        }
    }

    private static final Map<String, Upgrade> UPGRADES = new LinkedHashMap<>();

    /**
     * Adds an upgrade; an id already registered is refused.
     */
    public static synchronized void register(Upgrade upgrade) {
        for (String required : upgrade.requires()) {
            if (!UPGRADES.containsKey(required)) {
                throw new IllegalArgumentException("upgrade " + upgrade.id() + " requires unknown " + required);
            }
        }
        if (UPGRADES.putIfAbsent(upgrade.id(), upgrade) != null) {
            throw new IllegalArgumentException("upgrade " + upgrade.id() + " is already registered");
        }
    }

    public static synchronized Upgrade get(String id) {
        return UPGRADES.get(id);
    }

    public static synchronized Collection<Upgrade> all() {
        return Collections.unmodifiableCollection(List.copyOf(UPGRADES.values()));
    }

    /**
     * Registers the core, the root every other upgrade hangs from. Running it again changes
     * nothing.
     */
    public static synchronized void registerDefaults() {
        if (!UPGRADES.containsKey(CORE)) register(new Upgrade(CORE, 1, List.of()));
    }
}
