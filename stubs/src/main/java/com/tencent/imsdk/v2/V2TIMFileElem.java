// Stand-in for the Tencent IM SDK (V2TIM): file of a message; the file stays where it is.
package com.tencent.imsdk.v2;

public class V2TIMFileElem {
    final String path;
    final String fileName;

    V2TIMFileElem(String path, String fileName) {
        this.path = path;
        this.fileName = fileName;
    }
}
