package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's CustomModelDataComponent: only its floats. */
public record class_9280(List<Float> comp_3354) {
}
