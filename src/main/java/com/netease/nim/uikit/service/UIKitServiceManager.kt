/*
 * Bundles CommService and GroupService into one data-class value that callers can pass around.
 */
package com.netease.nim.uikit.service

import com.melvimex.base.service.CommService

data class UIKitServiceManager(
        val commService: CommService,
        val groupService: GroupService)
