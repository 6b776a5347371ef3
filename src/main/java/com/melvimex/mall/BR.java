/*
 * Integer ids for the bindable variables used by data-binding layouts; DataBinderMapperImpl maps
 * each id back to its name.
 */
package com.melvimex.mall;

public class BR {
    public static final int _all = 0;
    public static final int uiHandler = 1;
    public static final int viewHolder = 2;
    public static final int statusModel = 3;
    public static final int model = 4;
    public static final int viewModel = 5;
    public static final int fragment = 6;
}
