// Stand-in for the Tencent IM SDK (V2TIM): sticker of a message.
package com.tencent.imsdk.v2;

public class V2TIMFaceElem {
    final int index;
    final byte[] data;

    V2TIMFaceElem(int index, byte[] data) {
        this.index = index;
        this.data = data;
    }

    public int getIndex() {
        return index;
    }

    public byte[] getData() {
        return data;
    }
}
