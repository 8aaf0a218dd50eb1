/*
 * Three plain enum constants, with no fields or methods of their own.
 */
package cn.evdelin.service;

public enum MediaState {
    LOCAL_MUTE, LOCAL_HOLD, SPEAKER_PHONE
}
