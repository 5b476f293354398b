/*
 * Executes the admin warp commands setwarp, delwarp, warpsetup and settempwarp, chosen by the
 * label the player typed. Each one needs the warp.options permission and a player sender. Warps
 * are written to the plugin config under warps.<name> with world, coordinates, pitch, yaw and
 * permission, plus the menu item's material and data for setwarp, which also adds the item to the
 * live menu. Every path returns true, so the server never prints the command's usage text.
 */
package me.drametix;

import java.util.Arrays;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.PermissionDefault;

public class SetupCommands implements CommandExecutor {

    Main plugin;

    public SetupCommands(Main instance) {
        plugin = instance;
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Console and other non-player senders fall through to the final return and nothing
        // happens.
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (!player.hasPermission("warp.options")) {
                player.sendMessage(ChatColor.RED + "You don't have the permission to do this!");
                return true;
            }
            // The label is the alias actually typed, compared ignoring case.
            if (label.equalsIgnoreCase("setwarp")) {
                // Joins every argument with spaces, so /setwarp Main Hub gives the key Main Hub;
                // with no arguments the result is empty and the check below stops the command.
                String name = String.join(" ", Arrays.copyOfRange(args, 0, args.length));

                if (args.length == 0) {
                    player.sendMessage(ChatColor.RED + "You must specify the name of the warp!");
                    return true;
                }

                if (plugin.getConfig().contains("warps")) {
                    for (String key : plugin.getConfig().getConfigurationSection("warps").getKeys(false)) {
                        String coloredKey = ChatColor.translateAlternateColorCodes('&', key);
                        String strippedKey = ChatColor.stripColor(coloredKey);
                        String strippedName = ChatColor.translateAlternateColorCodes('&', name);
                        strippedName = ChatColor.stripColor(strippedName);
                        // Duplicates are judged by plain text, ignoring colors and case, so
                        // &aSpawn and spawn collide.
                        if (strippedKey.equalsIgnoreCase(strippedName)) {
                            player.sendMessage(ChatColor.RED + "The warp " + ChatColor.RESET + coloredKey + ChatColor.RED + " already exists!");
                            return true;
                        }
                    }

                }

                // The held item is cloned so that renaming it for the menu leaves the player's own
                // stack unchanged; an empty hand, type id 0, is rejected.
                ItemStack item = player.getItemInHand().clone();
                if (item == null || item.getTypeId() == 0) {
                    player.sendMessage(ChatColor.RED + "You must have an item in your hand to specify the warp in the menu!");
                    return true;
                }
                plugin.getConfig().set("warps." + name + ".world", player.getLocation().getWorld().getName());
                plugin.getConfig().set("warps." + name + ".x", player.getLocation().getX());
                plugin.getConfig().set("warps." + name + ".y", player.getLocation().getY());
                plugin.getConfig().set("warps." + name + ".z", player.getLocation().getZ());
                plugin.getConfig().set("warps." + name + ".pitch", player.getLocation().getPitch());
                plugin.getConfig().set("warps." + name + ".yaw", player.getLocation().getYaw());
                // Material name and data value are what onEnable uses to rebuild the menu item
                // after a restart.
                plugin.getConfig().set("warps." + name + ".item" + ".material", player.getItemInHand().getType().name());
                plugin.getConfig().set("warps." + name + ".item" + ".data", player.getItemInHand().getData().getData());
                // Every new warp gets NOT_OP as its permission default, stored as text.
                plugin.getConfig().set("warps." + name + ".permission", PermissionDefault.NOT_OP.toString());
                ItemMeta itemMeta = item.getItemMeta();
                name = ChatColor.RESET + name;
                name = ChatColor.translateAlternateColorCodes('&', name);
                itemMeta.setDisplayName(name);
                item.setItemMeta(itemMeta);
                // Adding to the shared menu makes the warp clickable right away without a restart.
                plugin.gui.addItem(item);
                // Saved before reloading, so the reload reads back the new warp instead of
                // discarding it.
                plugin.saveConfig();
                plugin.reloadConfig();
                player.sendMessage(ChatColor.GREEN + "New warp created: " + ChatColor.AQUA + name);
                return true;

            } else if (label.equalsIgnoreCase("delwarp")) {
                // The name is matched, as typed, against the color-stripped key, so /delwarp hub
                // removes the key &bHub but /delwarp &bHub does not.
                String name = String.join(" ", Arrays.copyOfRange(args, 0, args.length));
                if (args.length == 0) {
                    player.sendMessage(ChatColor.RED + "Please specify a warp.");
                    return true;
                }

                if (!plugin.getConfig().contains("warps")) {
                    player.sendMessage(ChatColor.RED + "That warp does not exist!");
                    return true;
                }
                for (String key : plugin.getConfig().getConfigurationSection("warps").getKeys(false)) {
                    String coloredKey = ChatColor.translateAlternateColorCodes('&', key);
                    String strippedKey = ChatColor.stripColor(coloredKey);
                    if (strippedKey.equalsIgnoreCase(name)) {
                        // Setting the path to null deletes the whole warp section.
                        plugin.getConfig().set("warps." + key, null);
                        plugin.saveConfig();
                        player.sendMessage(ChatColor.GREEN + "Removed warp " + coloredKey);
                        // The server reload re-enables plugins, so onEnable rebuilds the menu
                        // without the removed item; the return then ends the loop before the key
                        // set is walked any further.
                        Bukkit.getServer().reload();
                        return true;
                    }
                }
                player.sendMessage(ChatColor.RED + "That warp does not exist!");
                return true;
            } else if (label.equalsIgnoreCase("warpsetup")) {
                // The value items are set after opening; since the inventory is shared, the open
                // view updates and every viewer sees the same values.
                player.openInventory(plugin.setupgui);

                // The stack size shows the value: a cooldown of 5 gives 5 ice in slot 25, between
                // the minus and plus buttons at 24 and 26.
                ItemStack cds = new ItemStack(Material.ICE, plugin.getConfig().getInt("warpcd.time"));
                ItemMeta cdsmeta = cds.getItemMeta();
                cdsmeta.setDisplayName(ChatColor.RESET + plugin.getConfig().getString("warpcd.time") + " seconds untill someone can warp again.");
                cds.setItemMeta(cdsmeta);
                plugin.setupgui.setItem(25, cds);

                // The stand-still time is shown the same way in slot 16, between 15 and 17.
                ItemStack stills = new ItemStack(Material.GOLD_BOOTS, plugin.getConfig().getInt("warpstill.time"));
                ItemMeta stillsmeta = stills.getItemMeta();
                stillsmeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                stillsmeta.setDisplayName(ChatColor.RESET + plugin.getConfig().getString("warpstill.time") + " seconds someone has to stand still to warp.");
                stills.setItemMeta(stillsmeta);
                plugin.setupgui.setItem(16, stills);

                // maxWarps is shown the same way in slot 7, between 6 and 8.
                ItemStack maxws = new ItemStack(Material.EYE_OF_ENDER, plugin.getConfig().getInt("maxWarps"));
                ItemMeta maxwsmeta = maxws.getItemMeta();
                maxwsmeta.setDisplayName(ChatColor.RESET + "Maximum amount of warps: " + plugin.getConfig().getString("maxWarps"));
                maxws.setItemMeta(maxwsmeta);
                plugin.setupgui.setItem(7, maxws);

                return true;
            } else if (label.equalsIgnoreCase("settempwarp")) {
                // Needs exactly three arguments, so the name is a single word, unlike in setwarp.
                if (args.length != 3) {
                    player.sendMessage(ChatColor.RED + "You must specify the name of the warp and the amount of seconds it must exist!");
                    player.sendMessage(ChatColor.RED + "Command usage: /settempwarp <name> <minutes> <seconds>");
                    return true;
                }

                String name = args[0];

                // Checks the exact key only, without the color stripping and case folding that
                // setwarp uses.
                if (plugin.getConfig().contains("warps." + name)) {
                    name = ChatColor.translateAlternateColorCodes('&', name);
                    player.sendMessage(ChatColor.RED + "The warp " + name + ChatColor.RED + " already exists!");
                    return true;
                }

                int seconds;
                int minutes;
                try {
                    // Both values must parse as integers; any bad value shows the usage and stores
                    // nothing.
                    seconds = Integer.parseInt(args[2]);
                    minutes = Integer.parseInt(args[1]);
                } catch (NumberFormatException e) {
                    player.sendMessage(ChatColor.RED + "Command usage: /settempwarp <name> <minutes> <seconds>");
                    return true;
                }
                plugin.getConfig().set("warps." + name + ".world", player.getLocation().getWorld().getName());
                plugin.getConfig().set("warps." + name + ".x", player.getLocation().getX());
                plugin.getConfig().set("warps." + name + ".y", player.getLocation().getY());
                plugin.getConfig().set("warps." + name + ".z", player.getLocation().getZ());
                plugin.getConfig().set("warps." + name + ".pitch", player.getLocation().getPitch());
                plugin.getConfig().set("warps." + name + ".yaw", player.getLocation().getYaw());
                // No item section is written, so this warp gets no menu entry on the next enable.
                plugin.getConfig().set("warps." + name + ".permission", PermissionDefault.NOT_OP.toString());
                plugin.saveConfig();
                String coloredName = ChatColor.translateAlternateColorCodes('&', name);
                player.sendMessage(ChatColor.GREEN + "The temporary warp " + coloredName + ChatColor.GREEN + " has been set for " + ChatColor.AQUA + minutes + ChatColor.GREEN + " minutes and " + ChatColor.AQUA + seconds + ChatColor.GREEN + " seconds.");

                // Final copy so the anonymous task can use the name.
                final String warpName = name;
                // Delay in ticks at 20 per second: 2 minutes 30 seconds gives 30 * 20 + 2 * 1200 =
                // 3000 ticks.
                Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {

                    public void run() {
                        // Deletes the whole warp section and saves when the delay ends.
                        plugin.getConfig().set("warps." + warpName, null);
                        plugin.saveConfig();
                    }
                }, (seconds * 20) + (minutes * 20 * 60));
            }
        }
        // Returning true here as well, for non-players and for settempwarp, keeps the usage
        // message from appearing.
        return true;
    }
}
