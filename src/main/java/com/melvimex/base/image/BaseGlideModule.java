/*
 * Registers the app's Glide configuration. Turning manifest parsing off means Glide does not scan
 * the manifest for older-style module declarations at startup.
 */
package com.melvimex.base.image;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. Glide's annotation processor builds {@code GlideApp} (and its typed
 * request classes) in this package from it.
 */
@GlideModule
public final class BaseGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
