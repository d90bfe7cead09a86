/*
 * View contract under which a view is handed its presenter of type T.
 */
package com.galroren.yyzzj.base;

public interface BaseView<T> {
    void attachPresenter(T presenter);
}
