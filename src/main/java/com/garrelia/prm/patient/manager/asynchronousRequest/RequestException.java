/*
 * An exception that carries an optional ResultCode alongside its message.
 */
package com.garrelia.prm.patient.manager.asynchronousRequest;

import app.auth.ResultCode;

public class RequestException extends Exception {

    public ResultCode status;

    /**
     * The no-argument form marks a cancellation.
     */
    public RequestException() {
        super(ResultCode.CANCELLED.toString());
        this.status = ResultCode.CANCELLED;
    }

    /**
     * This form leaves status null.
     */
    public RequestException(String detailMessage) {
        super(detailMessage);
    }
}
