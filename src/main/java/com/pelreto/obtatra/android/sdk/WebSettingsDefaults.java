package com.pelreto.obtatra.android.sdk;

/**
 * Holds nothing: DefaultWebSettingsPolicy writes every setting itself.
 */
final class WebSettingsDefaults {
}
