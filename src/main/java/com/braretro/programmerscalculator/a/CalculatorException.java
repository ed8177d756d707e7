/*
 * A checked exception that carries a BillingResult, either built from a response code and message
 * or passed in directly. Its message is taken from that result, and an optional cause is passed to
 * Exception.
 */
package com.braretro.programmerscalculator.a;

public class CalculatorException extends Exception {

    BillingResult info;


    public CalculatorException(int response, String message) {
        this(new BillingResult( response, message));
    }
    public CalculatorException(int response, String message,  Exception e) {
        this(new BillingResult( response, message), e);
    }

    public CalculatorException(BillingResult info) {
        this(info, null);
    }
    public CalculatorException(BillingResult info, Exception e) {
        super(info.getMessage(), e);
        this.info = info;
    }
    public BillingResult getInfo() {
        return this.info;
    }
}
