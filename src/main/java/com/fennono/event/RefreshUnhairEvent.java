package com.fennono.event;

/**
 * 刷新事件
 */

public class RefreshUnhairEvent {
}
