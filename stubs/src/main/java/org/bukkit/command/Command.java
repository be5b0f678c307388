// Stand-in for Paper 1.21's API (see README): only the members LastCall and its tests use.
package org.bukkit.command;

import java.util.List;

public abstract class Command {
    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    /**
     * This stub offers nothing by default; Paper offers the names of matching online players.
     */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return List.of();
    }
}
