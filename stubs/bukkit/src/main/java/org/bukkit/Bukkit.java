// Stand-in for the Bukkit 1.12 API, which no registry serves: only what the plug-ins call.
package org.bukkit;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Static access to the running server, which sets itself here when it is made.
 */
public final class Bukkit {

    static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static BukkitScheduler getScheduler() {
        return server;
    }

    public static World getWorld(String name) {
        return server.world.getName().equals(name) ? server.world : null;
    }

    public static Inventory createInventory(Object holder, int size, String title) {
        if (size <= 0 || size % 9 != 0) {
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9!");
        }
        return new Inventory(size, title);
    }

    public static ItemFactory getItemFactory() {
        return new ItemFactory();
    }
}
