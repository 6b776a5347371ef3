package com.melvimex.base.listener

/**
 * Implementers pair a capability check with the setup that it guards.
 */
interface SimpleImmersionOwner {
    /**
     * 是否可以实现沉浸式，当为true的时候才可以执行initImmersionBar方法
     * @return existence of immersion bar
     */
    fun immersionBarEnabled(): Boolean

    /**
     * 初始化沉浸式
     *
     * Init immersion bar.
     */
    fun initImmersionBar()
}
