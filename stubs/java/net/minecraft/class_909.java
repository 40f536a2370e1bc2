// Plain stand-in of the host (Minecraft), written from the mod's calls. MobEntityRenderer: turns the model to the mob's yaw, applies the scale hook and draws the model with the entity's texture.
package net.minecraft;

public abstract class class_909<T extends class_1308, M extends class_591<T>> extends class_897<T> {
    protected final M model;

    protected class_909(class_5617.class_5618 context, M model, float shadowRadius) {
        super(context);
        this.model = model;
    }

    protected void method_4042(T entity, class_4587 matrices, float amount) {
    }

    @Override
    public void render(T entity, class_4587 matrices, class_4597 consumers) {
        matrices.push();
        // Turns by yaw; the host uses body yaw.
        matrices.rotateY(180f - entity.getYaw());
        method_4042(entity, matrices, 1f);
        matrices.method_22905(-1f, -1f, 1f);
        matrices.translate(0, -1.501, 0);
        model.render(matrices, consumers, method_3931(entity));
        matrices.pop();
    }
}
