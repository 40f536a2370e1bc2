package ua.velvonor.client.gameplay;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1011;
import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_1922;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_7764;

import ua.velvonor.mixin.SpriteContentsAccessor;

/**
 * Maps each block state to a packed 0xRRGGBB color, averaged from its particle sprite when
 * possible and from name rules otherwise.
 */
public class BlockColorSampler {
    // Cache for block colors to avoid repeated texture sampling
    private static final Map<class_2680, Integer> colorCache = new ConcurrentHashMap<>();

    private static class_1011 getImage(class_7764 contents) {
        return ((SpriteContentsAccessor) contents).getImage();
    }
    
    /**
     * Gets the "average" color of a block by sampling its texture.
     * Returns RGB color packed as an integer.
     */
    public static int getBlockColor(class_2680 state) {
        // A few block types get fixed colors instead of their averaged texture.
        String blockName = state.method_26204().method_9539().toLowerCase();
        if (blockName.contains("leaves")) return 0x18550C; // Dark forest green
        if (blockName.contains("water")) return 0x1E64C8; // Fallback blue
        if (blockName.contains("lava")) return 0xC86414; // Fallback orange
        if (blockName.contains("iron_ore")) return 0xEBAC86; // Iron ore light tan color
        
        // The four name rules above run before the cache, so those blocks never reach the cache or
        // the sampler.
        Integer cached = colorCache.get(state);
        if (cached != null) return cached;
        
        // Off the render thread we return a quick fallback and
        // schedule the real calculation on the render thread.
        if (!RenderSystem.isOnRenderThread()) {
            // The fallback is cached at once so later calls off the render thread reuse it instead
            // of queuing another computation each time.
            int fallback = getFallbackColorForState(state);
            colorCache.put(state, fallback);
            
            // Sprite images must be read on the render thread, so the real color is queued there
            // and overwrites the fallback once it runs; until then callers see the fallback.
            class_310.method_1551().execute(() -> {
                colorCache.put(state, computeBlockColor(state));
            });
            return fallback;
        }
        
        // On the render thread the texture is sampled directly, and the result replaces any cached
        // fallback.
        int computed = computeBlockColor(state);
        colorCache.put(state, computed);
        return computed;
    }
    
    /**
     * Name matching is by substring over a HashMap, so iteration order is unspecified and a name
     * holding two keys can get either color; for example "cobblestone" contains both "stone" and
     * "cobblestone".
     */
    private static int getFallbackColorForState(class_2680 state) {
        String blockName = state.method_26204().method_9539().toLowerCase();
        if (blockName.contains("leaves")) return 0x18550C;
        if (blockName.contains("water")) return 0x1E64C8;
        if (blockName.contains("lava")) return 0xC86414;
        if (blockName.contains("iron_ore")) return 0xEBAC86;
        for (var entry : BLOCK_COLORS.entrySet()) {
            if (blockName.contains(entry.getKey())) {
                int[] c = entry.getValue();
                // Packs the RGB triple into 0xRRGGBB; {139, 90, 43} gives 0x8B5A2B.
                return (c[0] << 16) | (c[1] << 8) | c[2];
            }
        }
        return 0x808080;
    }
    
    private static int computeBlockColor(class_2680 state) {
        class_310 mc = class_310.method_1551();
        // With no world loaded white is returned, the same value used for every sampling failure.
        if (mc.field_1687 == null) return 0xFFFFFF;
        
        try {
            // Get the block model
            class_1087 blockStateModel = mc.method_1541().method_3349(state);
            if (blockStateModel == null) return 0xFFFFFF;
            
            class_1058 sprite = blockStateModel.method_4711();
            
            if (sprite == null) return 0xFFFFFF;
            
            // Try to get the sprite's data
            class_7764 contents = sprite.method_45851();
            
            int width = contents.method_45807();
            int height = contents.method_45815();
            
            class_1011 image = getImage(contents);
            if (image == null) return 0xFFFFFF;
            
            // Sums are longs so a large sprite cannot overflow the running totals.
            long r = 0, g = 0, b = 0;
            int pixels = 0;
            
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    // Only pixels of frame 0 that this check reports as false are counted.
                    if (!contents.method_45810(0, x, y)) { // frame 0
                        int color = image.method_4315(x, y);
                        
                        // Pixel is read as ABGR: red in the low byte
                        int a = (color >> 24) & 0xFF;
                        // Fully transparent pixels are skipped so cut-out areas do not darken the
                        // average.
                        if (a == 0) continue;
                        
                        r += color & 0xFF;
                        g += (color >> 8) & 0xFF;
                        b += (color >> 16) & 0xFF;
                        pixels++;
                    }
                }
            }
            
            // A sprite with no counted pixels would divide by zero, so white is returned instead.
            if (pixels == 0) return 0xFFFFFF;
            
            // Pack back into RRGGBB format
            return (int)(((r / pixels) << 16) | ((g / pixels) << 8) | (b / pixels));
        } catch (Exception e) {
            // Fallback to white if anything fails
            return 0xFFFFFF;
        }
    }
    
    /**
     * Gets color for a block at a world position
     */
    public static int getBlockColorAt(class_1922 level, class_2338 pos) {
        return getBlockColor(level.method_8320(pos));
    }

    /**
     * Hardcoded colors for various block types as fallbacks.
     * RGB components.
     */
    private static final Map<String, int[]> BLOCK_COLORS = new HashMap<>();
    
    static {
        BLOCK_COLORS.put("stone", new int[]{128, 128, 128});
        BLOCK_COLORS.put("dirt", new int[]{139, 90, 43});
        BLOCK_COLORS.put("grass", new int[]{76, 153, 0});
        BLOCK_COLORS.put("wood", new int[]{139, 90, 43});
        BLOCK_COLORS.put("leaves", new int[]{24, 85, 12});
        BLOCK_COLORS.put("sand", new int[]{219, 211, 160});
        BLOCK_COLORS.put("gravel", new int[]{136, 126, 126});
        BLOCK_COLORS.put("ore", new int[]{100, 100, 100});
        BLOCK_COLORS.put("water", new int[]{30, 100, 200});
        BLOCK_COLORS.put("lava", new int[]{200, 100, 20});
        BLOCK_COLORS.put("bedrock", new int[]{50, 50, 50});
        BLOCK_COLORS.put("cobblestone", new int[]{100, 100, 100});
        BLOCK_COLORS.put("planks", new int[]{160, 120, 60});
        BLOCK_COLORS.put("brick", new int[]{150, 80, 60});
        BLOCK_COLORS.put("wool", new int[]{200, 200, 200});
    }
    
    /**
     * Fallback method to get a reasonable color if texture sampling fails
     */
    public static int getBlockColorFallback(class_1922 level, class_2338 pos) {
        int color = getBlockColorAt(level, pos);
        // White and black count as failure here, so a texture that genuinely averages to 0xFFFFFF
        // or 0 also falls through to the name table.
        if (color != 0xFFFFFF && color != 0) return color; // We got something
        
        // Use hardcoded lookup based on block name
        String blockName = level.method_8320(pos).method_26204().method_9539();
        for (var entry : BLOCK_COLORS.entrySet()) {
            if (blockName.contains(entry.getKey())) {
                int[] c = entry.getValue();
                return (c[0] << 16) | (c[1] << 8) | c[2];
            }
        }
        
        return 0x808080; // Default gray
    }
}
