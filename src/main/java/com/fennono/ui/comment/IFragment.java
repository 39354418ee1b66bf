package com.fennono.ui.comment;

public interface IFragment {
    void callback(int index, int num);
}
