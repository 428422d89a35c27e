/*
 * Carries the old password, the new password and its confirmation, all nullable, while the client
 * id and secret default to fixed values.
 */
package com.ralbelor.yetiairlines.feature.shared.model.request.auth.changePassword

data class ChangePasswordRequest(val oldPassword: String?,
                                 val newPassword: String?,
                                 val confirmPassword: String?,
                                 val clientId: Int = 2,
                                 val clientSecret: String = "YOUR_CLIENT_SECRET")
