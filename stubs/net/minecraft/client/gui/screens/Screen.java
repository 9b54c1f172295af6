// Stand-in for Minecraft 1.20.1's Screen: a menu open over the game.
package net.minecraft.client.gui.screens;

public class Screen {
}
