/*
 * Hosts a HouseFileFragment built from this screen's intent extras and drives its folder
 * navigation from the title bar. The fragment holds the shared state: its folderPath stack,
 * parentId, selectedIndex and adapter. The back icon and the hardware back key both go through
 * navigateBack, which pops that stack and reloads the adapter, closing the screen only when the
 * stack is empty. The search icon opens a search scoped to the current folder, and the right title
 * opens an editor for the selected file. initData's listeners read houseFileFragment, which
 * initView assigns.
 */
package com.ralsaren.cn.ui.housefile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.ui.goods.EditSaleGoodsActivity
import com.ralsaren.cn.ui.goods.EditSaleGoodsNewActivity
import com.ralsaren.cn.ui.housefile.fragment.HouseFileFragment
import com.ralsaren.cn.ui.search.SearchSaleFileActivity
import kotlinx.android.synthetic.main.activity_sale_file_list.*

class SaleFileListActivity : AppBaseActivity<BaseView, BasePresenter<*>>() {
    private lateinit var houseFileFragment: HouseFileFragment
    private var fileId = "0"
    private var spaceId: String? = null
    // Defaults to 1, which selects EditSaleGoodsNewActivity in the right-title handler.
    private var spaceType: Int? = 1
    private var spaceName: String? = null
    override fun createPresenter(): BasePresenter<*>? = null

    override fun createViewInterface(): IBaseView? = null

    override fun getRegisterFlag(): Byte = 1

    override fun initView() {
        setContentView(R.layout.activity_sale_file_list)
        fileId = intent?.getStringExtra("id") ?: "0"
        spaceId = intent?.getStringExtra("space_id")
        spaceName = intent?.getStringExtra("title")
        // getIntExtra supplies 1 when the extra is absent, so spaceType is null only when intent
        // is null; later reads fall back to 1 with ?: for that case.
        spaceType = intent?.getIntExtra("space_type", 1)
        houseFileFragment = HouseFileFragment()
        val beginTransaction = supportFragmentManager.beginTransaction()
        // The fragment receives the full launch extras, so it reads the same id, space and title
        // keys as this activity.
        houseFileFragment.arguments = intent?.extras
        beginTransaction.replace(R.id.frameSaleFile, houseFileFragment)
        beginTransaction.commit()
    }

    override fun initData() {
        customTitleBar.getRightIconExtView().setOnClickListener {
            val bundle = Bundle()
            bundle.putString("space_id", spaceId)
            bundle.putInt("space_type", spaceType ?: 1)
            bundle.putString("title", spaceName)
            // Uses the fragment's current parentId rather than the launch id, so the search covers
            // the folder being viewed.
            bundle.putString("id", houseFileFragment.parentId)
            val intent = Intent(applicationContext, SearchSaleFileActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        customTitleBar.getRightTitleView().setOnClickListener {
            // -1 means no file is selected, so the handler shows a prompt and stops before
            // indexing the list.
            if (houseFileFragment.selectedIndex == -1) {
                showToastRes(R.string.text_choose_file)
                return@setOnClickListener
            }
            val bundle = Bundle()
            // selectedIndex indexes the adapter's current list, which navigateBack replaces on
            // each level change.
            val houseFileBean = houseFileFragment.houseFileAdapter.getDataList().get(houseFileFragment.selectedIndex)
            bundle.putString("id", houseFileBean.id)
            bundle.putString("space_id", spaceId)
            bundle.putInt("space_type", spaceType ?: 1)
            bundle.putInt("type", houseFileBean.fileType)
            bundle.putString("title", spaceName)
            // Any spaceType other than 1 opens the older editor and keeps this screen; spaceType 1
            // opens the new editor and finishes this screen.
            if (spaceType != 1) {
                val intent = Intent(applicationContext, EditSaleGoodsActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            } else {
                val intent = Intent(applicationContext, EditSaleGoodsNewActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
                finish()
            }
        }
        customTitleBar.getLeftIconView().setOnClickListener {
            navigateBack()
        }
    }

    // Steps up one folder level, or closes the screen when already at the root.
    private fun navigateBack() {
        // Two or more levels, e.g. size 3: the last entry is dropped, the list of the entry now at
        // index 1 is shown, and parentId becomes that entry's id, or "0" if it is null.
        if (houseFileFragment.folderPath.size > 1) {
            houseFileFragment.folderPath.removeAt(houseFileFragment.folderPath.size - 1)
            houseFileFragment.houseFileAdapter.setDataList(houseFileFragment.folderPath[houseFileFragment.folderPath.size - 1].list, true)
            houseFileFragment.parentId = houseFileFragment.folderPath[houseFileFragment.folderPath.size - 1].id ?: "0"
        } else if (houseFileFragment.folderPath.size == 1) {
            houseFileFragment.houseFileAdapter.setDataList(houseFileFragment.displayedFiles, true)
            houseFileFragment.folderPath.clear()
            houseFileFragment.parentId = "0"
        } else {
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returns true to consume the key, so the default back handling that closes the activity
        // does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1011 with RESULT_OK passes OK to the caller and closes; all other
        // results are ignored.
        if (resultCode == RESULT_OK && requestCode == 1011) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onMessageEvent(message: Message?) {
        // Either of these codes closes the screen; a null message or any other code is ignored.
        when (message?.what) {
            13118 -> {
                finish()
            }
            13126 -> {
                finish()
            }
        }
    }
}
