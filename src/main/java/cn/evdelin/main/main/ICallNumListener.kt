package cn.evdelin.main.main

/** Calls the number after the call-count tips were confirmed. */
interface ICallNumListener {
    fun onConfirm(numStr: String)
}
