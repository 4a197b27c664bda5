/*
 * Wraps the Gson parse of a gallery's data object. The text is read as PhotoData and set on a
 * GalleryAllPhoto built here, so data is the only field filled.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * The photos of an online gallery (Gson from the request's "data": {"photos":[...]}).
 */
public class GalleryAllPhoto implements Serializable {
    private static final long serialVersionUID = 1L;

    public PhotoData data;

    /** The gallery of content; a body that does not parse throws. */
    public static GalleryAllPhoto fromJson(String content) {
        GalleryAllPhoto gallery = new GalleryAllPhoto();
        // Nothing is caught here, so a JsonSyntaxException reaches the caller. Null content leaves
        // data null, while the gallery itself is still returned.
        gallery.data = new Gson().fromJson(content, PhotoData.class);
        return gallery;
    }

    public static class PhotoData implements Serializable {
        private static final long serialVersionUID = 1L;
        public PhotoItem[] photos;
    }

    public static class PhotoItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public String puid;
        public String url;
        public String url_small;
    }
}
