/*
 * Runs the player commands warplist, warpmenu and warp, choosing between them by the label typed.
 * Warps are read from the config's warps section, and each key is a name that may carry '&' colour
 * codes. The warp command first applies the optional cooldown, tracked per player name in
 * plugin.cooldowns. It then finds the warp by comparing names without colour and ignoring case. It
 * teleports at once, or, with warpstill enabled, after a per-second countdown that plugin.still
 * controls: the player's name must still be in that set when the scheduled teleport runs.
 */
package me.drametix;

import java.util.Arrays;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.scheduler.BukkitScheduler;

public class UserCommands implements CommandExecutor {

    public UserCommands(Main instance) {
        plugin = instance;
    }

    /**
     * Shared plugin instance, giving access to the config, the warp menu, the cooldown map and the
     * still set.
     */
    Main plugin;

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // Every branch below needs a location or an inventory to open, so senders that aren't
        // players, such as the console, are turned away.
        if(!(sender instanceof Player)){
            sender.sendMessage("This command is for players only.");
            return true;
        }

        Player player = (Player)sender;

        if (label.equalsIgnoreCase("warplist")) {
            if(plugin.getConfig().contains("warps")){
                player.sendMessage(ChatColor.GREEN + "Here are all the warps:");
                // Keys are read with getKeys(false), so only the top-level warp names are listed,
                // each shown with its '&' codes turned into colours.
                for(String key : plugin.getConfig().getConfigurationSection("warps").getKeys(false)) {
                    String coloredKey = ChatColor.translateAlternateColorCodes('&', key);
                    player.sendMessage(coloredKey);
                }
                return true;
            }
            else {
                player.sendMessage(ChatColor.RED + "There are no warps yet!");
            }
        }

        if (label.equalsIgnoreCase("warpmenu")) {
            // Opens the shared plugin.gui inventory, so every player views the same menu instance.
            player.openInventory(plugin.gui);
            Location loc = player.getLocation();
            loc.getWorld().playSound(loc, Sound.ENTITY_ENDERMEN_TELEPORT, 10, 1);
            return true;
        }

        if (label.equalsIgnoreCase("warp")) {
            if(args.length == 0) {
                player.sendMessage(ChatColor.RED + "You must specify a warp!");
                return true;
            }
            // Joins every argument with spaces, so a command like "warp my base" looks for a warp
            // named "my base".
            String name = String.join(" ", Arrays.copyOfRange(args,0, args.length));
            if (plugin.getConfig().get("warpcd.enabled").equals(true)){
                int cooldownTime = plugin.getConfig().getInt("warpcd.time");
                if(plugin.cooldowns.containsKey(sender.getName())) {
                    // Works in whole seconds: if the last warp was at 100500 ms, the cooldown is 5
                    // and the time is now 103900 ms, then (100 + 5) - 103 = 2 seconds remain.
                    long secondsLeft = ((plugin.cooldowns.get(sender.getName())/1000)+cooldownTime) - (System.currentTimeMillis()/1000);
                    if(secondsLeft>0) {
                        sender.sendMessage(ChatColor.RED + "You cant warp again for another " + secondsLeft + " seconds!");
                        return true;
                    }
                }
                // The timestamp is stored before the warp is looked up, so any attempt that passes
                // the cooldown check starts a new cooldown, even when no warp matches the name.
                plugin.cooldowns.put(sender.getName(),System.currentTimeMillis());
            }
            if (!plugin.getConfig().contains("warps")) {
                player.sendMessage(ChatColor.RED + "That warp does not exist!");
                return true;
            }
            // Each key is coloured and then stripped, so a key "&aSpawn" matches a typed "spawn".
            for(String key : plugin.getConfig().getConfigurationSection("warps").getKeys(false)) {
                String coloredKey = ChatColor.translateAlternateColorCodes('&', key);
                String strippedKey = ChatColor.stripColor(coloredKey);
                if(strippedKey.equalsIgnoreCase(name)) {
                    if (plugin.getConfig().get("warpstill.enabled").equals(true)){
                        // Being in plugin.still is what lets both the countdown and the final
                        // teleport go ahead.
                        plugin.still.add(player.getName());
                        // With a still time of 3, tasks are scheduled at 0, 20, 40 and 60 ticks
                        // (one second apart) for remaining values 3, 2, 1 and 0; the task with 0
                        // only reports a cancellation.
                        for (int i = plugin.getConfig().getInt("warpstill.time"); i >= 0; i--){
                            // A copy of the loop index is needed because the anonymous Runnable
                            // can only capture effectively final locals.
                            int remaining = i;
                            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){
                                public void run() {
                                    if(remaining > 0 && plugin.still.contains(player.getName())){
                                        player.getLocation().getWorld().spawnParticle(Particle.CLOUD, player.getLocation(), 50);
                                        player.sendMessage(ChatColor.GREEN + "Don't move! Teleporting in: " + ChatColor.AQUA + remaining);
                                    }
                                    // If the name has left plugin.still, this message repeats on
                                    // each of the remaining countdown tasks.
                                    if (!plugin.still.contains(player.getName())){
                                        player.sendMessage(ChatColor.RED + "Teleportation cancelled!");
                                        return;
                                    }
                                }
                            }, (plugin.getConfig().getInt("warpstill.time") - i)*20);
                        }
                        BukkitScheduler scheduler = Bukkit.getScheduler();
                        // The teleport runs at time × 21 ticks (63 ticks for a time of 3), just
                        // after the last countdown task at 60. The warp is looked up again in case
                        // it was removed while the player waited.
                        scheduler.runTaskLater(plugin, new Runnable() {
                            @Override
                            public void run() {
                                if(plugin.getConfig().contains("warps." + key)){
                                    if (plugin.still.contains(sender.getName())){
                                        Permission perm = new Permission("warp.use");
                                        // The warp's stored permission string, such as "op" or
                                        // "true", becomes the default of warp.use, and that
                                        // default decides the check for players who have no
                                        // explicit setting for warp.use.
                                        perm.setDefault(PermissionDefault.getByName(plugin.getConfig().getString("warps." + key + ".permission")));
                                        if (player.hasPermission(perm)) {
                                            World world = Bukkit.getWorld((String) plugin.getConfig().get("warps." + key + ".world"));
                                            double x = plugin.getConfig().getDouble("warps." + key + ".x");
                                            double y = plugin.getConfig().getDouble("warps." + key + ".y");
                                            double z = plugin.getConfig().getDouble("warps." + key + ".z");
                                            float pitch = (float) plugin.getConfig().getDouble("warps." + key + ".pitch");
                                            float yaw = (float) plugin.getConfig().getDouble("warps." + key + ".yaw");
                                            // Location takes yaw before pitch, which is why the
                                            // order differs from the reads above.
                                            Location loc = new Location(world, x, y, z, yaw, pitch);
                                            player.teleport(loc);
                                            player.sendMessage(ChatColor.GREEN + "Teleported you to " + coloredKey);
                                            // Removing the name ends this warp's still state, so a
                                            // later warp starts fresh.
                                            plugin.still.remove(player.getName());
                                            loc.getWorld().spawnParticle(Particle.END_ROD, loc, 500);
                                            loc.getWorld().playSound(loc, Sound.ENTITY_ENDERMEN_TELEPORT, 10, 1);
                                        }
                                        else{
                                            player.sendMessage(ChatColor.RED + "You don't have the permission to use that warp!");
                                            return;
                                        }
                                    }
                                    return;
                                }
                                else{
                                    player.sendMessage(ChatColor.RED + "Sorry, but the warp you were teleporting to doesn't seem to exist!");
                                    return;
                                }
                            }
                        }, plugin.getConfig().getInt("warpstill.time")*21);
                        return true;
                    }
                    else{
                        // With warpstill off, the same permission check and teleport happen at
                        // once, with no countdown and no re-check of the warp.
                        Permission perm = new Permission("warp.use");
                        perm.setDefault(PermissionDefault.getByName(plugin.getConfig().getString("warps." + key + ".permission")));
                        if (player.hasPermission(perm)) {
                            World world = Bukkit.getWorld((String) plugin.getConfig().get("warps." + key + ".world"));
                            double x = plugin.getConfig().getDouble("warps." + key + ".x");
                            double y = plugin.getConfig().getDouble("warps." + key + ".y");
                            double z = plugin.getConfig().getDouble("warps." + key + ".z");
                            float pitch = (float) plugin.getConfig().getDouble("warps." + key + ".pitch");
                            float yaw = (float) plugin.getConfig().getDouble("warps." + key + ".yaw");
                            Location loc = new Location(world, x, y, z, yaw, pitch);
                            player.teleport(loc);
                            player.sendMessage(ChatColor.GREEN + "Teleported you to " + coloredKey);
                            loc.getWorld().spawnParticle(Particle.END_ROD, loc, 500);
                            loc.getWorld().playSound(loc, Sound.ENTITY_ENDERMEN_TELEPORT, 10, 1);
                            return true;
                        }
                        else{
                            player.sendMessage(ChatColor.RED + "You don't have the permission to use this warp.");
                            return true;
                        }
                    }
                }
            }
            // Reached when no key matches the name after the colour codes are stripped.
            player.sendMessage(ChatColor.RED + "That warp does not exist!");
            return true;
        }
        // True is returned on every path, so Bukkit never shows the command's usage text.
        return true;
    }
}
