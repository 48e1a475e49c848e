/*
 * Shared do-nothing Runnable for calls that need a callback but have no work to do.
 */
package com.ralsaren.cn.ui.itbar

internal class EmptyRunnable : Runnable {

    companion object {
        val instance = EmptyRunnable()
    }

    override fun run() {
    }
}
