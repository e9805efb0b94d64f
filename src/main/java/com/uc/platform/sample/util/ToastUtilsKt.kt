/*
 * Shows a short toast with the message in the given context. A null message shows nothing.
 */
@file:JvmName("ToastUtilsKt")

package com.uc.platform.sample.util

import android.content.Context
import android.widget.Toast

fun showToast(context: Context, message: String?) {
    message?.let {
        val toast = Toast.makeText(context, it, Toast.LENGTH_SHORT)
        toast.show()
    }
}
