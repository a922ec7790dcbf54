// Stand-in for Amplituda (success listener).
package com.linc.amplituda.callback;

import com.linc.amplituda.AmplitudaResult;

public interface AmplitudaSuccessListener<T> {
    void onSuccess(AmplitudaResult<T> result);
}
