/*
 * Two Gson shapes of the same album list that differ only in the key name, list or albums, so a
 * reader can try both when loading a stored file.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The draft albums as stored in their file (Gson): the albums under "list"; an older file keeps
 * them under "albums" (PictureAlbumList2).
 */
public class PictureAlbumList implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<PictureAlbumAbstract> list;

    public static class PictureAlbumList2 implements Serializable {
        private static final long serialVersionUID = 1L;

        public ArrayList<PictureAlbumAbstract> albums;
    }
}
