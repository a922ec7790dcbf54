// Stand-in for Amplituda (amplitudes of one audio source).
package com.linc.amplituda;

import java.util.List;

public class AmplitudaResult<T> {
    private final List<Integer> amplitudes;

    AmplitudaResult(List<Integer> amplitudes) {
        this.amplitudes = amplitudes;
    }

    public List<Integer> amplitudesAsList() {
        return amplitudes;
    }
}
