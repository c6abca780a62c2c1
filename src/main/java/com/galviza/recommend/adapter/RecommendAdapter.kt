/*
 * Displays recommended items in a staggered grid, keeping a separate list per tab id and showing
 * only the list of the active tab. The mutators (addAll, addLocalAll, insertToHeader, refresh)
 * mostly switch the active tab first, then skip items whose creationId is already present, then
 * notify RecyclerView. onBindViewHolder sizes the cover from its aspect ratio, loads the cover and
 * avatar, sets badges, and shows a one-time click guide on position 0 until a preference flag is
 * set. Clicks hide the guide, set that flag and are forwarded to the registered
 * OnItemClickListener.
 */
package com.galviza.recommend.adapter

import android.app.Activity
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.imageview.ShapeableImageView
import com.galviza.recommend.R
import com.galviza.recommend.manager.IProfileInfoService
import com.galviza.recommend.utils.RecommendSharePreferencesUtil
import com.lannetro.common.me.bean.AfVideoInfo
import com.lannetro.common.me.bean.ProfileInfo
import com.lannetro.common.recommend.service.IRecommendPreloadService
import com.talriza.chat.glide.AppGlideManager
import com.talriza.chat.glide.ImageLoader
import com.talriza.chat.common.utils.DensityUtils
import com.talriza.chat.common.utils.NetworkUtils
import com.talriza.chat.common.utils.ScreenUtils

class RecommendAdapter : RecyclerView.Adapter<RecommendAdapter.ViewHolder>() {

    private val TAG: String = "RecommendAdapter"
    /**
     * Per-tab item lists keyed by tab id. getItemCount and onBindViewHolder read only the entry
     * for mTabId, so the other lists stay in memory but are not shown.
     */
    private val mMap = LinkedHashMap<Int, MutableList<ProfileInfo>>()
    private var mOnItemClickListener: OnItemClickListener? = null
    /**
     * Active tab. Most mutators overwrite it before changing data, so their notify calls describe
     * the list that is actually displayed.
     */
    private var mTabId = 0

    fun getDatas(tabId: Int): MutableList<ProfileInfo>? {
        // Returns the live list rather than a copy. Changes made through it bypass the notify
        // calls.
        return if (mMap.containsKey(tabId)) mMap[tabId] else null
    }

    /**
     * Whether the cover or the media of the item points to a non-http (local) source.
     */
    private fun isPreload(item: ProfileInfo): Boolean {
        // A cover without an http prefix is enough. Otherwise creationType 1 checks the first
        // picture and type 2 the video URL. Other types are judged by the cover alone. Example:
        // coverPicUrl "/data/a.jpg" returns true.
        if (item.coverPicUrl != null && !item.coverPicUrl!!.startsWith("http")) {
            return true
        }

        var url: String? = null
        if (item.creationType == 1) {
            if (!item.picList.isNullOrEmpty()) {
                url = item.picList?.get(0)?.picUrl
            }
        } else if (item.creationType == 2) {
            url = item.video?.videoUrl
        }
        if (url != null && !url.startsWith("http")) {
            return true
        }
        return false
    }

    /**
     * Every view is looked up with !!, so the item layout must contain all of these ids.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tv_name)!!
        val ivImage: ShapeableImageView = view.findViewById(R.id.iv_recommend)!!
        val ivAvatar: ImageView = view.findViewById(R.id.iv_avatar)!!
        val root: ConstraintLayout = view.findViewById(R.id.root)!!
        val ivMediaType: ImageView = view.findViewById(R.id.iv_media_type)!!
        val tvLikeCount: TextView = view.findViewById(R.id.tv_like_count)!!
        val tvFollow: TextView = view.findViewById(R.id.tv_follow)!!
        val clickViewStub: ViewStub = view.findViewById(R.id.click_video_stub)!!
        val tvDuration: TextView = view.findViewById(R.id.tv_duration)!!
        /**
         * Both stay null until the click guide is shown for position 0 in this holder.
         */
        var clickAnimContainer: LinearLayout? = null
        var animClick: LottieAnimationView? = null

        override fun toString(): String {
            return super.toString() + " '" + tvName.text + "'"
        }
    }

    interface OnItemClickListener {
        fun onItemClick(item: ProfileInfo, view: View)
    }

    /**
     * Linear scan by creationId. A null id returns false, so items without an id are never treated
     * as duplicates.
     */
    private fun isContained(id: String?, s: List<ProfileInfo>?): Boolean {
        if (id == null) {
            return false
        }
        if (s == null) {
            return false
        }
        for (item in s) {
            if (TextUtils.equals(item.creationId, id)) {
                return true
            }
        }
        return false
    }

    /**
     * Appends items that are not yet in the tab's list. Each accepted item joins s at once, so
     * duplicates inside the batch are skipped too. Example: 10 existing items and a batch of 5
     * with 2 repeats gives notifyItemRangeInserted(10, 3). A null batch still switches the active
     * tab.
     */
    fun addAll(tabId: Int, items: List<ProfileInfo>?) {
        mTabId = tabId
        if (null == items) return
        // The empty branch keeps an existing list. Only a missing or null entry gets a fresh list.
        if (mMap.containsKey(tabId) && null != mMap[tabId]) {
        } else {
            mMap[tabId] = mutableListOf()
        }
        val s = mMap[tabId]
        val size = s?.size ?: 0
        for (item in items) {
            if (!isContained(item.creationId, s)) {
                s?.add(item)
            }
        }
        notifyItemRangeInserted(size, (s?.size ?: 0) - size)
    }

    /**
     * Prepends items. Entries already in the tab are removed from the caller's list in place, so
     * the argument is modified. Repeats inside the batch itself are not checked. A null batch
     * returns before the tab is switched.
     */
    fun addLocalAll(tabId: Int, items: MutableList<ProfileInfo>?) {
        if (null == items) return

        mTabId = tabId
        if (mMap.containsKey(tabId) && null != mMap[tabId]) {
        } else {
            mMap[tabId] = mutableListOf()
        }
        val s = mMap[tabId]
        val it = items.iterator()
        var data: ProfileInfo
        while (it.hasNext()) {
            data = it.next()
            if (isContained(data.creationId, s)) {
                it.remove()
            }
        }
        if (items.isEmpty()) {
            return
        }

        // Because the new block goes to index 0, the inserted range starts at 0 and spans the
        // filtered batch size.
        s?.addAll(0, items)
        notifyItemRangeInserted(0, items.size)
    }

    /**
     * Builds a new list with the non-duplicate new items first, followed by the old ones, and
     * replaces the map entry. A list obtained earlier from getDatas is therefore no longer the
     * displayed one.
     */
    fun insertToHeader(tabId: Int, items: List<ProfileInfo>?) {
        mTabId = tabId
        if (items == null) {
            return
        }
        val itemsTmp = arrayListOf<ProfileInfo>()
        val s = mMap[tabId] ?: mutableListOf()
        for (item in items) {
            if (!isContained(item.creationId, s)) {
                itemsTmp.add(item)
            }
        }
        itemsTmp.addAll(s)
        mMap[tabId] = itemsTmp
        notifyDataSetChanged()
    }

    /**
     * Inserts at index 0 with no duplicate check. It does not change mTabId, so the item is
     * visible only if this tab is already active.
     */
    fun insertToHeader(tabId: Int, item: ProfileInfo) {
        if (mMap.containsKey(tabId) && null != mMap[tabId]) {
        } else {
            mMap[tabId] = mutableListOf()
        }
        val s = mMap[tabId]
        s?.add(0, item)
        notifyDataSetChanged()
    }

    /**
     * A missing tab and an empty list both count as empty.
     */
    fun isEmpty(tabId: Int): Boolean {
        if (mMap.containsKey(tabId)) {
            val s = mMap[tabId]
            return s?.isEmpty() ?: true
        }
        return true
    }

    /**
     * Checks only for the tab key. A tab emptied by clear still returns true.
     */
    fun isContained(tabId: Int): Boolean {
        return mMap.containsKey(tabId)
    }

    /**
     * Empties the list but keeps the key.
     */
    fun clear(tabId: Int) {
        if (mMap.containsKey(tabId)) {
            mMap[tabId]?.clear()
            notifyDataSetChanged()
        }
    }

    /**
     * Replaces the contents. Existing rows are first removed with a range notification, then the
     * deduplicated items are added and the whole set is re-bound.
     */
    fun refresh(tabId: Int, items: List<ProfileInfo>?) {
        if (null == items) return
        mTabId = tabId
        if (mMap.containsKey(tabId) && null != mMap[tabId]) {
            val eraser = mMap[tabId]?.size ?: 0
            if (eraser > 0) {
                mMap[tabId]?.clear()
                notifyItemRangeRemoved(0, eraser)
            }
        } else {
            mMap[tabId] = mutableListOf()
        }
        for (item in items) {
            if (!isContained(item.creationId, mMap[tabId])) {
                mMap[tabId]?.add(item)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * 刷新点赞、下载、评论数据
     */
    fun refreshFromCache(tabId: Int) {
        // For each item with a creationId, copies like, liked, download and comment values from
        // the service's cached detail. Details without a creationId are ignored. The full re-bind
        // happens even when the tab is missing.
        mTabId = tabId
        if (mMap.containsKey(tabId)) {
            val items = mMap[tabId] ?: mutableListOf()
            val service: IProfileInfoService =
                ARouter.getInstance().build("/recommend/profileinfo_manager").navigation() as IProfileInfoService
            for (data in items) {
                val item = service.getProfileDetail(data.creationId ?: continue)
                if (item?.creationId != null) {
                    data.likes = item.likecount
                    data.isLike = item.isLiked
                    data.downloads = item.downloads
                    data.comments = item.comments
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Updates the like count of every row whose creationId matches and notifies each one. It
     * returns early when info is null or the tab has no list.
     */
    fun refresh(tabId: Int, info: AfVideoInfo?) {
        mTabId = tabId
        if (info == null) {
            return
        }
        val items = if (mMap.containsKey(tabId)) {
            mMap[tabId] ?: return
        } else {
            return
        }
        for (i in items.indices) {
            if (items[i].creationId == info.creationId) {
                items[i].likes = info.likeCount
                notifyItemChanged(i)
            }
        }
    }

    override fun getItemCount(): Int {
        return if (mMap.containsKey(mTabId)) {
            mMap[mTabId]?.size ?: 0
        } else {
            0
        }
    }

    /**
     * Does nothing when the tab is already active. Otherwise every row is re-bound from the other
     * tab's list.
     */
    fun changeDatas(tabId: Int) {
        if (mTabId == tabId) {
            return
        }
        mTabId = tabId
        notifyDataSetChanged()
    }

    /**
     * Returns one entry per item in display order, with a null creationId stored as an empty
     * string.
     */
    fun getCreateIds(tabId: Int): MutableList<String?> {
        val ids = mutableListOf<String?>()
        if (mMap.containsKey(tabId)) {
            mMap[tabId]?.let {
                for (item in it) {
                    ids.add(item.creationId ?: "")
                }
            }
        }
        return ids
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.fragment_recommend_item,
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Guards against a missing tab, a stale position and a destroyed Activity, so no image
        // loads start for a finished screen.
        val items = mMap[mTabId] ?: return
        if (position >= items.size) {
            return
        }
        if (holder.itemView.context is Activity && (holder.itemView.context as Activity).isDestroyed) {
            return
        }

        val item = items[position]
        val lp = holder.ivImage.layoutParams as ConstraintLayout.LayoutParams?
        val itemWidth = DensityUtils.getScreenWidth() / 2

        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The item width is half the screen. The height keeps the cover ratio but is capped at
        // 4:3. Example: screen 1080 gives itemWidth 540. A 600x1200 cover exceeds 600/3*4=800 and
        // gets 720. An 800x600 cover gets 540*600/800=405. With both dimensions 0 the height is
        // 540.
        if (item.coverPicHeight > item.coverPicWidth / 3 * 4) {
            lp?.height = itemWidth * 4 / 3
        } else if (item.coverPicWidth > 0) {
            lp?.height = itemWidth * item.coverPicHeight / item.coverPicWidth
        } else {
            lp?.height = itemWidth
        }

        holder.ivImage.layoutParams = lp

        // The guide stub gets the image height so the guide overlays exactly the cover.
        val stubLp = holder.clickViewStub.layoutParams as ConstraintLayout.LayoutParams?
        stubLp?.height = lp!!.height

        holder.clickViewStub.layoutParams = stubLp

        val rootLp = holder.root.layoutParams as StaggeredGridLayoutManager.LayoutParams?
        rootLp?.topMargin =
            ScreenUtils.dp2px(holder.root.context, if (position == 0 || position == 1) 8 else 0)
        holder.root.layoutParams = rootLp

        val url = item.coverPicUrl
        System.currentTimeMillis()

        // Captures this position and list at bind time. It hides the guide, records that the guide
        // was seen, and re-binds position 0 so the guide disappears. The bounds check protects
        // against a list that shrank after binding.
        fun onItemClick(v: View) {
            if (holder.clickViewStub.visibility == View.VISIBLE) {
                holder.clickViewStub.visibility = View.GONE
                holder.animClick?.pauseAnimation()
                holder.animClick?.cancelAnimation()
                holder.clickAnimContainer?.visibility = View.GONE
            }
            RecommendSharePreferencesUtil.run {
                if (!isShowClickGuide() && itemCount > 0) {
                    setShowClickGuide()
                    notifyItemChanged(0)
                }
            }
            if (position < items.size && position >= 0) {
                mOnItemClickListener?.onItemClick(items[position], v)
            }
        }
        // The cover is loaded only for a non-null URL. onViewRecycled clears any previous image.
        if (url != null) {
            AppGlideManager.with(holder.itemView.context).load(url)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {

                        // Returning false lets Glide apply its normal failure handling.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Once a cover from a local source is shown, its creationId is reported to
                        // the preload service. Returning false still lets Glide set the drawable.
                        if (isPreload(item)) {
                            val creationId = item.creationId ?: return false
                            val service = ARouter.getInstance().build(
                                "/recommend/preload_service"
                            ).navigation() as? IRecommendPreloadService
                            service?.viewProfile(creationId)
                        }
                        return false
                    }
                }).into(holder.ivImage)
        }

        holder.tvName.text = item.user?.name

        val errorAvatar =
            ContextCompat.getDrawable(holder.ivAvatar.context, R.drawable.icon_default_avatar)

        // Loads the avatar with the default avatar drawable as the error image.
        ImageLoader.loadImage(holder.ivAvatar, item.user?.avatarUrl, true, 0, errorAvatar, null)

        holder.root.setOnClickListener { v ->
            onItemClick(v)
        }

        // Type 1 shows a gif badge for ".gif" covers, a multi-photo badge for more than one
        // picture, and none otherwise. Every other type is shown as video with a duration.
        if (item.creationType == 1) {
            holder.tvDuration.visibility = View.GONE
            //动图
            if (url != null && url.endsWith(".gif")) {
                holder.ivMediaType.setImageResource(R.mipmap.ic_gif)
                holder.ivMediaType.visibility = View.VISIBLE
            } else if (!item.picList.isNullOrEmpty() && item.picList!!.size > 1) {
                //多图
                holder.ivMediaType.setImageResource(R.mipmap.status_photo)
                holder.ivMediaType.visibility = View.VISIBLE
            } else {
                holder.ivMediaType.visibility = View.GONE
            }
        } else {
            holder.ivMediaType.visibility = View.VISIBLE
            holder.ivMediaType.setImageResource(R.mipmap.status_video)
            holder.tvDuration.visibility = View.VISIBLE
            item.video?.run {
                ScreenUtils.setDurationText(holder.tvDuration, duration)
            }
        }
        holder.tvLikeCount.text = NetworkUtils.formatCount(item.likes)

        // The follow label is shown only when the user exists and is followed.
        if (null != item.user && item.user!!.followed) {
            holder.tvFollow.visibility = View.VISIBLE
        } else {
            holder.tvFollow.visibility = View.GONE
        }
        // The guide shows only at position 0 until the flag is set. A ViewStub can be inflated
        // only once. Later binds therefore reuse the inflated views by id once isInflated is true.
        if (!RecommendSharePreferencesUtil.isShowClickGuide() && position == 0) {
            holder.clickViewStub.setOnInflateListener { _, _ ->
                isInflated = true
            }
            if (!isInflated) {
                val view = holder.clickViewStub.inflate()
                holder.animClick = view.findViewById(R.id.anim_click)
                holder.clickAnimContainer = view.findViewById(R.id.click_anim_ll)
            } else {
                holder.clickViewStub.visibility = View.VISIBLE
                holder.clickAnimContainer =
                    holder.root.findViewById<LinearLayout>(R.id.click_anim_ll)
                holder.animClick = holder.root.findViewById<LottieAnimationView>(R.id.anim_click)
            }
            holder.clickAnimContainer?.visibility = View.VISIBLE
            holder.animClick?.playAnimation()
            holder.animClick?.setOnClickListener { v ->
                onItemClick(v)
            }
        } else {
            holder.clickViewStub.visibility = View.GONE
            holder.clickAnimContainer?.visibility = View.GONE
        }
    }

    /**
     * Drops the drawable and cancels the pending load, so a recycled row cannot briefly show
     * another item's cover.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        holder.ivImage.setImageDrawable(null)
        ImageLoader.clear(holder.ivImage)
        super.onViewRecycled(holder)
    }

    /**
     * Replaces any earlier listener. Only one listener is kept.
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }

    /**
     * Shared by all holders and set by the stub's inflate listener. After the first inflation
     * anywhere, binds look up the guide views instead of inflating.
     */
    private var isInflated = false
}
