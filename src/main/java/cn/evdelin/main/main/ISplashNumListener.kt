/*
 * Callback pair with one method for confirming and one for cancelling.
 */
package cn.evdelin.main.main

interface ISplashNumListener {
    fun onConfirm()
    fun onCancel()
}
