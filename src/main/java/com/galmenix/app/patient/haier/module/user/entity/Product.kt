/*
 * Holds a service product's prices, status and expiry as Serializable data, deriving the price to
 * show and the whole days left.
 */
package com.galmenix.app.patient.haier.module.user.entity

import android.text.TextUtils
import java.io.Serializable

class Product : Serializable {

    var vip: Boolean = false

    var discountPrice: Float = 0.toFloat()
    var productPrice: Float = 0.toFloat()
    var productServiceId: Int = 0
    var productServiceName: String? = null
    var productStatusEnum: String? = null
    var vipTips: String? = null
    var expireTime: Long = 0
    var content: String? = null

    /**
     * The status string is null-safe here: a null productStatusEnum gives false.
     */
    val isExp: Boolean
        get() = TextUtils.equals("exp", productStatusEnum)

    val isUnbegin: Boolean
        get() = TextUtils.equals("unbegin", productStatusEnum)

    /**
     * 获取价格
     */
    val price: Float
        get() = if (discountPrice > 0) {
            // Only a positive discount wins; a discount of 0 with productPrice 99 gives 99.
            discountPrice
        } else {
            productPrice
        }

    /**
     * Whole days left until expireTime, or 0 once expired.
     */
    val expireDates: Int
        get() {
            val left = expireTime - System.currentTimeMillis()
            // Division truncates: 36 hours left gives 1, and under one second left or already
            // expired gives 0.
            val dates = if (left / 1000 > 0) left / 1000 / (24 * 60 * 60) else 0L
            return dates.toInt()
        }
}
