/*
 * Generic envelope whose data type T is chosen per API method in RetrofitClient. The flag keeps
 * the API's spelling sucess, so renaming the field or its accessors would stop fastjson from
 * reading it.
 */
package com.galroren.yyzzj.retrofit.response;

/**
 * The envelope of every API answer: {"sucess": .., "message": .., "data": ..}.
 */
public class ApiResult<T> {
    private boolean sucess;
    private String message;
    private T data;

    public boolean isSucess() {
        return sucess;
    }

    public void setSucess(boolean sucess) {
        this.sucess = sucess;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
