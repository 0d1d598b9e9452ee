/*
 * One no-argument callback; implementers rebind their list data in onUpdateList.
 */
package com.dorronor.waimai.home.fragment

/**
 * Told when a page is shown again, so a module's list can be bound afresh.
 */
interface UpdateListListener {
    fun onUpdateList()
}
