/*
 * Runs one Retrofit request per instance and reports its progress through LiveData. Construction
 * builds the call with createCall, posts LOADING, then enqueues it; the callback turns the
 * response into a SUCCESS, EMPTY or error resource, passing bodies through convertResponse. All
 * states go through postResult.
 */
package com.uc.platform.framework.net.fetch

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.uc.platform.framework.net.livedata.Resource
import com.uc.platform.framework.net.livedata.Status

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/*
 * 网络请求的封装类，请求结果通过LiveData返回
 */
abstract class NetworkBoundResource<ResultType, RequestType> @MainThread constructor() {

    private val resultLiveData = MutableLiveData<Resource<ResultType>>()

    init {
        // createCall runs during base-class construction, before any subclass property
        // initializers.
        val remoteCall = createCall()
        postResult(Resource(Status.LOADING, null, null))
        remoteCall.enqueue(object:Callback<RequestType>{
            override fun onResponse(call: Call<RequestType>, response: Response<RequestType>) {
                if(response.isSuccessful) {
                    val requestType = response.body()
                    // A null body or a 204 code counts as EMPTY, even on success.
                    if(requestType != null && response.code() != 204) {
                        val resultType = convertResponse(requestType)
                        postResult(Resource(Status.SUCCESS, resultType, null))
                    } else {
                        postResult(Resource(Status.EMPTY, null, "content is empty."))
                    }
                } else {
                    postResult(Resource.error(response.message()))
                }

            }

            override fun onFailure(call: Call<RequestType>, t: Throwable) {
                // Transport failures become errors, falling back to fixed text when the throwable
                // has no message.
                postResult(Resource.error(t.message?:"unknown error"))
            }
        })

    }


    @MainThread
    internal fun postResult(resource: Resource<ResultType>) {
        // Setting only on change keeps observers from being re-notified with an equal resource.
        if(resultLiveData.value != resource) {
            resultLiveData.value = resource
        }
    }

    fun getResultLiveData():LiveData<Resource<ResultType>> = resultLiveData

    /**
     * different data structure convert
     */
    @WorkerThread
    protected abstract fun convertResponse(responseType: RequestType): ResultType

    /**
     * create request
     */
    @MainThread
    protected abstract fun createCall(): Call<RequestType>
}
