// Stand-in for Paper 1.21's API (see README): only the members LastCall and its tests use.
package org.bukkit.plugin;

import net.kyori.adventure.text.logger.slf4j.ComponentLogger;

public interface Plugin {
    String getName();

    void onEnable();

    void onDisable();

    default ComponentLogger getComponentLogger() {
        return ComponentLogger.logger(getName());
    }
}
