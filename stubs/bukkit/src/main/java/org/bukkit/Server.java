// Stand-in for a Minecraft server running Bukkit 1.12 plug-ins, which no registry serves: it loads
// them, hands them commands, events and ticks, and reloads them. Nothing is rendered.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * One world, one player and the console sender. What they are sent and what happens to them is
 * printed and kept in {@link #log}. Tests and the console drive it through its public methods.
 */
public class Server implements PluginManager, BukkitScheduler {

    public final List<String> log = new ArrayList<String>();
    public final World world = new World("world", this);
    public final Player player = new Player(this, new Location(world, 0.5, 64, 0.5, 0, 0));
    public final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            log("to CONSOLE: " + message);
        }

        public String getName() {
            return "CONSOLE";
        }
    };
    /**
     * The plugins folder, which holds a data folder for each plug-in.
     */
    public final File folder;
    /**
     * The name of the plug-in whose main class is being made.
     */
    public String loading;
    public final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
    private final List<ClassLoader> loaders = new ArrayList<ClassLoader>();
    private final List<Listener> listeners = new ArrayList<Listener>();
    private final Map<Runnable, Long> tasks = new LinkedHashMap<Runnable, Long>();
    private long now;

    public Server(File folder) {
        this.folder = folder;
        Bukkit.server = this;
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    public void log(String line) {
        log.add(line);
        System.out.println(line);
    }

    /**
     * Loads a plug-in from the plugin.yml its class loader holds: makes its main class, registers
     * its commands and enables it.
     */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader) throws Exception {
        if (!loaders.contains(loader)) {
            loaders.add(loader);
        }
        Map<String, Object> description = FileConfiguration.read(loader.getResourceAsStream("plugin.yml"));
        loading = (String) description.get("name");
        log("Enabling " + loading);
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        Map<String, Object> declared = (Map<String, Object>) description.get("commands");
        if (declared != null) {
            for (String name : declared.keySet()) {
                commands.put(name.toLowerCase(), new PluginCommand(plugin));
            }
        }
        plugin.onEnable();
        return plugin;
    }

    /**
     * Disables every plug-in, dropping its commands, listeners and tasks, then loads each again.
     */
    public void reload() {
        commands.clear();
        listeners.clear();
        tasks.clear();
        try {
            for (ClassLoader loader : new ArrayList<ClassLoader>(loaders)) {
                load(loader);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        log("Reload complete.");
    }

    /**
     * Runs a command line, without its slash, for the sender. The label is the first word as typed.
     */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command.");
            return;
        }
        try {
            command.executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }

    @Override
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    /**
     * Calls each @EventHandler method that takes the event. A handler may reload the server, so the
     * listeners are walked as they were when the event began.
     */
    public <T> T callEvent(T event) {
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return event;
    }

    @Override
    public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
        tasks.put(task, now + delay);
    }

    @Override
    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        scheduleSyncDelayedTask(plugin, task, delay);
    }

    /**
     * Advances one tick (20 a second) and runs the tasks due, in the order they were scheduled.
     */
    public void tick() {
        now++;
        for (Map.Entry<Runnable, Long> task : new ArrayList<Map.Entry<Runnable, Long>>(tasks.entrySet())) {
            if (task.getValue() <= now && tasks.remove(task.getKey()) != null) {
                task.getKey().run();
            }
        }
    }

    /**
     * The player clicks a raw slot of the open window: the top inventory's slots first, then the
     * player's own; a negative slot is outside the window. Unless a handler cancels the click, the
     * item is taken out of its slot.
     */
    public InventoryClickEvent click(int rawSlot, boolean shift) {
        Inventory top = player.open;
        Inventory clicked = rawSlot < 0 ? null : rawSlot < top.getSize() ? top : player.inventory;
        int slot = clicked == top ? rawSlot : rawSlot - top.getSize();
        ItemStack item = clicked == null ? null : clicked.getItem(slot);
        InventoryClickEvent event = callEvent(new InventoryClickEvent(player, top, clicked, item != null ? item : new ItemStack(Material.AIR), rawSlot, shift ? ClickType.SHIFT_LEFT : ClickType.LEFT));
        if (!event.isCancelled() && clicked != null) {
            clicked.setItem(slot, null);
        }
        return event;
    }

    /**
     * The player drags over raw slots of the open window. Nothing is on the cursor, so an uncancelled
     * drag changes nothing.
     */
    public InventoryDragEvent drag(Integer... rawSlots) {
        return callEvent(new InventoryDragEvent(player.open, new TreeSet<Integer>(Arrays.asList(rawSlots))));
    }

    /**
     * The player walks by the given distances.
     */
    public void move(double dx, double dy, double dz) {
        Location from = player.location;
        Location to = new Location(world, from.getX() + dx, from.getY() + dy, from.getZ() + dz, from.getYaw(), from.getPitch());
        callEvent(new PlayerMoveEvent(player, from, to));
        player.location = to;
    }
}
