/* Stand-in for iFlytek's speech SDK (not rebuilt here): the result code its callers compare with. */
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
}
