/*
 * Presenter contract with a single start method that takes no arguments and returns nothing.
 */
package com.galroren.yyzzj.base;

public interface BasePresenter {
    void start();
}
