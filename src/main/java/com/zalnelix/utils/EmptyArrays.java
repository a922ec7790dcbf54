/*
 * Holds shared zero-length arrays in one singleton with a private constructor; only the byte array
 * is exposed, through a getter on INSTANCE.
 */
package com.zalnelix.utils;

public final class EmptyArrays {

    public static final EmptyArrays INSTANCE = new EmptyArrays();

    private static final byte[] emptyByteArray = new byte[0];

    private static final short[] emptyShortArray = new short[0];

    private static final int[] emptyIntArray = new int[0];

    private static final long[] emptyLongArray = new long[0];

    private static final byte[] ubyte = new byte[0];

    private static final short[] ushort = new short[0];

    private static final int[] uint = new int[0];

    private static final long[] ulong = new long[0];

    private static final boolean[] bool = new boolean[0];

    private static final float[] emptyFloatArray = new float[0];

    private static final double[] emptyDoubleArray = new double[0];

    public static final int $stable = 8;

    private EmptyArrays() {
    }

    /**
     * Returns the same instance on every call; a zero-length array has no elements to change, so
     * callers can share it instead of allocating their own.
     */
    public final byte[] getEmptyByteArray() {
        return emptyByteArray;
    }
}
