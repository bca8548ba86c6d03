/*
 * Adds profile fields to HHUser; @JvmField fields are plain Java fields, with no getters or
 * setters.
 */
package com.galmenix.app.patient.haier.module.user.entity

import com.galmenix.android.sdk.module.user.HHUser

open class User : HHUser() {

    var aidUuid: Long = 0 // 用户唯一id

    @JvmField
    var product: Product? = null // 绑定产品

    @JvmField
    var name: String? = null

    @JvmField
    var sex: String? = null

    var isMember: Boolean = false  //是否是健康（家庭）成员

    /**
     *记住医生id
     */
    var appointDoctorId: String? = null

    @JvmField
    var age: String? = null

    var height: String? = null
}
