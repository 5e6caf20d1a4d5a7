package com.craftar;

/** Stand-in for a CraftAR error: what went wrong. */
public class CraftARError extends Exception {
    CraftARError(String message) {
        super(message);
    }
}
