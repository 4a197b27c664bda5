package com.baidu.travel.ui;
