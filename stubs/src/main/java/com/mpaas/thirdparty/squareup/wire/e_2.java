// Stand-in for the mPaaS SDK's bundled protobuf runtime (message base class, with the field label and data type enums).
package com.mpaas.thirdparty.squareup.wire;

public abstract class e_2 {
    public enum b_2 {
        MESSAGE
    }

    public enum c_2 {
        OPTIONAL
    }
}
