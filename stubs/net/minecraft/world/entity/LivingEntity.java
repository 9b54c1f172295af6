// Stand-in for Minecraft 1.20.1's LivingEntity: health, damage, death and the held item.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public class LivingEntity extends Entity {
    private float maxHealth = 20.0F;
    private float health = 20.0F;
    private boolean dead;
    private ItemStack mainHand = ItemStack.f_41583_;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public float m_21223_() {
        return health;
    }

    public float getMaxHealth() {
        return maxHealth;
    }

    public void setMaxHealth(float maxHealth) {
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, maxHealth));
    }

    public boolean m_21224_() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && !m_21224_();
    }

    public ItemStack m_21205_() {
        return mainHand;
    }

    public void setMainHandItem(ItemStack stack) {
        mainHand = stack;
    }

    /**
     * Server side only. A hit inside the last hit's invulnerability window (more than 10 ticks
     * left) is ignored; otherwise LivingDamageEvent decides the amount taken.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (level.f_46443_ || !m_6084_() || f_19802_ > 10) {
            return false;
        }
        LivingDamageEvent event = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        f_19802_ = source.getInvulnerabilityTicks();
        m_21153_(health - event.getAmount());
        if (m_21224_()) {
            m_6667_(source);
        }
        return true;
    }

    /** Posts LivingDeathEvent once; a cancelled event leaves the entity as it is. */
    public void m_6667_(DamageSource source) {
        if (dead || MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        dead = true;
    }
}
