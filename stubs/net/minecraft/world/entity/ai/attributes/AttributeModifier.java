// Stand-in for Minecraft 1.20.1's AttributeModifier: how a modifier combines with the base value.
package net.minecraft.world.entity.ai.attributes;

public class AttributeModifier {
    private AttributeModifier() {
    }

    public enum Operation {
        ADDITION,
        MULTIPLY_BASE,
        MULTIPLY_TOTAL;

        /** Applies amount to base: added, added as amount x base, or multiplied by 1 + amount. */
        public double apply(double base, double amount) {
            return switch (this) {
                case ADDITION -> base + amount;
                case MULTIPLY_BASE -> base + base * amount;
                case MULTIPLY_TOTAL -> base * (1.0D + amount);
            };
        }
    }
}
