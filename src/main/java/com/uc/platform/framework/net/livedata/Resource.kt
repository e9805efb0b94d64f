/*
 * Holds a result status with optional data and message; the error factory returns an ERROR result
 * whose data is null.
 */
package com.uc.platform.framework.net.livedata

data class Resource<out T>(
    val status: Status,
    val data: T?,
    val message: String?
) {

    companion object Factory {
        fun <T> error(msg: String): Resource<T> {
            return Resource(Status.ERROR, null, msg)
        }
    }
}
