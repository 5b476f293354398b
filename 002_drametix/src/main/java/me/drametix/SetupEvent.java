/*
 * Handles clicks, drags and closes on the plugin's setup menu, writing each change to the plugin
 * config and saving it at once. Drags and shift-clicks are blocked so items can't be moved in or
 * out. Clicks in the menu itself are picked either by the clicked item's material or by its raw
 * slot. A few stacks (slots 7, 16 and 25) hold the current number as their stack amount. Size
 * changes only take effect through a server reload, which the close handler runs if
 * plugin.invClose was raised while the menu was open.
 */
package me.drametix;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class SetupEvent implements Listener{

    public SetupEvent(Main instance) {
        plugin = instance;
    }

    /**
     * Shared plugin instance, the source of setupgui, gui, the config and the invClose counter.
     */
    Main plugin;


    @EventHandler
    public void onItemDrag(InventoryDragEvent event){
        // Menus are matched by title, so any inventory with the same name as setupgui is treated
        // as the setup menu.
        Inventory guiInv = event.getInventory();
        if(guiInv.getName() == plugin.setupgui.getName()){
            // Cancelling the whole drag stops items being spread into the menu's slots.
            event.setCancelled(true);
            System.out.println(event.getRawSlots());
            return;
        }
    }
    @EventHandler
    public void onInvClose(InventoryCloseEvent event){
        if(event.getInventory().getName() == plugin.setupgui.getName()){
            // invClose counts size changes since the last reload; the reload is run only once, on
            // close, however many clicks there were.
            if(plugin.invClose > 0){
                Bukkit.getServer().reload();
                // Resetting to 0 means closing the menu again without further size changes won't
                // reload a second time.
                plugin.invClose = 0;
                return;
            }
        }
    }
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // Clicks outside any inventory window have no clicked inventory, so there is nothing to
        // handle.
        if(event.getClickedInventory() == null){
            return;
        }
        Player player = (Player) event.getWhoClicked();

        // A shift-click in the player's own inventory would move the item into the open top
        // inventory, so it is cancelled whenever the setup menu is on top.
        if (event.getClick().isShiftClick() && event.getInventory().getName() == plugin.setupgui.getName()) {
            event.setCancelled(true);
        }
        // Only clicks inside the menu itself are cancelled and acted on below; a plain click in
        // the player's own inventory below the menu is left alone.
        if (event.getClickedInventory().equals(plugin.setupgui)) {
            event.setCancelled(true);
            // Items without meta are taken as filler, so clicking them does nothing.
            if (!event.getCurrentItem().hasItemMeta()) {
                return;
            }
            //Reset button.
            if (event.getCurrentItem().getType().equals(Material.BARRIER)){
                // Setting the warps section to null removes every saved warp; plugin.gui is
                // cleared and the server reloaded so the menus are built again from the emptied
                // config.
                if (plugin.getConfig().contains("warps")){
                    plugin.getConfig().set("warps", null);
                    plugin.saveConfig();
                    plugin.gui.clear();
                    player.sendMessage(ChatColor.GREEN + "All warps have been removed!");
                    Bukkit.getServer().reload();
                    return;
                }
                else {
                    player.sendMessage(ChatColor.RED + "There are no warps yet!");
                    return;
                }
            }
            //Change gui size.
            if (event.getRawSlot() == 6){
                // maxWarps moves in steps of 9 between 9 and 54; for example, 27 becomes 18 on
                // this slot, and a value of 9 stays unchanged.
                int maxSize = plugin.getConfig().getInt("maxWarps");
                if(maxSize > 9){
                    // The new size is only stored here; the reload on close applies it.
                    plugin.invClose++;
                    plugin.getConfig().set("maxWarps", maxSize -9);
                    plugin.saveConfig();
                    // The stack in slot 7 shows the size as its amount, so it is lowered by the
                    // same 9 (27 to 18).
                    ItemStack item = event.getInventory().getItem(7);
                    item.setAmount(item.getAmount() - 9);
                    return;
                }
                return;
            }
            // Counterpart of slot 6: raises maxWarps by 9 (45 to 54) while it is below 54, and
            // bumps invClose and the slot-7 amount in the same way.
            if (event.getRawSlot() == 8){
                int maxSize = plugin.getConfig().getInt("maxWarps");
                if(maxSize < 54){
                    plugin.invClose++;
                    plugin.getConfig().set("maxWarps", maxSize +9);
                    plugin.saveConfig();
                    ItemStack item = event.getInventory().getItem(7);
                    item.setAmount(item.getAmount() + 9);
                    return;
                }
            }
            //Warp cooldown toggle
            if (event.getCurrentItem().getType().equals(Material.PACKED_ICE)){
                if (plugin.getConfig().get("warpcd.enabled").equals(true)){
                    plugin.getConfig().set("warpcd.enabled", false);
                    plugin.saveConfig();
                    player.sendMessage(ChatColor.GREEN + "The warp cooldown has been " + ChatColor.AQUA + "disabled");
                    return;
                }
                else {
                    plugin.getConfig().set("warpcd.enabled", true);
                    plugin.saveConfig();
                    player.sendMessage(ChatColor.GREEN + "The warp cooldown has been " + ChatColor.AQUA + "enabled");
                    return;
                }
            }
            //Still time toggle
            if (event.getCurrentItem().getType().equals(Material.IRON_BOOTS)){
                if (plugin.getConfig().get("warpstill.enabled").equals(true)){
                    plugin.getConfig().set("warpstill.enabled", false);
                    plugin.saveConfig();
                    player.sendMessage(ChatColor.GREEN + "The warp still time has been " + ChatColor.AQUA + "disabled");
                    return;
                }
                else {
                    plugin.getConfig().set("warpstill.enabled", true);
                    plugin.saveConfig();
                    player.sendMessage(ChatColor.GREEN + "The warp still time has been " + ChatColor.AQUA + "enabled");
                    return;
                }
            }
            //Increase warp cooldown item
            if (event.getRawSlot() == 26){
                int number = plugin.getConfig().getInt("warpcd.time");
                number++;
                plugin.getConfig().set("warpcd.time", number);
                plugin.saveConfig();
                ItemStack item = event.getInventory().getItem(25);
                item.setAmount(item.getAmount() + 1);
                return;
            }
            //Decrease warp cooldown item
            if (event.getRawSlot() == 24){
                int number = plugin.getConfig().getInt("warpcd.time");
                // The cooldown never drops below 1: at 1 the click is ignored, and at 5 it becomes
                // 4.
                if(number > 1){
                    number--;
                    plugin.getConfig().set("warpcd.time", number);
                    plugin.saveConfig();
                    ItemStack item = event.getInventory().getItem(25);
                    // An amount of 1 is left as is, so the stack is never emptied.
                    if (!(item.getAmount() == 1)){
                        item.setAmount(item.getAmount() - 1);
                    }
                }
                return;
            }
            //Increase warp still item
            if (event.getRawSlot() == 17){
                int number = plugin.getConfig().getInt("warpstill.time");
                number++;
                plugin.getConfig().set("warpstill.time", number);
                plugin.saveConfig();
                ItemStack item = event.getInventory().getItem(16);
                item.setAmount(item.getAmount() + 1);
                return;
            }
            //Decrease warp still item
            if (event.getRawSlot() == 15){
                int number = plugin.getConfig().getInt("warpstill.time");
                if(number > 1){
                    number--;
                    plugin.getConfig().set("warpstill.time", number);
                    plugin.saveConfig();
                    ItemStack item = event.getInventory().getItem(16);
                    if (!(item.getAmount() == 1)){
                        item.setAmount(item.getAmount() - 1);
                    }
                }
                return;
            }
        }
    }
}
