/*
 * Handles clicks in the warp menu and the stand-still wait before a warp. A click on an item with
 * meta in the shared menu inventory cancels the click and checks the per-player cooldown. It then
 * either teleports at once, or adds the player's name to the shared still set and schedules cloud
 * particles plus a final teleport task. Moving to a new block removes the name from still, and the
 * final task teleports only while the name is still there, so any block change during the wait
 * cancels the warp. Warp coordinates are read from the plugin config under warps.<name>.
 */
package me.drametix;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class EventsClass implements Listener {

    /**
     * Plugin instance whose config, menu inventory, cooldown map and still set are shared with the
     * command executors.
     */
    Main plugin;
    public EventsClass(Main instance) {
        plugin = instance;
    }

    @EventHandler
    public void onMove(final PlayerMoveEvent event) {
        final Player player = event.getPlayer();
        // Moves that stay inside the same block, such as turning the head, are ignored so they do
        // not cancel a pending warp.
        if ((event.getFrom().getBlockX() == event.getTo().getBlockX()) && (event.getFrom().getBlockY() == event.getTo().getBlockY()) && (event.getFrom().getBlockZ() == event.getTo().getBlockZ())) {
            return;
        }
        
        // Removing the name is the cancel signal, because the delayed teleport task checks still
        // before teleporting.
        if (plugin.still.contains(player.getName())){
            plugin.still.remove(player.getName());
            return;
        }
                
            
    }

    @EventHandler
    public void onGuiclick(InventoryClickEvent event) {
        // Only clicks on items with meta in the menu inventory count, since the warp key is read
        // from the item's display name.
        if (event.getClickedInventory() != null && event.getClickedInventory().equals(plugin.gui) && event.getCurrentItem().hasItemMeta()) {
            // Cancelling keeps the item from being taken out of the shared menu.
            event.setCancelled(true);
            Player player = (Player) event.getWhoClicked();
            player.closeInventory();
            
            if (plugin.getConfig().get("warpcd.enabled").equals(true)) {
                int cooldownTime = plugin.getConfig().getInt("warpcd.time");
                if (plugin.cooldowns.containsKey(player.getName())) {
                    // Works in whole seconds, truncating both times. Example: last warp at
                    // 1,000,000 ms, cooldown 10, now 1,004,500 ms gives 1000 + 10 - 1004 = 6
                    // seconds left.
                    long secondsLeft = ((plugin.cooldowns.get(player.getName()) / 1000) + cooldownTime) - (System.currentTimeMillis() / 1000);
                    if (secondsLeft > 0) {
                        player.sendMessage(ChatColor.RED + "You cant warp again for another " + secondsLeft + " seconds!");
                        return;
                    }
                } 
            }
                
            // The timestamp is stored whenever the click gets past the check, even when the
            // cooldown is off or the wait is later cancelled by moving.
            plugin.cooldowns.put(player.getName(), System.currentTimeMillis());

            if (plugin.getConfig().get("warpstill.enabled").equals(true)){
                plugin.still.add(player.getName());
                player.sendMessage(ChatColor.GREEN + "Don't move! Teleporting in " + plugin.getConfig().get("warpstill.time") + " seconds.");
                // Schedules one task per second, counting i down from time to 0, with delay (time
                // - i) * 20 ticks. For time 3, tasks run at ticks 0, 20, 40 and 60. Clouds show
                // only while remaining > 0, so nothing shows at tick 60.
                for (int i = plugin.getConfig().getInt("warpstill.time"); i >= 0; i--) {
                    final int remaining = i;
                    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                        public void run() {
                            // The still check stops the clouds once the player has moved.
                            if (remaining > 0 && plugin.still.contains(player.getName())){
                                player.getLocation().getWorld().spawnParticle(Particle.CLOUD, player.getLocation(), 50);
                            }
                        }
                    }, (plugin.getConfig().getInt("warpstill.time") - i) * 20);

                }


                // Runs after time * 21 ticks, which for time 3 is tick 63, after the last cloud
                // task at tick 60.
                Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {
                    // Warp key: the clicked item's name without the reset prefix, color codes back in '&' form
                    String key = event.getCurrentItem().getItemMeta().getDisplayName()
                            .replaceFirst(ChatColor.RESET.toString(), "").replace('§', '&');

                    public void run() {

                        // Reads the config when the task fires, so a warp deleted during the wait
                        // is caught here.
                        if (plugin.getConfig().contains("warps." + key)) {
                            
                            if (plugin.still.contains(player.getName())) {
                                plugin.still.remove(player.getName());
                                World world = Bukkit.getWorld((String) plugin.getConfig().get("warps." + key + ".world"));
                                double x = plugin.getConfig().getDouble("warps." + key + ".x");
                                double y = plugin.getConfig().getDouble("warps." + key + ".y");
                                double z = plugin.getConfig().getDouble("warps." + key + ".z");
                                float pitch = (float) plugin.getConfig().getDouble("warps." + key + ".pitch");
                                float yaw = (float) plugin.getConfig().getDouble("warps." + key + ".yaw");
                                Location loc = new Location(world, x, y, z, yaw, pitch);
                                player.teleport(loc);
                                // The message uses the raw display name, which still holds the
                                // reset prefix and colors.
                                player.sendMessage(ChatColor.GREEN + "Teleported you to " + event.getCurrentItem().getItemMeta().getDisplayName());
                                loc.getWorld().spawnParticle(Particle.END_ROD, loc, 500);
                                loc.getWorld().playSound(loc, Sound.ENTITY_ENDERMEN_TELEPORT, 10, 1);
                            }
                        } else {
                            // Runs whenever the key is gone, and clears the pending state even if
                            // the player had already moved.
                            plugin.still.remove(player.getName());
                            player.sendMessage(ChatColor.RED + "Sorry, but the warp you were teleporting to doesn't seem to exist anymore!");
                        }

                    }
                    
                    
                }, (plugin.getConfig().getInt("warpstill.time") * 21) );
                
                // Returning skips the instant teleport below, leaving the warp to the delayed
                // task.
                return;
            }
        
            // Same key derivation as the delayed path: a menu name of reset + §aHub becomes the
            // config key &aHub.
            String name = event.getCurrentItem().getItemMeta().getDisplayName().replaceFirst(ChatColor.RESET.toString(), "");
            name = name.replace('§', '&');
            // Without the stand-still feature the teleport happens right away, and an unknown name
            // does nothing.
            if (plugin.getConfig().getConfigurationSection("warps").contains(name)) {
                World world = Bukkit.getWorld((String) plugin.getConfig().get("warps." + name + ".world"));
                double x = plugin.getConfig().getDouble("warps." + name + ".x");
                double y = plugin.getConfig().getDouble("warps." + name + ".y");
                double z = plugin.getConfig().getDouble("warps." + name + ".z");
                float pitch = (float) plugin.getConfig().getDouble("warps." + name + ".pitch");
                float yaw = (float) plugin.getConfig().getDouble("warps." + name + ".yaw");
                Location loc = new Location(world, x, y, z, yaw, pitch);

                player.teleport(loc);
                loc.getWorld().playSound(loc, Sound.ENTITY_ENDERMEN_TELEPORT, 10, 1);
                loc.getWorld().spawnParticle(Particle.END_ROD, loc, 500);
                // Turns the '&' codes back into '§' so the name shows in color.
                name = name.replace('&', '§');
                player.sendMessage(ChatColor.GREEN + "Teleported you to " + ChatColor.AQUA + name);
                player.closeInventory();
                
                
            }

        }
    }
}
