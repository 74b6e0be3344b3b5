package com.zenvolix.mirror.android.location.provider;

import top.niunaijun.blackreflection.annotation.BClassName;

/** Mirror of android.location.provider.ProviderProperties for BlackReflection. */
@BClassName("android.location.provider.ProviderProperties")
public interface ProviderPropertiesContext {
    /**
     * Setters only: these private fields have no public setter, so they are written reflectively.
     */
    void _set_mHasNetworkRequirement(boolean value);

    void _set_mHasCellRequirement(boolean value);
}
