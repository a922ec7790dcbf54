// Stand-in for Amplituda (how many amplitudes to keep per second of audio).
package com.linc.amplituda;

public class Compress {
    final int samplesPerSecond;

    private Compress(int samplesPerSecond) {
        this.samplesPerSecond = samplesPerSecond;
    }

    public static Compress withParams(int type, int preferredSamplesPerSecond) {
        return new Compress(Math.max(1, preferredSamplesPerSecond));
    }
}
