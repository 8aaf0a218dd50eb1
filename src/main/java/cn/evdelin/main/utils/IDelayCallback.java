package cn.evdelin.main.utils;

/** The round trip NetUtils measured, in ms (0 when it failed). */
public interface IDelayCallback {
    void onDelay(Long delay);
}
