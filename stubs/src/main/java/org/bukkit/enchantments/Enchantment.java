// Stand-in for Paper 1.21's API (see README): only the members LastCall and its tests use.
package org.bukkit.enchantments;

public abstract class Enchantment {
}
