// Stand-in for Paper 1.21's API (see README): only the members LastCall and its tests use.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
    String getName();

    boolean hasPermission(String name);
}
