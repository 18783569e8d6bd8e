/*
 * Shows a grid of category flags above a list of categories and their subcategories, and keeps the
 * two in step in both directions. MainPresenter is created in init, binds itself as presenter, and
 * fills both lists through showCategoryFlag and showTermBook. It also supplies positionMap through
 * initItemPosition, so tapping a flag scrolls the list to that category, while scrolling the list
 * re-checks the flag of the category at the visible edge. Data reloads on init, on
 * swipe-to-refresh, and on resume when AppStateUtil reports that this page needs a refresh.
 */
package com.zennoria.midero.mvp.main

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.zennoria.midero.R
import com.zennoria.midero.adapter.TermCategoryAdapter
import com.zennoria.midero.adapter.TermMainCategoryFlagAdapter
import com.zennoria.midero.entity.CategoryFlag
import com.zennoria.midero.entity.MainCategory
import com.zennoria.midero.mvp.base.BaseFragment
import com.zennoria.midero.mvp.search.SearchActivity
import com.zennoria.midero.mvp.termlist.TermListActivity
import com.zennoria.midero.util.AppStateUtil
import com.zennoria.midero.util.CommonUtil
import com.zennoria.midero.util.Constant
import com.zennoria.midero.util.UserStore
import com.midero.widgets.SimplePopupWindow

/**
 *
 * 主显示碎片类，用于实现主要的单词关键字显示和筛选
 **/
class MainFragment : BaseFragment(), MainContract.View {
    /**
     * Assigned only when MainPresenter binds itself during init, so any presenter call before init
     * throws.
     */
    override lateinit var presenter: MainContract.Presenter
    private var flagAdapter: TermMainCategoryFlagAdapter? = null
    private var categoryAdapter: TermCategoryAdapter? = null

    /**
     * Maps a category to its row position in categoryAdapter. It must be set through
     * initItemPosition before a flag is tapped, since reading an unset lateinit throws.
     */
    private lateinit var positionMap: HashMap<String, Int>
    private var searchPopup: SimplePopupWindow? = null

    override fun initLayout(): Int {
        // Registers the class simple name, which is the same value as TAG, so that onResume can
        // later ask AppStateUtil whether this page must reload.
        AppStateUtil.addRefreshPage(this.javaClass.simpleName)
        return R.layout.az
    }

    override fun init(savedInstanceState: Bundle?) {

        // 构造时由 presenter 自行绑定到本视图
        MainPresenter(this)
        // setCompoundDrawables draws using the bounds already on the drawable, so the icon is
        // given a 10dp square here; with zero bounds it would not show.
        val searchFlagDrawable = ContextCompat.getDrawable(this.requireContext(), R.drawable.e3)
        searchFlagDrawable?.setBounds(
            0,
            0,
            CommonUtil.dp2px(10).toInt(),
            CommonUtil.dp2px(10).toInt()
        )
        (requireView().findViewById<TextView>(R.id.search_flag)).setCompoundDrawables(
            null, null, searchFlagDrawable, null
        )

        (requireView().findViewById<TextView>(R.id.search_flag)).run {
            setOnClickListener {
                // searchPopup is built later in init, so a tap before that does nothing.
                searchPopup?.show()
            }
        }

        (requireView().findViewById<TextView>(R.id.search_content)).run {
            setOnClickListener {
                this@MainFragment.openActivity(SearchActivity::class.java)
            }
        }

        // These steps call requireView, so init must run once the view exists. They also create
        // both adapters before obtainTermBookList, because showCategoryFlag and showTermBook drop
        // their data while the adapters are null.
        initSwipeRefresh()
        initMainCategory()
        initRecycler()

        context?.let { c ->
            searchPopup = SimplePopupWindow.Builder(c)
                .useDefaultAdapter()
                .setAnchor(requireView().findViewById<TextView>(R.id.search_flag))
                .setWidth(CommonUtil.dp2px(72).toInt())
                .build()

            searchPopup?.run {
                setDefaultData(Constant.Array.EN.toList())
                setOnItemClickListener(object : SimplePopupWindow.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int, data: Any?) {
                        // Returns without opening anything when isFastClick(1000L) is true, so
                        // repeated taps do not stack activities.
                        if (this@MainFragment.isFastClick(1000L)) {
                            return
                        }
                        val bundle = Bundle()
                        bundle.putInt("activityTitle", 10086)
                        // keyWord is the tapped entry's toString(), so a null entry sends the text
                        // "null".
                        bundle.putString("keyWord", data.toString())
                        this@MainFragment.openActivityWithBundle(bundle, TermListActivity::class.java)
                        searchPopup?.dismiss()
                    }
                })
            }
        }
        presenter.obtainTermBookList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    private val TAG = this.javaClass.simpleName

    override fun onResume() {
        super.onResume()
        // Reloads only when the page was flagged; otherwise returning to the fragment keeps the
        // current lists.
        if (AppStateUtil.isNeedRefresh(TAG)) {
            presenter.obtainTermBookList()
        }
    }

    /**
     * 重新登陆
     */
    override fun startLogin() {
        // Stored login data is cleared before navigating, so the login screen starts without the
        // old session.
        UserStore.clearLoginInfo()
        this.jumpToLogin()
    }

    override fun showToast(msg: String) {
        toast(msg)
    }

    private fun initSwipeRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_main).setColorSchemeResources(R.color.z)
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_main).setProgressBackgroundColorSchemeResource(R.color.d9)
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_main).setOnRefreshListener {
            // The swipe spinner is switched off at once; loading progress is then shown only
            // through showProcess.
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.srl_main).isRefreshing) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.srl_main).isRefreshing = false
            }
            presenter.obtainTermBookList()
        }
    }

    private fun initMainCategory() {
        flagAdapter = TermMainCategoryFlagAdapter(R.layout.b3)
        flagAdapter?.run {
            // A tap first scrolls the list, then checks only the tapped flag. If its category is
            // null or missing from positionMap, nothing scrolls and the checks stay unchanged.
            // Tapping index 2 sets isCheck true for index 2 and false for all others.
            setOnItemClickListener { adapter, _, i ->
                if (this@MainFragment.isFastClick(200L)) {
                    return@setOnItemClickListener
                }
                flagAdapter?.getItem(i)?.run {
                    category?.run {
                        positionMap[this]?.run {
                            scrollCompute(
                                this,
                                categoryAdapter?.itemCount ?: 0,
                                requireView().findViewById<RecyclerView>(R.id.rv_term_book_category)

                            )
                            adapter.data.forEachIndexed { index, any ->
                                (any as CategoryFlag).isCheck = (index == i)
                            }
                            flagAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rv_main_category_flag).run {
            // Lays out five flags per row.
            layoutManager = GridLayoutManager(activity, 5)
        }

        requireView().findViewById<RecyclerView>(R.id.rv_main_category_flag).run {
            adapter = flagAdapter
        }

    }

    private fun initRecycler() {
        categoryAdapter = TermCategoryAdapter(ArrayList()).apply {
            setOnItemClickListener { _, _, i ->
                if (this@MainFragment.isFastClick(200L)) {
                    return@setOnItemClickListener
                }

                categoryAdapter?.getItem(i)?.run {
                    // Only SubCategory rows open TermListActivity; top-level category rows ignore
                    // taps, and so does a subcategory with a null name.
                    if (this is MainCategory.SubCategory) {
                        val id = this.id
                        val name = this.name
                        name?.let {
                            val bundle = Bundle()
                            bundle.putInt("subCategoryId", id)
                            bundle.putString("subCategoryName", name)
                            this@MainFragment.openActivityWithBundle(bundle, TermListActivity::class.java)
                        }
                    }
                }
            }
        }

        val manager = LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.rv_term_book_category).run {
            layoutManager = manager
        }

        // lastOffset is never reassigned, so the test below compares dy with 0. Scrolling down (dy
        // = 12) reads the last visible row, while scrolling up (dy = -12) or dy = 0 reads the
        // first.
        var lastOffset = 0

        requireView().findViewById<RecyclerView>(R.id.rv_term_book_category).run {
            setOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val index = if (dy - lastOffset > 0) {
                        manager.findLastVisibleItemPosition()
                    } else {
                        manager.findFirstVisibleItemPosition()
                    }
                    // Only top-level MainCategory rows move the flag check. When the edge row is a
                    // subcategory, the previous check stays.
                    categoryAdapter?.getItem(index)?.run {

                        // 由于定义了item类型，所以有些会是一级元素分类
                        if (this is MainCategory) {
                            val category = this.category
                            category?.run {
                                // Each flag is rechecked by comparing its category with the
                                // visible row's category, so the flag grid follows the list as it
                                // scrolls.
                                flagAdapter?.data?.let { data ->
                                    data.forEach { c ->
                                        c.isCheck = c.category.equals(this)
                                    }
                                    flagAdapter?.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                    super.onScrolled(recyclerView, dx, dy)
                }
            })
        }

        requireView().findViewById<RecyclerView>(R.id.rv_term_book_category).run {
            adapter = categoryAdapter
        }
    }

    override fun showCategoryFlag(books: List<CategoryFlag>) {
        flagAdapter?.setNewData(books)
    }

    override fun showTermBook(books: List<MainCategory>) {
        categoryAdapter?.setNewData(books)
        // Expanding every group right after setNewData shows all subcategories under their headers
        // without user action.
        categoryAdapter?.expandAll()
    }

    override fun showProcess(show: Boolean) {
        showLoading(show)
    }

    override fun initItemPosition(map: HashMap<String, Int>) {
        // Replaces the whole map on each load, so flag taps always use the positions from the
        // latest data.
        positionMap = map
    }

    private fun scrollCompute(position: Int, itemCount: Int, rv: RecyclerView) {
        // An empty list or an out-of-range position stops here; for example, position 7 with
        // itemCount 7 returns without scrolling.
        if (itemCount == 0 || position >= itemCount) {
            return
        }
        val layoutManager = rv.layoutManager
        if (layoutManager is LinearLayoutManager) {
            // An offset of 0 pins the category row to the top edge, rather than just bringing it
            // into view.
            layoutManager.scrollToPositionWithOffset(position, 0)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Lets Java callers write MainFragment.newInstance() without going through Companion.
         */
        @JvmStatic
        fun newInstance() = MainFragment()
    }
}
