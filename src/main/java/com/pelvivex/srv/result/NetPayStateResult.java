/*
 * Reports only whether an online payment succeeded; it is false until set.
 */
package com.pelvivex.srv.result;

public class NetPayStateResult {
    public boolean paySuccess = false;
}
