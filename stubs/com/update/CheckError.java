/* Stand-in for the update library's CheckError: why a check found no update. */
package com.update;

public class CheckError {
    private final String errorMsg;

    CheckError(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
