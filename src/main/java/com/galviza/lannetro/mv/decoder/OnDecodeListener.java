/*
 * Receives a decode failure as an integer error code.
 */
package com.galviza.lannetro.mv.decoder;

public interface OnDecodeListener {
    void onFailed(int errorCode);
}
