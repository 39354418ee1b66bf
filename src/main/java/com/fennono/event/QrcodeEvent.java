package com.fennono.event;

/**
 * 二维码事件
 */

public class QrcodeEvent {
}
