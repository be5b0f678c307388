// Stand-in for Paper 1.21's API (see README): only the members LastCall and its tests use.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/**
 * Unlike Paper's, this event is not Cancellable and its damage cannot be changed.
 */
public class EntityDamageEvent extends EntityEvent {
    private final DamageCause cause;
    private final double damage;

    public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
        super(damagee);
        this.cause = cause;
        this.damage = damage;
    }

    public DamageCause getCause() {
        return cause;
    }

    /** No armour or effects reduce damage here, so the final damage is the damage dealt. */
    public final double getFinalDamage() {
        return damage;
    }

    public enum DamageCause {
        CONTACT,
        ENTITY_ATTACK,
        FALL,
        FIRE,
        FIRE_TICK
    }
}
