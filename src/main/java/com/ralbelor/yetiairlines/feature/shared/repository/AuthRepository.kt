/*
 * Wraps the authentication endpoints of the inherited apiService in RxJava Singles that deliver
 * either a Login payload or a server message. Each method serializes its request with toJson,
 * passes the call through the getSubscription extension and subscribes to the result. A response
 * counts as a success only when its body reports success == 1. Any other response becomes an error
 * through getError, built from the HTTP code and the raw error body. Transport failures reach the
 * same emitter through the one-argument getError overload. Because Single.create defers its
 * lambda, nothing is sent until the Single is subscribed, and each subscriber triggers its own
 * request.
 */
package com.ralbelor.yetiairlines.feature.shared.repository

import com.ralbelor.yetiairlines.feature.shared.base.BaseRepository
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.VerifyPhoneRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.changePassword.ChangePasswordRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.forgotPassword.ForgotPasswordRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.login.LoginRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.refreshToken.RefreshTokenRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.registerValidation.RegisterValidationRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.resetPassword.ResetPasswordRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.signup.SignUpRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.socialLogin.SocialLoginRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.verifyUser.VerifyUserRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.auth.login.Login
import com.ralbelor.yetiairlines.utils.extensions.getSubscription
import com.ralbelor.yetiairlines.utils.extensions.toJson
import io.reactivex.Single

/**
 * A single shared instance, so every caller uses the same apiService and getError inherited from
 * BaseRepository.
 */
object AuthRepository : BaseRepository() {

    /**
     * Emits the Login data only when both the success flag is 1 and data is present. For example,
     * a body of success 1 with null data still takes the error branch, built from the response
     * code and error body.
     */
    fun doLogin(loginRequest: LoginRequest): Single<Login> {
        return Single.create { emitter ->
            apiService?.doLogin(loginRequest.toJson())?.getSubscription()?.subscribe(
                { response ->
                    if (response.body()?.success == 1 && response.body()?.data != null) {
                        // The condition above has already checked data against null for this body,
                        // which is why the non-null assertion is used here.
                        val data = response.body()?.data!!
                        emitter.onSuccess(data)
                    } else
                        emitter.onError(getError(response.code(), response.errorBody()?.string()))
                }
            ) {
                // Reached when the call itself fails rather than returning a response, for example
                // on a network or parsing failure, so no HTTP code is available and the throwable
                // goes to getError.
                emitter.onError(getError(it))
            }
        }
    }

    /**
     * Same success rule as doLogin: both success == 1 and non-null data are required. The only
     * difference is that the request is sent to the social-login endpoint.
     */
    fun doSocialLogin(socialLoginRequest: SocialLoginRequest): Single<Login> {
        return Single.create { emitter ->
            apiService?.doSocialLogin(socialLoginRequest.toJson())?.getSubscription()?.subscribe(
                { response ->
                    if (response.body()?.success == 1 && response.body()?.data != null) {
                        val data = response.body()?.data!!
                        emitter.onSuccess(data)
                    } else
                        emitter.onError(getError(response.code(), response.errorBody()?.string()))
                }
            ) {
                emitter.onError(getError(it))
            }
        }
    }

    /**
     * Also yields a Login, so a refreshed session comes back in the same shape as a fresh login.
     * It follows the same rule that success == 1 and non-null data are both needed.
     */
    fun doRefreshToken(refreshRequest: RefreshTokenRequest): Single<Login> {

        return Single.create { emitter ->
            apiService?.doRefreshToken(refreshRequest.toJson())?.getSubscription()?.subscribe(
                { response ->
                    if (response.body()?.success == 1 && response.body()?.data != null) {
                        val data = response.body()?.data!!
                        emitter.onSuccess(data)
                    } else
                        emitter.onError(getError(response.code(), response.errorBody()?.string()))
                }
            ) {
                emitter.onError(getError(it))
            }
        }
    }

    /**
     * Unlike the login methods, this checks only the success flag and ignores data. A missing
     * message falls back to a fixed verification hint, so the caller always receives a non-null
     * string.
     */
    fun doSignUp(signUpRequest: SignUpRequest): Single<String> {
        return Single.create { emitter ->
            apiService?.doSignUp(signUpRequest.toJson())?.getSubscription()?.subscribe(
                { response ->
                    if (response.body()?.success == 1) {
                        val message = response.body()?.message
                            ?: "Please check your email/sms for verification link."
                        emitter.onSuccess(message)
                    } else
                        emitter.onError(getError(response.code(), response.errorBody()?.string()))
                }
            ) {
                emitter.onError(getError(it))
            }
        }
    }

    /**
     * Uses the same success-flag-only rule as doSignUp, with its own default text when the server
     * sends no message.
     */
    fun doVerifyUser(verifyUser: VerifyUserRequest): Single<String> {
        return Single.create { emitter ->
            apiService?.doVerifyUser(verifyUser.toJson())?.getSubscription()?.subscribe(
                { response ->
                    if (response.body()?.success == 1) {
                        val message = response.body()?.message ?: "User verified successfully."
                        emitter.onSuccess(message)
                    } else
                        emitter.onError(getError(response.code(), response.errorBody()?.string()))
                }
            ) {
                emitter.onError(getError(it))
            }
        }
    }

    /**
     * The token is passed to apiService as given and may be null. This method does not check or
     * format it.
     */
    fun doChangePassword(token: String?, changePassword: ChangePasswordRequest): Single<String> {
        return Single.create { emitter ->
            apiService?.doChangePassword(token, changePassword.toJson())?.getSubscription()?.subscribe(
                { response ->
                    if (response.body()?.success == 1) {
                        val message = response.body()?.message ?: "Password changed successfully."
                        emitter.onSuccess(message)
                    } else
                        emitter.onError(getError(response.code(), response.errorBody()?.string()))
                }
            ) {
                emitter.onError(getError(it))
            }
        }
    }

    /**
     * A successful reset emits the server message, or a fixed confirmation text when the body
     * carries none.
     */
    fun doResetPassword(resetPassword: ResetPasswordRequest): Single<String> {
        return Single.create { emitter ->
            apiService?.doResetPassword(resetPassword.toJson())?.getSubscription()?.subscribe(
                { response ->
                    if (response.body()?.success == 1) {
                        val message = response.body()?.message ?: "Password updated successfully."
                        emitter.onSuccess(message)
                    } else
                        emitter.onError(getError(response.code(), response.errorBody()?.string()))
                }
            ) {
                emitter.onError(getError(it))
            }
        }

    }

    /**
     * Shares its fallback text with doSignUp, so a caller cannot tell the two apart by the default
     * message alone.
     */
    fun doForgotPassword(forgotPassword: ForgotPasswordRequest): Single<String> {

        return Single.create { emitter ->
            apiService?.doForgotPassword(forgotPassword.toJson())?.getSubscription()?.subscribe(
                { response ->
                    if (response.body()?.success == 1) {
                        val message = response.body()?.message
                            ?: "Please check your email/sms for verification link."
                        emitter.onSuccess(message)
                    } else
                        emitter.onError(getError(response.code(), response.errorBody()?.string()))
                }
            ) {
                emitter.onError(getError(it))
            }
        }
    }

    /**
     * Calls the validateRegistration endpoint. Only the success flag decides the outcome, and any
     * returned data is not read.
     */
    fun doRegisterValidation(registerValidationRequest: RegisterValidationRequest): Single<String> {
        return Single.create { emitter ->
            apiService?.validateRegistration(registerValidationRequest.toJson())?.getSubscription()?.subscribe(
                { response ->
                    if (response.body()?.success == 1) {
                        val message = response.body()?.message ?: "User registered successfully."
                        emitter.onSuccess(message)
                    } else
                        emitter.onError(getError(response.code(), response.errorBody()?.string()))
                }
            ) {
                emitter.onError(getError(it))
            }
        }
    }

    /**
     * The request body is the raw type string. It is not converted with toJson like the other
     * requests.
     */
    fun sendVerificationCode(token: String, type: String): Single<String> {
        return Single.create { emitter ->
            apiService?.sendVerificationCode(token, type)?.getSubscription()?.subscribe(
                { response ->
                    if (response.body()?.success == 1) {
                        // Unlike the other message methods, the fallback here is an empty string.
                        // Callers should therefore be ready to receive a successful but blank
                        // message.
                        val message = response.body()?.message ?: ""
                        emitter.onSuccess(message)
                    } else
                        emitter.onError(getError(response.code(), response.errorBody()?.string()))
                }
            ) {
                emitter.onError(getError(it))
            }
        }
    }

    /**
     * Sends the token alongside the serialized phone request. It emits the server message, or a
     * fixed verification text when none is returned.
     */
    fun verifyUserPhone(token: String, verifyPhoneRequest: VerifyPhoneRequest): Single<String> {
        return Single.create { emitter ->
            apiService?.doVerifyPhone(token, verifyPhoneRequest.toJson())?.getSubscription()?.subscribe(
                { response ->
                    if (response.body()?.success == 1) {
                        val message = response.body()?.message ?: "User verified successfully."
                        emitter.onSuccess(message)
                    } else
                        emitter.onError(getError(response.code(), response.errorBody()?.string()))
                }
            ) {
                emitter.onError(getError(it))
            }
        }
    }
}
