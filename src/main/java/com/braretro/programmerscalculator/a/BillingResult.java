/*
 * Holds a response code and a message; isSuccess and isFailure both depend only on the code, so
 * every nonzero code counts as a failure.
 */
package com.braretro.programmerscalculator.a;

/**
 * The outcome of a billing call: a response code, 0 for success, and a message.
 */
public class BillingResult {

    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return message;
    }
}
