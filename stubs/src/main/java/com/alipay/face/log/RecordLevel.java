// Stand-in for the mPaaS ZOLOZ face SDK (event log level).
package com.alipay.face.log;

public enum RecordLevel {
    LOG_DEBUG, LOG_ERROR
}
