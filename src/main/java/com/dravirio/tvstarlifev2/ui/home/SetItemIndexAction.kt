/*
 * Callback that passes its fixed index to vm.setItemIndex.
 */
package com.dravirio.tvstarlifev2.ui.home

internal class SetItemIndexAction(
    private val vm: HomeViewModel,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        vm.setItemIndex(index)
    }
}
