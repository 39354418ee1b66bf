/*
 * View contract for image browsing: takes a string list with a start position and exposes its
 * context and incoming intent.
 */
package com.fennono.ui.interfaces;

import android.content.Context;
import android.content.Intent;

import java.util.List;

public interface ImageBrowseView {
    void  setImageBrowse(List<String> imgUrlList,int pos);
    Context getMyContext();
    Intent  getDataIntent();
}
