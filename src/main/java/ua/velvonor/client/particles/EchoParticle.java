/*
 * Client particle that moves in a straight line from its spawn point and fades out over its
 * 40-tick life. Its position is worked out from its age rather than by adding velocity each tick.
 * The Provider builds one particle per spawn and hands it the sprite set.
 */
package ua.velvonor.client.particles;

import net.minecraft.class_2400;
import net.minecraft.class_3999;
import net.minecraft.class_4002;
import net.minecraft.class_4003;
import net.minecraft.class_638;
import net.minecraft.class_707;

public class EchoParticle extends class_4003 {
    private final double originX, originY, originZ;
    private final double velocityX, velocityY, velocityZ;

    protected EchoParticle(class_638 level, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        super(level, x, y, z);
        this.originX = x;
        this.originY = y;
        this.originZ = z;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.velocityZ = velocityZ;

        // The lifetime of 40 ticks is also the denominator of the age ratio in the tick method.
        this.field_3847 = 40;
        this.field_3841 = 0.8f;
        this.field_17867 = 0.5f;
        this.field_3861 = 0.5f;
        this.field_3842 = 0.8f;
        this.field_3859 = 1.0f; // Soft cyan
    }

    @Override
    public void method_3070() {
        // The ratio goes from 0 to 1 over the life. At age 20 it is 0.5, so the offset is velocity
        // × 7.5 and alpha is 0.5; the full travel is 15 × velocity.
        double ageRatio = (double) this.field_3866 / this.field_3847;
        this.field_3874 = originX + velocityX * ageRatio * 15.0;
        this.field_3854 = originY + velocityY * ageRatio * 15.0;
        this.field_3871 = originZ + velocityZ * ageRatio * 15.0;

        this.field_3841 = (float) (1.0 - ageRatio);
        // The position and alpha are set before the parent tick runs.
        super.method_3070();
    }

    @Override
    public class_3999 method_18122() {
        return class_3999.field_17829;
    }

    public static class Provider implements class_707<class_2400> {
        private final class_4002 spriteSet;

        public Provider(class_4002 spriteSet) {
            this.spriteSet = spriteSet;
        }

        @Override
        public EchoParticle method_3090(class_2400 type, class_638 level, double x, double y, double z, double dx, double dy, double dz) {
            EchoParticle particle = new EchoParticle(level, x, y, z, dx, dy, dz);
            // The sprite is chosen from the set before the particle is returned.
            particle.method_18140(spriteSet);
            return particle;
        }
    }
}
