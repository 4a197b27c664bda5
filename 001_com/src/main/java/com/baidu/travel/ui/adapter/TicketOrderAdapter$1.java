package com.baidu.travel.ui.adapter;

/**
 * Declares no fields, constructors or methods.
 */
class TicketOrderAdapter$1 {
}
