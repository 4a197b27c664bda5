package com.baidu.travel.model;

/**
 * Public data fields; type is a plain int with no checks.
 */
public class FootprintSearchModel$FootItem {
        public String sid;
        public String sname;
        public int type;
    }
