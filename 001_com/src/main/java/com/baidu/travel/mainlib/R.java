package com.baidu.travel.mainlib;

public final class R {
}
