// Plain stand-in of the host (Iris): answers from the setting standin.iris.shaderPack (default: no shader pack in use).
package net.irisshaders.iris.api.v0;

public final class IrisApi {
    private static final IrisApi INSTANCE = new IrisApi();

    public static IrisApi getInstance() {
        return INSTANCE;
    }

    public boolean isShaderPackInUse() {
        return Boolean.getBoolean("standin.iris.shaderPack");
    }
}
