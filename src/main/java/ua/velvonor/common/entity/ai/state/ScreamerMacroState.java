/*
 * Coarse phase each state reports from getMacroState, alongside its micro-state string.
 */
package ua.velvonor.common.entity.ai.state;

public enum ScreamerMacroState {
    LURKING,
    HUNTING,
    FLEEING,
    SCREAMING,
    SCRIPTED
}
