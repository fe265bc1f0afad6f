/*
 * A mutable set of enabled codes. The copy constructor gives an independent set, so a copy can be
 * toggled and then discarded while the original stays as it was.
 */
package com.beltatra.studio.project.enhancement;

import java.util.HashSet;
import java.util.Set;

/**
 * The enhancement codes that are switched on.
 */
public class EnhancementSettings {
    private final Set<String> enabledCodes;

    public EnhancementSettings() {
        enabledCodes = new HashSet<>();
    }

    public EnhancementSettings(EnhancementSettings other) {
        enabledCodes = new HashSet<>(other.enabledCodes);
    }

    public boolean isEnabled(String code) {
        return enabledCodes.contains(code);
    }

    /**
     * Enabling a code twice, or disabling a code that is not there, changes nothing.
     */
    public void setEnabled(String code, boolean enabled) {
        if (enabled) {
            enabledCodes.add(code);
        } else {
            enabledCodes.remove(code);
        }
    }
}
