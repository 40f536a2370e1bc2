// Plain stand-in of the host (Minecraft), written from the mod's calls. SoundListener: the OpenAL listener, set from the camera.
package net.minecraft;

import org.lwjgl.openal.AL10;

public class class_4227 {
    /**
     * Up is fixed at +Y in this stub. Minecraft passes the camera's own up vector, which tilts
     * with pitch.
     */
    public void method_55584(class_243 pos, class_243 look) {
        AL10.alListener3f(AL10.AL_POSITION, (float) pos.field_1352, (float) pos.field_1351, (float) pos.field_1350);
        AL10.alListenerfv(AL10.AL_ORIENTATION, new float[]{(float) look.field_1352, (float) look.field_1351, (float) look.field_1350, 0f, 1f, 0f});
    }
}
