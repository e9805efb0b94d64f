package com.uc.platform.framework.net.livedata

/**
 * State of a [Resource] load.
 */
enum class Status {
    SUCCESS,
    ERROR,
    LOADING,
    EMPTY
}
