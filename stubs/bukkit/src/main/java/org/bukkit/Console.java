// Stand-in for a Minecraft server's console, which no registry serves: it loads the plug-in jars it
// is given and plays the one player from the lines typed at it, ticking in real time.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps data under ./plugins. The lines it reads are listed in README.md.
 */
public final class Console {

    private static final String END = new String("end of input");

    private Console() {
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        for (String jar : args) {
            server.load(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, Console.class.getClassLoader()));
        }
        BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line.trim());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add(END);
        }).start();
        long next = System.currentTimeMillis();
        while (true) {
            String line = lines.poll(next - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            if (line == null) {
                server.tick();
                next += 50;
            } else if (line == END) {
                return;
            } else if (!line.isEmpty()) {
                try {
                    run(server, line);
                } catch (RuntimeException e) {
                    System.out.println("error: " + e);
                }
                show(server.player.open);
            }
        }
    }

    private static void run(Server server, String line) {
        String[] words = line.split(" +");
        Player player = server.player;
        switch (words[0]) {
            // Unlike op and deop on a real server console, which name a player, these take no name
            // and set the one player's flag; hold, click, drag, close and move are not server
            // commands but act for that player.
            case "op":
            case "deop":
                player.op = words[0].equals("op");
                break;
            case "hold":
                player.inventory.setItem(0, new ItemStack(Material.valueOf(words[1]), 1, words.length > 2 ? Short.parseShort(words[2]) : 0));
                break;
            case "click":
                if (server.click(Integer.parseInt(words[1]), words.length > 2).isCancelled()) {
                    System.out.println("click cancelled");
                }
                break;
            case "drag":
                Integer[] slots = new Integer[words.length - 1];
                for (int i = 0; i < slots.length; i++) {
                    slots[i] = Integer.valueOf(words[i + 1]);
                }
                if (server.drag(slots).isCancelled()) {
                    System.out.println("drag cancelled");
                }
                break;
            case "close":
                player.closeInventory();
                break;
            case "move":
                server.move(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                break;
            default:
                if (line.startsWith("/")) {
                    server.dispatch(player, line.substring(1));
                } else {
                    server.dispatch(server.console, line);
                }
        }
    }

    private static void show(Inventory inventory) {
        if (inventory == null) {
            return;
        }
        System.out.println("open: " + inventory.getName() + " (" + inventory.getSize() + " slots)");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                System.out.println("  " + slot + ": " + item.getType() + " x" + item.getAmount() + " " + item.getItemMeta().getDisplayName());
            }
        }
    }
}
