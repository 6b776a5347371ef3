/*
 * Matches the id-to-name table read by DataBinderMapperImpl's convertBrIdToString.
 */
package com.melvimex.community;

/**
 * Binding variable ids of the community layouts, numbered densely from zero.
 */
public class BR {
    public static final int _all = 0;
    public static final int viewModel = 1;
}
