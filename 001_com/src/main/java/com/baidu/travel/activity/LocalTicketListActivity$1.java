package com.baidu.travel.activity;

/**
 * This class has no members, so it carries no state or behavior.
 */
class LocalTicketListActivity$1 {
}
