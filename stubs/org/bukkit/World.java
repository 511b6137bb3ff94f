// Stand-in for a Bukkit world. Its UID comes from its name, so it is the same world at every start.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class World {
    private final String name;
    private final UUID uid;
    private long time = 0;

    public World(String name) {
        this.name = name;
        this.uid = UUID.nameUUIDFromBytes(("World:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUID() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        // Kept as given; Bukkit's getTime returns it within 0 to 23999.
        this.time = time;
    }
}
