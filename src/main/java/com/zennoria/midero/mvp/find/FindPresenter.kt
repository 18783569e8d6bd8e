/*
 * Builds a fixed two-entry OnlineStore list in memory, each entry with a name, an address and a
 * drawable icon, and hands it to the view in one call.
 */
package com.zennoria.midero.mvp.find

import com.zennoria.midero.R
import com.zennoria.midero.entity.OnlineStore

class FindPresenter(val view: FindContract.View) : FindContract.Presenter {

    init {
        // Attaches itself to the view so that the view can call back into it later.
        view.presenter = this
    }

    override fun getOnlineStoreList() {
        val list = ArrayList<OnlineStore>()
        val onlineStore = OnlineStore()
        onlineStore.name = "各国组织机构简介"
        onlineStore.address = "http://www.site.example/news?page=1&q=13"
        onlineStore.icon = R.drawable.e7
        list.add(onlineStore)
        val onlineStore2 = OnlineStore()
        onlineStore2.name = "纸质中英法规推荐"
        onlineStore2.address = "https://shop.example"
        onlineStore2.icon = R.drawable.ew
        list.add(onlineStore2)
        view.showOnlineStoreList(list)
    }
}
