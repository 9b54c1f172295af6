// Stand-in for Minecraft 1.20.1's Block: a kind of block that a BlockItem places.
package net.minecraft.world.level.block;

public class Block {
}
