// Stand-in for the Bukkit 1.12 API, which no registry serves: only what the plug-ins call.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;

/**
 * The server's one player. What is sent to it and done to it is printed and recorded in the
 * server's log.
 */
public class Player implements CommandSender {

    private final Server server;
    public boolean op;
    public Location location;
    /**
     * The player's own 36 slots. Slot 0 is the hand.
     */
    public final Inventory inventory = Bukkit.createInventory(null, 36, "Inventory");
    /**
     * The inventory the player has open, or null.
     */
    public Inventory open;
    private boolean flying;
    /**
     * A survival player may not fly until this is set.
     */
    private boolean allowFlight;

    public Player(Server server, Location location) {
        this.server = server;
        this.location = location;
    }

    @Override
    public String getName() {
        return "Alex";
    }

    @Override
    public void sendMessage(String message) {
        server.log("to " + getName() + ": " + message);
    }

    public Location getLocation() {
        return location;
    }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
    }

    /**
     * As in Bukkit, making a player fly who is not allowed to fly is refused.
     */
    public void setFlying(boolean flying) {
        if (flying && !allowFlight) {
            throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        }
        if (flying != this.flying) {
            server.log(getName() + " flying: " + flying);
        }
        this.flying = flying;
    }

    /**
     * No plug-in declares a permission, so only an operator has one.
     */
    public boolean hasPermission(String name) {
        return op;
    }

    public boolean hasPermission(Permission permission) {
        PermissionDefault value = permission.getDefault();
        return value == PermissionDefault.TRUE || value == (op ? PermissionDefault.OP : PermissionDefault.NOT_OP);
    }

    public ItemStack getItemInHand() {
        ItemStack item = inventory.getItem(0);
        return item != null ? item : new ItemStack(Material.AIR);
    }

    public void openInventory(Inventory inventory) {
        closeInventory();
        open = inventory;
    }

    public void closeInventory() {
        if (open != null) {
            Inventory closed = open;
            open = null;
            server.callEvent(new InventoryCloseEvent(closed));
        }
    }

    public void teleport(Location to) {
        location = to;
        server.log(getName() + " teleported to " + to);
    }
}
