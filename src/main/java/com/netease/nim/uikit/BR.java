package com.netease.nim.uikit;

/**
 * Binding variable ids of this module's layouts, numbered densely from zero; the mapper's name
 * lookup is keyed by them.
 */
public class BR {
    public static final int _all = 0;
    public static final int viewModel = 1;
}
