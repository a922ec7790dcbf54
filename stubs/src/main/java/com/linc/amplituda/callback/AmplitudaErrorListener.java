// Stand-in for Amplituda (error listener).
package com.linc.amplituda.callback;

import com.linc.amplituda.exceptions.AmplitudaException;

public interface AmplitudaErrorListener {
    void onError(AmplitudaException exception);
}
