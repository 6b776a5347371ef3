/*
 * Immutable description of one chat popup action: id, label, icon, click callback.
 */
package com.lxj.xpopup.core

data class ChatItemAction(val id: Int, val name: String, val iconRes: Int, val onClick: () -> Unit)
