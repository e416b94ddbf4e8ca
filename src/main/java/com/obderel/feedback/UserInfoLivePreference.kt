/*
 * Saves a user's phone and email under separate keys in a private preferences file and reads both
 * back together as a UserInfo, so each save changes only one field.
 */
package com.obderel.feedback

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.obderel.feedback.bean.UserInfo

const val USER_INFO = "user_info"
const val KEY_PHONE = "key_phone"
const val KEY_EMAIL = "key_email"

fun Context.getUserInfoPreferences(): SharedPreferences = getSharedPreferences(USER_INFO, Context.MODE_PRIVATE)

/**
 * A key that was never saved, or reads as null, comes back as an empty string.
 */
fun SharedPreferences.getValueFromPreferences(): UserInfo = UserInfo(
    getString(KEY_PHONE, "") ?: "",
    getString(KEY_EMAIL, "") ?: ""
)

fun SharedPreferences.savePhone(phone: String) =
    edit {
        putString(KEY_PHONE, phone)
    }

fun SharedPreferences.saveEmail(email: String) =
    edit {
        putString(KEY_EMAIL, email)
    }
