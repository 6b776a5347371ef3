/*
 * Serves the router's object serialization: json2Object and parseObject each parse with a new Gson
 * instance, and object2Json hands the work to the toJson extension.
 */
package com.melvimex.sesame.routerservice

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.SerializationService
import com.melvimex.base.utils.toJson
import com.google.gson.Gson
import com.melvimex.comm.arouter.MainRouter

import java.lang.reflect.Type

/**
 * json转化service实现类
 */
@Route(path = MainRouter.SERVICE_JSON)
class JsonServiceImpl : SerializationService {
    override fun <T : Any> json2Object(input: String, clazz: Class<T>): T {
        return Gson().fromJson(input, clazz)
    }

    override fun object2Json(instance: Any): String {
        return instance.toJson()
    }

    /**
     * A Type target allows generic types such as parameterized lists, and a null input makes Gson
     * return null instead of parsing.
     */
    override fun <T : Any> parseObject(input: String?, clazz: Type): T? {
        return Gson().fromJson(input, clazz)
    }

    override fun init(context: Context) {
    }
}
