// Stand-in for the Paper server's worlds (see README): a name, a dimension and a spawn point.
package dev.lastcall.standin;

import org.bukkit.Location;
import org.bukkit.World;

final class StandInWorld implements World {
    private final String name;
    private final Environment environment;

    StandInWorld(String name, Environment environment) {
        this.name = name;
        this.environment = environment;
    }

    @Override
    public Location getSpawnLocation() {
        // Fixed here; Paper returns the stored spawn.
        return new Location(this, 0, 64, 0);
    }

    @Override
    public Environment getEnvironment() {
        return environment;
    }

    @Override
    public String getName() {
        return name;
    }
}
