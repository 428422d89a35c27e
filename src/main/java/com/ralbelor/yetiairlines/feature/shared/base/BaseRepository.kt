/*
 * Base for repositories that takes ApiService from the RetrofitHelper singleton when constructed.
 * Its two getError overloads turn failed HTTP responses and transport errors into the Throwable
 * types that BasePresenter.showErrorView switches on.
 */
package com.ralbelor.yetiairlines.feature.shared.base

import com.ralbelor.yetiairlines.feature.shared.model.response.base.BaseResponse
import com.ralbelor.yetiairlines.network.ApiService
import com.ralbelor.yetiairlines.network.RetrofitHelper
import com.ralbelor.yetiairlines.utils.constants.ResponseCodeConstants
import com.ralbelor.yetiairlines.utils.exception.GatewayTimeoutErrorException
import com.ralbelor.yetiairlines.utils.exception.InternalServerErrorException
import com.ralbelor.yetiairlines.utils.exception.ServiceUnavailableException
import com.google.gson.Gson
import java.io.IOException

abstract class BaseRepository {
    private val retrofitHelper: RetrofitHelper? = RetrofitHelper.getInstance()
    /**
     * Null whenever RetrofitHelper.getInstance returns null, so subclasses must reach it with safe
     * calls.
     */
    val apiService: ApiService? = retrofitHelper?.getApiService()

    fun getError(responseCode: Int, error: String?): Throwable {
        val gson = Gson()
        // Gson returns null for a null body, and the catch turns a malformed body into null, so
        // every branch below has to fall back to a default message.
        val errorResponse = try {
            gson.fromJson(error, BaseResponse::class.java)
        } catch (e: Exception) {
            null
        }
        // Example: code 503 with a body message "Down" gives ServiceUnavailableException("Down"),
        // while a 400 with a blank message gives the default error.
        return when (responseCode) {
            ResponseCodeConstants.codeInternalServerError -> {
                InternalServerErrorException(errorResponse?.message ?: "Unexpected error occurred!")
            }
            ResponseCodeConstants.codeServiceUnavailable -> {
                ServiceUnavailableException(errorResponse?.message ?: "Unexpected error occurred!")
            }
            ResponseCodeConstants.codeGatewayTimeoutError -> {
                GatewayTimeoutErrorException(errorResponse?.message ?: "Unexpected error occurred!")
            }
            else -> {
                if (errorResponse?.message.isNullOrBlank()) {
                    getDefaultError()
                } else {
                    Throwable(errorResponse?.message ?: "Unexpected error occurred!")
                }
            }
        }
    }

    fun getError(throwable: Throwable): Throwable {
       // Only an IOException keeps its identity, so the presenter can show the no-wifi screen; any
       // other failure becomes the generic message.
       return if(throwable is IOException) throwable else getDefaultError()
    }

    private fun getDefaultError(): Throwable = Throwable("Unexpected error occurred!")

}
