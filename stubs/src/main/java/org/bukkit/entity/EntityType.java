// Stand-in for Paper's EntityType.
package org.bukkit.entity;

public enum EntityType { ENDER_DRAGON, PLAYER }
