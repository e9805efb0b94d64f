package com.uc.platform.sample.main.data.model

import android.app.Activity

/**
 * @Description: 调试的model
 *
 */
data class CaseItem(val id: Int, val description: String, val activityClazz: Class<out Activity>)
