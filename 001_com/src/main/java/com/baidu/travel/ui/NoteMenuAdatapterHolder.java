/*
 * Caches one menu row's index and title views and the catalogue pid that a click on that row
 * loads.
 */
package com.baidu.travel.ui;

import android.widget.TextView;

public class NoteMenuAdatapterHolder {
    final NoteMenuAdatapter adapter;
    TextView index;
    TextView name;
    String pid;

    public NoteMenuAdatapterHolder(NoteMenuAdatapter adapter) {
        this.adapter = adapter;
    }
    
}
