// Stand-in for Amplituda (outcome of processing, handed to the listeners).
package com.linc.amplituda;

import com.linc.amplituda.callback.AmplitudaErrorListener;
import com.linc.amplituda.callback.AmplitudaSuccessListener;
import com.linc.amplituda.exceptions.AmplitudaException;

public class AmplitudaProcessingOutput<T> {
    private final AmplitudaResult<T> result;
    private final AmplitudaException error;

    AmplitudaProcessingOutput(AmplitudaResult<T> result, AmplitudaException error) {
        this.result = result;
        this.error = error;
    }

    public void get(AmplitudaSuccessListener<T> successListener, AmplitudaErrorListener errorListener) {
        if (error != null) errorListener.onError(error);
        else successListener.onSuccess(result);
    }
}
