/*
 * Face recognition screen that only supplies its layout; its dependency container is empty and its
 * binding and status-bar hooks do nothing.
 */
package com.melvimex.lock.views.fragment

import com.melvimex.base.view.fragment.BaseFragment
import com.melvimex.lock.R
import org.kodein.di.Kodein

/**
 * 人脸识别
 */
class FaceRecognitionFragment : BaseFragment() {
    override val layoutId: Int
        get() = R.layout.face_recognition_fragment
    override val kodein: Kodein = Kodein.lazy {

    }

    override fun binds() {
    }

    override fun initImmersionBar() {
    }

}
