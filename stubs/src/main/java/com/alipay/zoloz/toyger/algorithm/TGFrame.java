// Stand-in for the mPaaS ZOLOZ face SDK (camera frame handed to native code).
package com.alipay.zoloz.toyger.algorithm;

public class TGFrame {
}
