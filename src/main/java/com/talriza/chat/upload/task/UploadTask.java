package com.talriza.chat.upload.task;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * A piece of upload work that the screen that started it can cancel.
 */
public class UploadTask extends FutureTask<Boolean> {

    public UploadTask(Callable<Boolean> work) {
        super(work);
    }
}
