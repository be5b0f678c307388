// Stand-in for Paper 1.21's API (see README): only the members LastCall and its tests use.
package org.bukkit;

public interface World {
    Location getSpawnLocation();

    Environment getEnvironment();

    String getName();

    enum Environment {
        NORMAL,
        NETHER,
        THE_END
    }
}
