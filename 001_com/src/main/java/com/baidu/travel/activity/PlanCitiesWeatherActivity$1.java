package com.baidu.travel.activity;

/**
 * Empty class with no fields or methods, holding no state.
 */
class PlanCitiesWeatherActivity$1 {}
