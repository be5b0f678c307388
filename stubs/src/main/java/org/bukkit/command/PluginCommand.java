// Stand-in for Paper 1.21's API (see README): only the members LastCall and its tests use.
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private CommandExecutor executor;
    private TabCompleter completer;

    /**
     * Public here, protected on Paper, so that the stand-in server can declare the commands of
     * plugin.yml; the server keeps them by name, so neither argument is needed here.
     */
    public PluginCommand(String name, Plugin owner) {
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // With no executor this gives false; Paper calls the plugin's own onCommand instead.
        return executor != null && executor.onCommand(sender, this, commandLabel, args);
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> offered = completer == null ? null : completer.onTabComplete(sender, this, alias, args);
        return offered == null ? List.of() : offered;
    }
}
