// Stand-in for the Bukkit 1.12 API, which no registry serves: only what the plug-ins call.
package org.bukkit.event.inventory;

import java.util.Set;

import org.bukkit.inventory.Inventory;

public class InventoryDragEvent {

    private final Inventory top;
    private final Set<Integer> rawSlots;
    private boolean cancelled;

    public InventoryDragEvent(Inventory top, Set<Integer> rawSlots) {
        this.top = top;
        this.rawSlots = rawSlots;
    }

    public Inventory getInventory() {
        return top;
    }

    public Set<Integer> getRawSlots() {
        return rawSlots;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
