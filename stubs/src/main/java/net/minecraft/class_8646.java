package net.minecraft;

/** Stand-in for Minecraft's ScoreboardDisplaySlot: the sidebar and the player list. */
public enum class_8646 {
    field_45157,
    /** Host side: the player list slot, to show an objective somewhere other than the sidebar. */
    LIST
}
