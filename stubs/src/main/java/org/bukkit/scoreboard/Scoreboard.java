// Stand-in for Paper 1.21's API (see README): only the members LastCall and its tests use.
package org.bukkit.scoreboard;

import net.kyori.adventure.text.Component;

public interface Scoreboard {
    Objective registerNewObjective(String name, Criteria criteria, Component displayName);
}
