package com.baidu.ai.edge.core.base;

/**
 * Stand-in for the Baidu edge SDK's call exception (not served): a BaseException raised when a
 * config or a device call fails.
 */
public class CallException extends BaseException {

    public CallException(int errorCode, String message) {
        super(errorCode, message);
    }

    public CallException(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }
}
