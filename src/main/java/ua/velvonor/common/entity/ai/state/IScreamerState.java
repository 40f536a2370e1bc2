/*
 * Hooks and labels each screamer state provides: an enum macro state plus a free-form micro-state
 * string.
 */
package ua.velvonor.common.entity.ai.state;

import ua.velvonor.common.entity.ScreamerEntity;

public interface IScreamerState {
    void enter(ScreamerEntity screamer);
    void tick(ScreamerEntity screamer);
    void exit(ScreamerEntity screamer);

    ScreamerMacroState getMacroState();
    String getMicroState();
}
