/*
 * Subclasses TypeReference so Kodein keeps ProfileViewModel's generic type at runtime.
 */
package com.melvimex.user.views

import com.melvimex.user.viewmodel.ProfileViewModel
import org.kodein.di.TypeReference

class SystemNoticeActivitySpecialInlinedInstance1 : TypeReference<ProfileViewModel> {
    constructor() {}
}
