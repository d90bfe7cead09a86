package com.galroren.yyzzj.retrofit.response;

import com.galroren.yyzzj.retrofit.exception.NetException;

import rx.Subscriber;

/**
 * Hands each API answer to onResult and any failure of the call to onError.
 */
public abstract class ResponseCallback<T> extends Subscriber<ApiResult<T>> {

    public abstract void onResult(ApiResult<T> result);

    public abstract void onError(NetException e);

    @Override
    public void onNext(ApiResult<T> result) {
        onResult(result);
    }

    @Override
    public void onError(Throwable e) {
        onError(new NetException(e));
    }

    @Override
    public void onCompleted() {
    }
}
