// Stand-in for the mPaaS SDK's bundled protobuf runtime (an enum constant with its wire value).
package com.mpaas.thirdparty.squareup.wire;

public interface h_2 {
    int getValue();
}
