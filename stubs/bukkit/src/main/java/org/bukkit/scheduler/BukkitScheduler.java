// Stand-in for the Bukkit 1.12 API, which no registry serves: only what the plug-ins call.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Delays are in ticks, 20 a second.
 */
public interface BukkitScheduler {

    void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay);

    void runTaskLater(JavaPlugin plugin, Runnable task, long delay);
}
