// Stand-in for a CraftAR error: what went wrong.
package com.craftar;

public class CraftARError extends Exception {
    CraftARError(String message) {
        super(message);
    }
}
