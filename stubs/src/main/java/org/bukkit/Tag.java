// Stand-in for Paper 1.21's API (see README): only the members LastCall and its tests use.
package org.bukkit;

public interface Tag<T extends Keyed> extends Keyed {
    Tag<Material> SHULKER_BOXES = material -> material.name().endsWith("SHULKER_BOX");

    boolean isTagged(T item);
}
