package com.cs.bd.caller.phone;

/**
 * Drops a call state that repeats the last one passed for the same number.
 */
public class CallStateFilter {
    private String lastNumber;
    /**
     * No state equals -1 before the first call, so the first call is never filtered.
     */
    private int lastState = -1;

    /**
     * @return true when the state repeats the last one of this number, which is then dropped
     */
    public boolean shouldFilter(String number, int state) {
        // A null number throws here.
        if (state == lastState && number.equals(lastNumber)) {
            return true;
        }
        lastNumber = number;
        lastState = state;
        return false;
    }
}
