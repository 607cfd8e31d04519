/*
 * Persists the user's gender, age range and birthday as a syncable row. The two enums are stored
 * by their int value and rebuilt through fromValue on each read. Every profile change, whether
 * through withUserInfo, invoke or setProfile, clears the sync flag, so the row counts as unsent
 * until setSync(true) is called.
 */
package com.zalrobex.user.repository.datasource.sqlite.model

import com.zalrobex.weplansdk.AgeRange
import com.zalrobex.weplansdk.Gender
import com.zalrobex.weplansdk.SyncableUserInfo
import com.zalrobex.weplansdk.UserInfo
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "user_info")
internal class UserInfoEntity : SyncableUserInfo,
    (UserInfo) -> UserInfoEntity {

    @DatabaseField(columnName = "_id", generatedId = true, allowGeneratedIdInsert = true)
    private var id: Int = 0

    /**
     * Defaults to the Unknown code, so a row that was never filled reads back as Gender.Unknown.
     */
    @DatabaseField(columnName = "gender")
    private var genderValue: Int = Gender.Unknown.value

    override val gender: Gender
        get() = Gender.fromValue(genderValue)

    @DatabaseField(columnName = "age_range")
    private var ageRangeValue: Int = AgeRange.Unknown.value

    override val ageRange: AgeRange
        get() = AgeRange.fromValue(ageRangeValue)

    @DatabaseField(columnName = "birthday")
    override var birthday: Int = 0
        private set

    @DatabaseField(columnName = "sync")
    private var sync: Boolean = false

    fun withUserInfo(userInfo: UserInfo): UserInfoEntity =
        apply {
            this.genderValue = userInfo.gender.value
            this.ageRangeValue = userInfo.ageRange.value
            this.birthday = userInfo.birthday

            // New profile data has to be synced again, so the flag is reset even when the values
            // are the same as before.
            this.sync = false
        }

    fun setProfile(gender: Gender, ageRange: AgeRange, birthday: Int) {
        this.genderValue = gender.value
        this.ageRangeValue = ageRange.value
        this.birthday = birthday

        this.sync = false
    }

    override fun invoke(userInfo: UserInfo): UserInfoEntity {
        return withUserInfo(userInfo)
    }

    override fun setSync(sync: Boolean) {
        this.sync = sync
    }

    override fun isSync(): Boolean {
        return this.sync
    }
}
