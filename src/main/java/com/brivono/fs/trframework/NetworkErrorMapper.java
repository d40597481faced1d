/*
 * Turns failed network tasks into TRError values and delivers errors to TRErrorDelegate listeners,
 * catching any exception a delegate throws.
 */
package com.brivono.fs.trframework;

import com.orange.ErrorCodes;
import com.orange.TaskResult;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.json.JSONObject;

public abstract class NetworkErrorMapper {
    /**
     * Picks the error factory from the task's exception. No exception means the body lacked a
     * usable JSON error. A timeout maps to a response failure, and host, socket and SSL failures
     * map to a request failure. Anything else keeps the exception. A failure while building the
     * error yields TRFrameworkErrorUndefined.
     */
    public static TRError mapException(JSONObject jSONObject, TaskResult taskResult) {
        try {
            Exception exception = taskResult.exception;
            if (exception == null) {
                return TRError.fromRequestError("Expected a JSON error body", taskResult, null);
            } else if (exception instanceof SocketTimeoutException) {
                return TRError.fromResponseFailure(taskResult);
            } else if ((exception instanceof UnknownHostException) || (exception instanceof SocketException) || (exception instanceof SSLException)) {
                return TRError.fromRequest(taskResult);
            } else {
                return TRError.fromRequestError("Caught an exception", taskResult, exception);
            }
        } catch (Exception e) {
            return new TRError(TRFrameworkError.TRFrameworkErrorUndefined, e);
        }
    }

    public static void reportUndefinedError(TRFramework.TRErrorDelegate tRErrorDelegate) {
        try {
            throw null;
        } catch (Exception e) {
            int level = ErrorCodes.level;
            notifyError(new TRError(TRFrameworkError.TRFrameworkErrorUndefined, e), tRErrorDelegate);
        }
    }

    /**
     * A null delegate is skipped, and trError is passed on as given, null included.
     */
    public static void notifyError(TRError trError, TRFramework.TRErrorDelegate tRErrorDelegate) {
        if (tRErrorDelegate != null) {
            try {
                tRErrorDelegate.onComplete(trError);
            } catch (Exception unused) {
                int level = ErrorCodes.level;
            }
        }
    }
}
