/*
 * Result callback with one success method and two failure overloads, one of which also carries a
 * URL.
 */
package com.fennono.ui.interfaces;

public interface UIListener {
    void onUISuccess();
    void onUIFailure(int errorEvent);
    void onUIFailure(int errorEvent,String url);
}
