/*
 * Listener for compose job events; only onComposeStart has an empty default body.
 */
package com.galviza.lannetro;

public interface ComposeCallBack {
  default void onComposeStart(String jobId) {
  }

  void onComposeProgress(int progress);

  void onComposeCompleted();

  void onComposeError(String jobId, int errorCode);
}
