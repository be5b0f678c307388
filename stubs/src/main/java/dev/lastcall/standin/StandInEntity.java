// Stand-in for the Paper server's entities (see README): mobs, thrown projectiles and dropped items
// as the console's actions hand them to events.
package dev.lastcall.standin;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.inventory.ItemStack;
import org.bukkit.projectiles.ProjectileSource;

public class StandInEntity implements Entity {
    private final EntityType type;
    private final UUID id;
    private Location location;

    StandInEntity(EntityType type, Location location, UUID id) {
        this.type = type;
        this.location = location;
        this.id = id;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Moves at once and always returns true; for a player, Paper fires PlayerTeleportEvent first
     * and returns false if it is cancelled.
     */
    @Override
    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    /**
     * The enum constant, such as ZOMBIE, where Bukkit gives a readable display name.
     */
    @Override
    public String getName() {
        return type.name();
    }

    @Override
    public boolean hasPermission(String name) {
        return false;
    }

    /** A mob, with the player who killed it or null. */
    public static final class Mob extends StandInEntity implements LivingEntity {
        private final Player killer;

        public Mob(EntityType type, Location location, Player killer) {
            super(type, location, UUID.randomUUID());
            this.killer = killer;
        }

        @Override
        public Player getKiller() {
            return killer;
        }
    }

    public static final class Thrown extends StandInEntity implements Projectile {
        private final ProjectileSource shooter;

        public Thrown(EntityType type, Location location, ProjectileSource shooter) {
            super(type, location, UUID.randomUUID());
            this.shooter = shooter;
        }

        @Override
        public ProjectileSource getShooter() {
            return shooter;
        }
    }

    public static final class Dropped extends StandInEntity implements Item {
        private final ItemStack stack;

        public Dropped(Material material, Location location) {
            super(EntityType.ITEM, location, UUID.randomUUID());
            this.stack = new ItemStack(material);
        }

        @Override
        public ItemStack getItemStack() {
            return stack;
        }
    }
}
