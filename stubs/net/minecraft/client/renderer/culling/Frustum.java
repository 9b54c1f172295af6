// Stand-in for Minecraft 1.20.1's Frustum: tests whether a box can be seen by a frame's camera.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

public class Frustum {
    private final FrustumIntersection planes;
    private final Vec3 camera;

    /** worldToClip maps camera-relative positions to clip space. */
    public Frustum(Matrix4f worldToClip, Vec3 camera) {
        this.planes = new FrustumIntersection(worldToClip);
        this.camera = camera;
    }

    public boolean m_113029_(AABB box) {
        return planes.testAab((float) (box.minX - camera.f_82479_), (float) (box.minY - camera.f_82480_), (float) (box.minZ - camera.f_82481_),
                (float) (box.maxX - camera.f_82479_), (float) (box.maxY - camera.f_82480_), (float) (box.maxZ - camera.f_82481_));
    }
}
