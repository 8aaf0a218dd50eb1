/*
 * Three plain enum constants, with no fields or methods of their own.
 */
package cn.evdelin.service;

public enum CallReconnectionState {
    PROGRESS, SUCCESS, FAILED
}
