package com.tn.lib.widget.toast.core

import android.widget.Toast
import com.blankj.utilcode.util.Utils

/** Toasts of the other version's screens, on the application context. */
class ToastUtil {
    companion object {
        @JvmStatic
        fun show(text: String) {
            Toast.makeText(Utils.getApp(), text, Toast.LENGTH_LONG).show()
        }

        @JvmStatic
        fun showShort(text: String) {
            Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show()
        }
    }
}
