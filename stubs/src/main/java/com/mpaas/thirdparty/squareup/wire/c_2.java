// Stand-in for the mPaaS SDK's bundled protobuf runtime (a message extension).
package com.mpaas.thirdparty.squareup.wire;

public final class c_2 {
}
