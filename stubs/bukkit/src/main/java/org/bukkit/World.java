// Stand-in for the Bukkit 1.12 API, which no registry serves: only what the plug-ins call.
package org.bukkit;

import org.bukkit.entity.EntityType;

/**
 * The server's one world. It renders nothing: each effect is printed and recorded in the server's
 * log.
 */
public class World {

    private final String name;
    private final Server server;

    World(String name, Server server) {
        this.name = name;
        this.server = server;
    }

    public String getName() {
        return name;
    }

    public void spawnEntity(Location location, EntityType type) {
        server.log("spawn " + type + " at " + location);
    }

    public void spawnParticle(Particle particle, Location location, int count) {
        server.log("particle " + particle + " x" + count + " at " + location);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.log("sound " + sound + " at " + location);
    }
}
