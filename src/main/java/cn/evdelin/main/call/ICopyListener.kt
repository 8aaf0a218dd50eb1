package cn.evdelin.main.call

/** The paste popup's paste. */
interface ICopyListener {
    fun onCopy()
}
