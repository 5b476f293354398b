// Stand-in for the Bukkit 1.12 API, which no registry serves: only what the plug-ins call.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {

    private final Player who;
    private final Inventory top;
    private final Inventory clicked;
    private final ItemStack current;
    private final int rawSlot;
    private final ClickType click;
    private boolean cancelled;

    /**
     * The clicked inventory is null for a click outside the window; current is never null.
     */
    public InventoryClickEvent(Player who, Inventory top, Inventory clicked, ItemStack current, int rawSlot, ClickType click) {
        this.who = who;
        this.top = top;
        this.clicked = clicked;
        this.current = current;
        this.rawSlot = rawSlot;
        this.click = click;
    }

    public Player getWhoClicked() {
        return who;
    }

    /**
     * The top inventory of the window, whichever part was clicked.
     */
    public Inventory getInventory() {
        return top;
    }

    public Inventory getClickedInventory() {
        return clicked;
    }

    public ItemStack getCurrentItem() {
        return current;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public ClickType getClick() {
        return click;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
