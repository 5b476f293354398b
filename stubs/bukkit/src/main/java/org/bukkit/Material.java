// Stand-in for the Bukkit 1.12 API, which no registry serves: only what the plug-ins call.
package org.bukkit;

/**
 * AIR comes first, so its type id is 0. The plain items after the menu buttons are there for a
 * player to hold as a warp icon.
 */
public enum Material {
    AIR, BARRIER, ENDER_PEARL, PACKED_ICE, IRON_BOOTS, QUARTZ, SNOW_BALL, ICE, GOLD_BOOTS, EYE_OF_ENDER,
    STONE, GRASS, DIAMOND
}
