/*
 * Plugin entry point that owns the state shared by the listeners and command executors: the warp
 * menu, the setup inventory, the cooldown map and the still set. On enable it builds one menu item
 * for each configured warp that has an item section, registers both listeners and the command
 * executors, then fills the setup inventory with its fixed buttons. Menu items get a reset prefix
 * plus '&'-translated colors in their display name, which EventsClass strips back off to find the
 * config key.
 */
package me.drametix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    /**
     * The menu size is read from maxWarps when the plugin object is constructed, so a changed
     * value takes effect only when a new instance is built.
     */
    Inventory gui = Bukkit.createInventory(null, getConfig().getInt("maxWarps"), ChatColor.LIGHT_PURPLE + "WarpMenu");
    /**
     * Fixed at 27 slots, the three rows that loadSetup and the warpsetup command fill.
     */
    Inventory setupgui = Bukkit.createInventory(null, 27, ChatColor.LIGHT_PURPLE + "WarpSetup");

    /**
     * Player name to the time of the last warp, in milliseconds.
     */
    public HashMap<String, Long> cooldowns = new HashMap<String, Long>();
    /**
     * Names of players waiting out the stand-still time; added on a menu click, removed by moving
     * to another block or by the delayed teleport.
     */
    public HashSet<String> still = new HashSet<String>();
    public int invClose = 0;

    private List<Permission> permissions = new ArrayList<Permission>();

    public void onEnable() {
        if (getConfig().contains("warps")) {
            ConfigurationSection configSection = getConfig().getConfigurationSection("warps");
            ItemStack item = null;

            // One permission named after each top-level warp key.
            for (String name : configSection.getKeys(false)) {
                permissions.add(new Permission(name, (PermissionDefault) getConfig().get(name + ".permission")));
            }
            
            
            for (String key : configSection.getKeys(false)) {
                // Only warps with an item section get a menu entry; warps made by settempwarp
                // store none and are left out of the menu.
                if (getConfig().getConfigurationSection("warps." + key).contains("item")) {
                    item = new ItemStack(Material.valueOf(getConfig().getString("warps." + key + ".item" + ".material")), 1, (short) getConfig().getInt("warps." + key + ".item" + ".data"));
                    ItemMeta meta = item.getItemMeta();
                    if (meta == null) {
                        meta = Bukkit.getItemFactory().getItemMeta(item.getType());
                    }

                    // The reset prefix and translated colors form the display name that
                    // EventsClass later turns back into the config key, e.g. &bHub becomes reset +
                    // §bHub.
                    key = ChatColor.RESET + key;
                    key = ChatColor.translateAlternateColorCodes('&', key);
                    meta.setDisplayName(key);
                    item.setItemMeta(meta);
                    // addItem fills the first free slot, so menu order follows the order of the
                    // config keys.
                    gui.addItem(item);
                }
            }
        } else {
            System.out.println("[WarpsPlus] There are no warps yet");
        }

        getServer().getPluginManager().registerEvents(new EventsClass(this), this);
        getServer().getPluginManager().registerEvents(new SetupEvent(this), this);

        registerCommands();

        // The setup buttons are placed in the shared setupgui once here, while warpsetup only
        // updates the value slots.
        loadSetup();

        getConfig().options().copyDefaults(true);
    }

    /**
     * Places the fixed setup buttons in the 27-slot setup inventory: the clear button in the first
     * free slot, the max-warps minus and plus at 6 and 8, the stand-still toggle at 9 with minus
     * and plus at 15 and 17, and the cooldown toggle at 18 with minus and plus at 24 and 26. The
     * slots between each pair, 7, 16 and 25, are left for the value items set by the warpsetup
     * command.
     */
    public void loadSetup() {
        ItemStack clearwarps = new ItemStack(Material.BARRIER);
        ItemMeta clearwarpsmeta = clearwarps.getItemMeta();
        clearwarpsmeta.setDisplayName(ChatColor.RESET + "Clear all warps");
        ArrayList<String> lore = new ArrayList<String>();
        lore.add(ChatColor.DARK_PURPLE + "This will need an automatic restart of the server");
        clearwarpsmeta.setLore(lore);
        clearwarps.setItemMeta(clearwarpsmeta);
        setupgui.addItem(clearwarps);

        ItemStack maxwp = new ItemStack(Material.ENDER_PEARL);
        ItemMeta maxwpmeta = maxwp.getItemMeta();
        maxwpmeta.setDisplayName(ChatColor.RESET + "Add a row to the maximum amount of warps");
        ArrayList<String> maxwplore = new ArrayList<String>();
        maxwplore.add(ChatColor.DARK_PURPLE + "This will need an automatic restart of the server");
        maxwpmeta.setLore(maxwplore);
        maxwp.setItemMeta(maxwpmeta);
        setupgui.setItem(8, maxwp);

        ItemStack maxwm = new ItemStack(Material.ENDER_PEARL);
        ItemMeta maxwmmeta = maxwm.getItemMeta();
        maxwmmeta.setDisplayName(ChatColor.RESET + "Remova a row from the maximum amount of warps");
        ArrayList<String> maxwmlore = new ArrayList<String>();
        maxwmlore.add(ChatColor.DARK_PURPLE + "This will need an automatic restart of the server");
        maxwmmeta.setLore(maxwmlore);
        maxwm.setItemMeta(maxwmmeta);
        setupgui.setItem(6, maxwm);

        ItemStack cooldown = new ItemStack(Material.PACKED_ICE);
        ItemMeta cooldownmeta = cooldown.getItemMeta();
        cooldownmeta.setDisplayName(ChatColor.RESET + "Enable/disable the warp cooldown");
        cooldown.setItemMeta(cooldownmeta);
        setupgui.setItem(18, cooldown);

        ItemStack still = new ItemStack(Material.IRON_BOOTS);
        ItemMeta stillmeta = still.getItemMeta();
        stillmeta.setDisplayName(ChatColor.RESET + "Enable/disable the warp still time");
        // Hides the armor attribute lines from the tooltip.
        stillmeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        still.setItemMeta(stillmeta);
        setupgui.setItem(9, still);
        
        ItemStack stillp = new ItemStack(Material.QUARTZ);
        ItemMeta stillpmeta = stillp.getItemMeta();
        stillpmeta.setDisplayName(ChatColor.RESET + "Add a second to the warp still time");
        stillpmeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        stillp.setItemMeta(stillpmeta);
        setupgui.setItem(17, stillp);
        
        ItemStack stillm = new ItemStack(Material.QUARTZ);
        ItemMeta stillmmeta = stillm.getItemMeta();
        stillmmeta.setDisplayName(ChatColor.RESET + "Remove a second from the warp still time");
        stillmmeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        stillm.setItemMeta(stillmmeta);
        setupgui.setItem(15, stillm);
        
        ItemStack cdp = new ItemStack(Material.SNOW_BALL);
        ItemMeta cdpmeta = cdp.getItemMeta();
        cdpmeta.setDisplayName(ChatColor.RESET + "Add a second to the warp cooldown");
        cdp.setItemMeta(cdpmeta);
        setupgui.setItem(26, cdp);
        
        ItemStack cdm = new ItemStack(Material.SNOW_BALL);
        ItemMeta cdmmeta = cdm.getItemMeta();
        cdmmeta.setDisplayName(ChatColor.RESET + "Remove a second from the warp cooldown");
        cdm.setItemMeta(cdmmeta);
        setupgui.setItem(24, cdm);
    }

    /**
     * Each command name gets its own executor instance; the setup commands go to SetupCommands and
     * the player commands go to UserCommands.
     */
    public void registerCommands() {
        getCommand("setwarp").setExecutor(new SetupCommands(this));
        getCommand("delwarp").setExecutor(new SetupCommands(this));
        getCommand("warpsetup").setExecutor(new SetupCommands(this));
        getCommand("settempwarp").setExecutor(new SetupCommands(this));
        getCommand("warpmenu").setExecutor(new UserCommands(this));
        getCommand("warp").setExecutor(new UserCommands(this));
        getCommand("warplist").setExecutor(new UserCommands(this));
    }
}
