/*
 * Every property setter ends with save(), which turns the whole object into JSON with Gson and
 * writes it to private preferences. It writes only when the object is the shared current user, so
 * copies never write. getInstance() builds that user once under a class lock, and the login, VIP
 * and binding checks all read it.
 */
package com.lib.wd.bean

import analytics.AnalyticsManager
import android.content.Context
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * The user from the server. The one returned by getInstance() is the current user: it is read
 * from the "user_data" preferences on first use and written back on every change, so a restart
 * keeps the login. A userId of -1 with an empty token means signed out.
 */
class UserData : BaseBean() {

    var userId: Long = -1L
        set(value) { field = value; save() }
    var userName: String? = ""
        set(value) { field = value; save() }
    var token: String? = ""
        set(value) { field = value; save() }
    var headUrl: String? = ""
        set(value) { field = value; save() }
    var vipLevel: Int = 0
        set(value) { field = value; save() }
    /**
     * Gson reads and writes this field under the key authZfb instead of the field name isAuthZfb.
     */
    @field:SerializedName("authZfb")
    var isAuthZfb: Boolean = false
        set(value) { field = value; save() }
    var vipStrategyImgUrl: String? = ""
        set(value) { field = value; save() }
    var payMethodId: Int = 0
        set(value) { field = value; save() }
    var vipContent: String? = ""
        set(value) { field = value; save() }
    /** 0 nothing bound, 1 phone, 2 Alipay. */
    var thirdPartyAuth: Int = 0
        set(value) { field = value; save() }
    var userNickName: String? = ""
        set(value) { field = value; save() }
    var vipDayRemain: String? = ""
        set(value) { field = value; save() }
    var hs_bd_did: String? = ""
        set(value) { field = value; save() }
    var csj_bd_did: String? = ""
        set(value) { field = value; save() }

    /** 1 for a user who has never bought anything. */
    private var newUser: Int = 0

    fun isNewUser(): Int = newUser

    fun setNewUser(newUser: Int) {
        this.newUser = newUser
        save()
    }

    private fun save() {
        // Only the shared instance persists, so a UserData filled in by a caller through its
        // setters cannot overwrite the stored login.
        if (this !== current) {
            return
        }
        // With no context yet, the change stays in memory and is gone after a restart.
        val context = AnalyticsManager.getInstance().getContext() ?: return
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(KEY_USER, Gson().toJson(this))
            .apply()
    }

    companion object {
        private const val PREFS_NAME = "user_data"
        private const val KEY_USER = "current_user"

        @Volatile
        private var current: UserData? = null

        @JvmStatic
        fun getInstance(): UserData {
            // This path takes no lock; @Volatile makes a user published by another thread visible
            // here.
            current?.let { return it }
            synchronized(UserData::class.java) {
                // Checked again under the lock so two first callers don't both load. Whatever
                // load() returns stays current for the process, even a blank user made when there
                // was no context.
                val user = current ?: load()
                current = user
                return user
            }
        }

        @JvmStatic
        fun isLogin(): Boolean {
            val user = getInstance()
            // Both parts are needed: userId 5 with an empty token, or a token with userId -1,
            // counts as signed out.
            return user.userId > 0 && !user.token.isNullOrEmpty()
        }

        @JvmStatic
        fun isVip(): Boolean = isLogin() && getInstance().vipLevel > 0

        /**
         * True once the account is bound to a phone number or an Alipay account.
         */
        @JvmStatic
        fun isBinding(): Boolean = isLogin() && getInstance().thirdPartyAuth > 0

        /**
         * Falls back to a blank signed-out user when there is no context, nothing is stored, or
         * the JSON can't be parsed or is null.
         */
        private fun load(): UserData {
            val context = AnalyticsManager.getInstance().getContext() ?: return UserData()
            val json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_USER, null) ?: return UserData()
            return try {
                Gson().fromJson(json, UserData::class.java) ?: UserData()
            } catch (e: Exception) {
                UserData()
            }
        }
    }
}
