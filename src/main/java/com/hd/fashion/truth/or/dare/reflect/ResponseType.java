package com.hd.fashion.truth.or.dare.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic type for the parser: new ResponseType<X>() {}.getType() is X.
 */
public abstract class ResponseType<T> {
    public Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
