// Stand-in for Recruits' RecruitsPlayerInfo: a player's UUID and name.
package com.talhanation.recruits.world;

import java.util.UUID;

public class RecruitsPlayerInfo {
    private final UUID uuid;
    private String name;

    public RecruitsPlayerInfo(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
