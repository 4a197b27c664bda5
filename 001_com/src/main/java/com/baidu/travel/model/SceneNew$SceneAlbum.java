package com.baidu.travel.model;

import java.io.Serializable;

/**
 * Picture album. pics_count is a string, so read it through getPicsCount.
 */
public class SceneNew$SceneAlbum implements Serializable {
    private static final long serialVersionUID = 2969344992347486607L;
    public String aid;
    public String pics_count;
    public SceneNew$AlbumItem[] pic_list;

    /**
     * Returns null for a null album. An album with no pictures gets a null pic_list, not an empty
     * array. Example: count 12 becomes pics_count "12".
     */
    public static SceneNew$SceneAlbum fromAlbum(Album album) {
        SceneNew$SceneAlbum result = null;
        if(album != null){
            result = new SceneNew$SceneAlbum();
            result.aid = album.id;
            result.pics_count = "" + album.count;
            if(album.pictures != null && album.pictures.length > 0) {
                result.pic_list = new SceneNew$AlbumItem[album.pictures.length];
                for(int i = 0; i < result.pic_list.length; i++) {
                    SceneNew$AlbumItem item = new SceneNew$AlbumItem();
                    Picture pic = album.pictures[i];
                    item.pic_url = pic.url;
                    if(pic.isCover) {
                        item.is_cover = 1;
                    } else {
                        item.is_cover = 0;
                    }
                    item.ext = new SceneNew$AlbumDesc();
                    item.ext.title = pic.title;
                    item.ext.desc = pic.desc;
                    result.pic_list[i] = item;
                }
            } else {
                result.pic_list = null;
            }
        }
        return result;
    }

    /**
     * Null items are skipped without shifting the size. With 3 items and the middle one null, the
     * result is {url0, url2, null}.
     */
    public String[] toUrlArray(){
        String[] urlArray = null;
        if(pic_list != null && pic_list.length > 0){
            urlArray = new String[pic_list.length];
            int k = 0;
            for(SceneNew$AlbumItem item : pic_list){
                if(item != null){
                    urlArray[k++] = item.pic_url;
                }
            }
        }
        return urlArray;
    }

    /**
     * Returns a one-slot array, or null when there are no pictures. The slot stays null if the
     * first item is null.
     */
    public String[] getFirstPic(){
        String[] picArray = null;
        if(pic_list != null && pic_list.length > 0){
            picArray = new String[1];
            SceneNew$AlbumItem item = pic_list[0];
            if(item != null){
                picArray[0] = item.pic_url;
            }
        }
        return picArray;
    }

    /**
     * Missing titles become "" so each title stays at the same index as its picture.
     */
    public String[] getTitleArray(){
        String[] titleArray = null;
        if(pic_list != null && pic_list.length > 0){
            titleArray = new String[pic_list.length];
            int i = 0;
            for(SceneNew$AlbumItem item : pic_list){
                if(item.ext != null && item.ext.title != null){
                    titleArray[i++] = item.ext.title;
                } else {
                    titleArray[i++] = "";
                }
            }
        }
        return titleArray;
    }

    /**
     * A null or non-numeric pics_count gives 0, since Integer.parseInt throws
     * NumberFormatException for both.
     */
    public int getPicsCount() {
        int count = 0;
        try {
            count = Integer.parseInt(pics_count);
        } catch (NumberFormatException e) {
        }
        return count;
    }
}
