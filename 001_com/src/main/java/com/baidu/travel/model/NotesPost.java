/*
 * Data model of one note post: its pid, type, route and list text, plus an ordered list of cells.
 * Each cell is a text, image or title cell, and its setters return the cell for chaining.
 */
package com.baidu.travel.model;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.baidu.travel.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NotesPost {
    public String pid;
    public int typeId;// 0 Route 1 Food 2 Hotel 3 other
    public String route;
    public String[] steps;
    public String[] hotels;
    public String[] costs;
    /**
     * Starts empty on construction, so callers can append without a null check.
     */
    public List<PostCell> cells;
    public long createTime;
    public long updateTime;

    public NotesPost() {
        cells = new ArrayList<PostCell>();
    }

    /**
     * type holds one of the TYPE_ constants.
     */
    public static class PostCell {
        public static final int TYPE_TEXT = 0;
        public static final int TYPE_IMAGE = 1;
        public static final int TYPE_EMPTY = 2;

        public String pid;
        public int type;

        public PostCell setPid(String pid) {
            this.pid = pid;
            return this;
        }
    }

    public static class ImageCell extends PostCell {

        /**
         * Overrides narrow the return type so a chain that starts with setPid can go on to
         * ImageCell setters.
         */
        @Override
        public ImageCell setPid(String pid) {
            super.setPid(pid);
            return this;
        }

        public String picTitle;
        public String picId;
        public String picUrl;
        public String picLargeUrl;
        public int picWidth;
        public int picHeight;
        public String picLocation;

        public ImageCell setPicTitle(String picTitle) {
            this.picTitle = picTitle;
            return this;
        }

        public ImageCell setPicId(String picId) {
            this.picId = picId;
            return this;
        }

        public ImageCell setPicUrl(String picUrl) {
            this.picUrl = picUrl;
            return this;
        }

        public ImageCell setPicLargeUrl(String picLargeUrl) {
            this.picLargeUrl = picLargeUrl;
            return this;
        }

        /**
         * Both values must parse, or both end up 0: ("640", "abc") sets the width to 640, then the
         * height fails and the width is reset. A null string also throws and is caught here.
         */
        public ImageCell setPicSize(String picWidth, String picHeight) {
            try {
                this.picWidth = Integer.parseInt(picWidth);
                this.picHeight = Integer.parseInt(picHeight);
            } catch (Exception e) {
                e.printStackTrace();
                this.picWidth = 0;
                this.picHeight = 0;
            }
            return this;
        }

        public ImageCell setPicLocation(String picLocation) {
            this.picLocation = picLocation;
            return this;
        }

    }

    public static class TextCell extends PostCell {

        @Override
        public TextCell setPid(String pid) {
            super.setPid(pid);
            return this;
        }

        public String content;
        /**
         * Set when a blank text was appended, so the next non-blank text is preceded by an empty
         * line.
         */
        public boolean addBreakLineOnNextAppend;

        public TextCell setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * Adds text as a new line. With content "a", appending "  " only sets the flag, then
         * appending "b" gives "a\n\nb". When content is empty, text replaces it as is, even if
         * blank.
         */
        public TextCell appendContent(String text) {
            text = StringUtils.nullToEmpty(text);

            if (TextUtils.isEmpty(content)) {
                setContent(text);
            } else if (!TextUtils.isEmpty(text.trim())) {
                if (addBreakLineOnNextAppend) {
                    content += "\n";
                    addBreakLineOnNextAppend = false;
                }
                content += ("\n" + text);
            } else {
                addBreakLineOnNextAppend = true;
            }

            return this;
        }
    }

    /**
     * Heading cell carrying a title and an already-styled route.
     */
    public static class TitleCell extends PostCell {

        @Override
        public TitleCell setPid(String pid) {
            super.setPid(pid);
            return this;
        }
        public String title;
        public SpannableStringBuilder route;

        public TitleCell setTitle(String title) {
            this.title = title;
            return this;
        }

        public TitleCell setRoute(SpannableStringBuilder route) {
            this.route = route;
            return this;
        }
    }
}
