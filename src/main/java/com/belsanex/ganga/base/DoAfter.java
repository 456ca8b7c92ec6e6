package com.belsanex.ganga.base;

/**
 * Told once an order has been created, or that it could not be.
 */
public interface DoAfter {
    void afterSuccess(SFOrder order);

    void afterFailed(String msg, Exception e);
}
