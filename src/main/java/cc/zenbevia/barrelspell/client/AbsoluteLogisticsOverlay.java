/*
 * Client HUD timer for the logistics spell: a thin bar above the hotbar that shrinks as the effect
 * runs out. update() turns a remaining-tick count into an absolute end tick, and render()
 * subtracts the current counter from it each frame, so the bar keeps shrinking between updates
 * without further messages. The class is subscribed on the mod bus on the client only, which is
 * where the overlay registration event is delivered. clear() is shared with the logout handler so
 * a timer never survives a session.
 */
package cc.zenbevia.barrelspell.client;

import cc.zenbevia.barrelspell.BarrelSpell;
import cc.zenbevia.barrelspell.spell.AbsoluteLogisticsSpell;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = BarrelSpell.MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class AbsoluteLogisticsOverlay {
    private static final int WIDTH = 64;
    /**
     * Absolute end tick on the m_46467_() counter, not a duration; 0 while idle.
     */
    private static long untilGameTick;
    private static boolean active;

    private AbsoluteLogisticsOverlay() {
    }

    /**
     * A non-positive count ends the timer; the end sound plays only if a timer was actually
     * running, so repeated end calls stay silent.
     */
    public static void update(int remainingTicks, boolean playEndSound) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (remainingTicks <= 0 || minecraft.f_91073_ == null) {
            if (playEndSound && active && minecraft.f_91074_ != null) {
                minecraft.m_91106_().m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11871_, 1.25F));
            }
            // Called after the sound check, because it resets active, which the check reads.
            clear();
            return;
        }
        // Example: counter at 1000 with 200 ticks left stores 1200.
        untilGameTick = minecraft.f_91073_.m_46467_() + remainingTicks;
        active = true;
    }

    public static void clear() {
        active = false;
        untilGameTick = 0L;
    }

    @SubscribeEvent
    public static void register(RegisterGuiOverlaysEvent event) {
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "abs_logistics_timer", AbsoluteLogisticsOverlay::render);
    }

    private static void render(ForgeGui gui, GuiGraphics graphics, float partialTicks, int screenWidth, int screenHeight) {
        if (!active) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            clear();
            return;
        }
        if (minecraft.f_91066_.f_92062_) {
            return;
        }

        // After expiry the bar simply stops drawing; active stays true until update or clear is
        // called.
        long remainingTicks = untilGameTick - minecraft.f_91073_.m_46467_();
        if (remainingTicks <= 0L) {
            return;
        }

        // Rounds up, so 21 ticks shows as 2 seconds and 20 ticks as 1; the color then switches at
        // 1 and 3 seconds left.
        int remainingSeconds = (int) ((remainingTicks + 19L) / 20L);
        int color = remainingSeconds <= 1 ? 0xFFF47C7C : remainingSeconds <= 3 ? 0xFFFFBF69 : 0xFFE9F5EF;
        int x = (screenWidth - WIDTH) / 2;
        // Example: a 240-pixel-high screen gives 170; screens shorter than 94 pixels pin the bar
        // at 24.
        int y = Math.max(24, screenHeight - 70);

        graphics.m_280509_(x, y, x + WIDTH, y + 2, 0x6643585A);
        // Bar length is scaled against a 16 second (320 tick) full duration
        int width = (int) Math.ceil(WIDTH * (double) remainingTicks / AbsoluteLogisticsSpell.DURATION_TICKS);
        // With half of DURATION_TICKS left the fill is 32 of 64 pixels; the min guards counts
        // larger than DURATION_TICKS.
        graphics.m_280509_(x, y, x + Math.min(width, WIDTH), y + 2, color);
    }
}
