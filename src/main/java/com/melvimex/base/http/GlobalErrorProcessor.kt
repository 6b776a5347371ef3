/*
 * Builds GlobalErrorTransformer instances for Rx streams. processGlobalError remaps
 * ConnectException and gives a consumer that logs warnings, with JSON parse failures tagged apart.
 * globalHandleError only gives a consumer that shows a short Toast chosen by error type. Each call
 * creates a new transformer for its own element type.
 */
package com.melvimex.base.http

import android.util.Log
import android.widget.Toast

import com.melvimex.base.BaseApplication
import com.melvimex.base.http.entity.Exceptions

import io.reactivex.Observable

import java.net.ConnectException

import org.json.JSONException

import retrofit2.HttpException

object GlobalErrorProcessor {

    const val STATUS_ERROR = -1
    const val STATUS_OK = 0
    const val STATUS_UNAUTHORIZED = 401


    /**
     * Maps connection failures to ConnectFailedException and logs every error.
     */
    fun <T> processGlobalError(): GlobalErrorTransformer<T> {

        // Only a ConnectException is replaced, by Exceptions.ConnectFailedException; any other
        // throwable, AuthorizationError included, is re-emitted as is.
        val onError: (Throwable) -> Observable<T> = { throwable ->
            if (throwable is ConnectException) {
                Observable.error(Exceptions.ConnectFailedException)
            } else if (throwable is Exceptions.AuthorizationError) {
                Observable.error(throwable)
            } else {
                Observable.error(throwable)
            }
        }

        // Logs with tag "rx stream Exception"; JSONException messages get a JSON-parse prefix, and
        // all others get a generic prefix.
        val onApplyError: (Throwable) -> Unit = { throwable ->
            when (throwable) {
                is JSONException -> {
                    Log.w("rx stream Exception", "Json解析异常:" + throwable.message)
                }
                else -> {
                    Log.w("rx stream Exception", "其它异常:" + throwable.message)
                }
            }
        }

        return GlobalErrorTransformer<T>(
            onErrorResumeNextFunction = onError,
            onErrorApplyConsumer = onApplyError
        )

    }


    /**
     * Only onErrorApplyConsumer is supplied here, so this function does not remap the error; the
     * user just sees a Toast.
     */
    fun <T> globalHandleError(): GlobalErrorTransformer<T> {
        val onApplyError: (Throwable) -> Unit = { throwable ->
            when (throwable) {
                is HttpException -> {
                    // HTTP error
                    when (throwable.code()) {
                        401 -> {
                            // BaseApplication.INSTANCE!! throws NullPointerException if the
                            // instance is not set; codes 401, 404 and 500 each get a fixed text.
                            Toast.makeText(BaseApplication.INSTANCE!!, "401 Unauthorized", Toast.LENGTH_SHORT).show()
                        }
                        404 -> {
                            Toast.makeText(BaseApplication.INSTANCE!!, "404 failure", Toast.LENGTH_SHORT).show()
                        }
                        500 -> {
                            Toast.makeText(BaseApplication.INSTANCE!!, "500 server failure", Toast.LENGTH_SHORT).show()
                        }
                        else -> {
                            // Any other HTTP code, for example 403, falls to the generic
                            // network-failure text.
                            Toast.makeText(BaseApplication.INSTANCE!!, "network failure", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                is Errors.ServiceError -> {
                    // ServiceError shows its own msg text.
                    Toast.makeText(BaseApplication.INSTANCE!!, throwable.msg, Toast.LENGTH_SHORT).show()
                }
                else -> {
                    // Every other throwable, ConnectException included, gets the generic
                    // network-failure text.
                    Toast.makeText(BaseApplication.INSTANCE!!, "network failure", Toast.LENGTH_SHORT).show()
                }
            }
        }

        return GlobalErrorTransformer<T>(
            onErrorApplyConsumer = onApplyError
        )

    }
}
