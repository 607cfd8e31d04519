// A stand-in for the Monedata SDK: no Monedata service behind it. initialize only records that
// the app asked for it and reports the SDK as not ready (nothing is collected or sent).
package io.monedata

import android.content.Context

object Monedata {
    @Volatile
    private var initialized = false

    @JvmStatic
    fun initialize(context: Context, assetKey: String, consent: Boolean, listener: ((Boolean) -> Unit)? = null) {
        initialized = true
        listener?.invoke(false)
    }
}
