package com.uc.base.net.core;

import java.util.List;

/**
 * The result of a request, with the args given to the builder.
 */
public interface NetListener<R> {
    void onSuccess(R result, List<Object> args);

    void onError(ErrorResponse errorResponse, List<Object> args);
}
