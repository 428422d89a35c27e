/*
 * Forwards the auth screens' requests to the repository objects: login and social login, account
 * and phone verification, registration checks, sign-up, forgot, reset and change password, profile
 * update and verification codes. It adds no scheduling, mapping or error handling of its own. The
 * class declares no fields, so calls do not depend on one another and may come in any order. A
 * presenter builds the request, calls the matching method and subscribes to the Single it gets
 * back.
 */
package com.ralbelor.yetiairlines.feature.auth.container

import com.ralbelor.yetiairlines.feature.shared.base.BaseInteractor
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.VerifyPhoneRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.changePassword.ChangePasswordRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.forgotPassword.ForgotPasswordRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.login.LoginRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.profile.EditProfileRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.registerValidation.RegisterValidationRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.resetPassword.ResetPasswordRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.signup.SignUpRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.socialLogin.SocialLoginRequest
import com.ralbelor.yetiairlines.feature.shared.model.request.auth.verifyUser.VerifyUserRequest
import com.ralbelor.yetiairlines.feature.shared.model.response.auth.login.Login
import com.ralbelor.yetiairlines.feature.shared.model.response.profile.Profile
import com.ralbelor.yetiairlines.feature.shared.repository.AuthRepository
import com.ralbelor.yetiairlines.feature.shared.repository.ProfileRepository
import io.reactivex.Single

/**
 * Shared by every auth presenter. Each call returns the repository's Single unchanged.
 */
class AuthInteractor : BaseInteractor() {

    /**
     * Only login and social login yield the Login tokens; every other call here yields a String
     * or, for the profile, a Profile.
     */
    fun doLogin(loginRequest: LoginRequest): Single<Login> {
        return AuthRepository.doLogin(loginRequest)
    }

    fun doSocialLogin(socialLoginRequest: SocialLoginRequest): Single<Login> {
        return AuthRepository.doSocialLogin(socialLoginRequest)
    }

    /**
     * Takes no token, so the account is verified from the request alone; AuthActivity builds that
     * request from the last path segment of the link.
     */
    fun doVerifyUser(verifyUser: VerifyUserRequest): Single<String> {
        return AuthRepository.doVerifyUser(verifyUser)
    }

    /**
     * Unlike account verification, this needs the user's token; AuthActivity reaches it only when
     * a login state is saved.
     */
    fun verifyUserPhone(token: String, verifyPhoneRequest: VerifyPhoneRequest): Single<String> {
        return AuthRepository.verifyUserPhone(token, verifyPhoneRequest)
    }

    fun doRegisterValidation(registerValidationRequest: RegisterValidationRequest): Single<String> {
        return AuthRepository.doRegisterValidation(registerValidationRequest)
    }

    fun doSignUp(signUpRequest: SignUpRequest): Single<String> {
        return AuthRepository.doSignUp(signUpRequest)
    }

    /**
     * Forgot and reset password take no token, while change password and verification codes below
     * do.
     */
    fun doForgotPassword(forgotPassword: ForgotPasswordRequest): Single<String> {
        return AuthRepository.doForgotPassword(forgotPassword)
    }

    fun doResetPassword(resetPassword: ResetPasswordRequest): Single<String> {
        return AuthRepository.doResetPassword(resetPassword)
    }

    fun doChangePassword(token: String, changePassword: ChangePasswordRequest): Single<String> {
        return AuthRepository.doChangePassword(token, changePassword)
    }

    /**
     * The only call here that goes to ProfileRepository, which formats the token itself.
     */
    fun updateProfile(token: String, editProfileRequest: EditProfileRequest): Single<Profile> {
        return ProfileRepository.updateProfile(token, editProfileRequest)
    }

    /**
     * type is passed through unchecked; any check of its value happens beyond this layer.
     */
    fun sendVerificationCode(token: String, type: String): Single<String> {
        return AuthRepository.sendVerificationCode(token, type)
    }
}
