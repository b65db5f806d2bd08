// Stand-in for Mojang's PoseStack: keeps the 2D translation and scale so drawn text gets a screen position; rotation is ignored.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<double[]> stack = new ArrayDeque<>();
    private double[] top = {0, 0, 1, 1};

    public void m_85836_() {
        stack.push(top.clone());
    }

    public void m_85849_() {
        if (!stack.isEmpty()) top = stack.pop();
    }

    public void m_85837_(double x, double y, double z) {
        top[0] += x * top[2];
        top[1] += y * top[3];
    }

    public void m_252880_(float x, float y, float z) {
        m_85837_(x, y, z);
    }

    public void m_85841_(float x, float y, float z) {
        top[2] *= x;
        top[3] *= y;
    }

    public void m_252781_(Quaternionf rotation) {}

    // Plumbing: where a point drawn at (x, y) lands on screen.
    public int screenX(double x) {
        return (int) Math.round(top[0] + x * top[2]);
    }

    public int screenY(double y) {
        return (int) Math.round(top[1] + y * top[3]);
    }

    public double scaleX() {
        return top[2];
    }
}
