// Stand-in for Forge's LogicalSide: the client or server half of the game logic.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT,
    SERVER
}
