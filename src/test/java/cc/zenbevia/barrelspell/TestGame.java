package cc.zenbevia.barrelspell;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import example.BarrelSpellExample;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.magic.SpellCasting;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoading;

/**
 * A world with one player (at 0 0 0, looking along +z, with ample mana), in a game that BarrelSpell is
 * loaded into once per test class; surefire runs each test class in a JVM of its own.
 */
final class TestGame {
    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level = server.overworld();
    final ServerPlayer player = server.addPlayer("player");
    final Minecraft client;

    TestGame(Dist side, String... mods) {
        if (ModLoading.dist() == null) {
            ModLoading.load(side, List.of(mods), BarrelSpell.class);
            if (ModList.get().isLoaded("tacz")) {
                BarrelSpellExample.registerGunPack();
            }
        }
        client = side == Dist.CLIENT ? Minecraft.start(server, player) : null;
        MagicData.getPlayerMagicData(player).setMana(10000.0F);
    }

    SpellCasting.Result cast(String spell) {
        return cast(player, spell);
    }

    SpellCasting.Result cast(LivingEntity caster, String spell) {
        return SpellCasting.cast(caster, SpellRegistry.getSpell(new ResourceLocation(BarrelSpell.MODID, spell)), 1);
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    LivingEntity place(double x, double y, double z) {
        LivingEntity entity = EntityType.ZOMBIE.m_20615_(level);
        entity.m_6034_(x, y, z);
        level.m_7967_(entity);
        return entity;
    }

    <T> List<T> entities(Class<T> type) {
        return level.entities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** Puts a loaded gun of the example's gun pack in the main hand. */
    void holdGun(String id) {
        player.setMainHandItem(BarrelSpellExample.loadedGun(new ResourceLocation("tacz", id)));
    }

    boolean fire() {
        return IGunOperator.fromLivingEntity(player).fire();
    }

    /** Adds a bullet of the gun, shot by the player with the cache of its last fire, one step of its motion past the eyes. */
    EntityKineticBullet addBullet(String gun, Vec3 motion) {
        ResourceLocation id = new ResourceLocation("tacz", gun);
        GunData data = TimelessAPI.getCommonGunIndex(id).orElseThrow().getGunData();
        EntityKineticBullet bullet = new EntityKineticBullet(level, player, player.m_21205_(), data.getAmmoId(), id, false, data, data.getBulletData());
        bullet.m_146884_(bullet.m_20182_().m_82549_(motion));
        bullet.m_20256_(motion);
        level.m_7967_(bullet);
        return bullet;
    }

    /** Makes the next joining entity that matches throw, as another mod's failing listener would. */
    void failNextJoin(Predicate<Entity> matches) {
        AtomicBoolean armed = new AtomicBoolean(true);
        MinecraftForge.EVENT_BUS.addListener((EntityJoinLevelEvent event) -> {
            if (matches.test(event.getEntity()) && armed.getAndSet(false)) {
                throw new IllegalStateException("listener failed");
            }
        });
    }
}
