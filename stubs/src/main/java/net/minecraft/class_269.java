package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft's Scoreboard: objectives shown in display slots, their score rows and teams. */
public final class class_269 {
    private final Map<class_8646, class_266> slots = new EnumMap<>(class_8646.class);
    private final Map<class_266, Map<String, class_9011>> scores = new HashMap<>();
    private final Map<String, class_268> teams = new HashMap<>();

    public class_266 method_1189(class_8646 slot) {
        return this.slots.get(slot);
    }

    public Collection<class_9011> method_1184(class_266 objective) {
        return new ArrayList<>(this.scores.getOrDefault(objective, Map.of()).values());
    }

    public class_268 method_1164(String owner) {
        return this.teams.get(owner);
    }

    /** Host side. */
    public class_266 addObjective(class_2561 displayName) {
        return new class_266(displayName);
    }

    /** Host side: shows an objective in a slot (null clears it). */
    public void setSlot(class_8646 slot, class_266 objective) {
        this.slots.put(slot, objective);
    }

    /** Host side: sets a row; display may be null, so the owner's name is shown. */
    public void setScore(class_266 objective, String owner, int value, class_2561 display) {
        this.scores.computeIfAbsent(objective, key -> new LinkedHashMap<>()).put(owner, new class_9011(owner, value, display, null));
    }

    /** Host side: a team decorating its members' names. */
    public class_268 addTeam(class_2561 prefix, class_2561 suffix, String... members) {
        class_268 team = new class_268(prefix, suffix);
        for (String member : members) {
            this.teams.put(member, team);
        }
        return team;
    }
}
