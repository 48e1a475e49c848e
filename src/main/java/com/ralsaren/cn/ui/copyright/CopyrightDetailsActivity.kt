package com.ralsaren.cn.ui.copyright

import com.base.library.main.mvp.view.BaseView
import android.app.Activity
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.ScreenUtil
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.CopyrightEditBean
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.bean.ProveDetailsBean
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.extend.startForResult
import com.ralsaren.cn.recycleview.BannerLayout
import com.ralsaren.cn.ui.copyright.adapter.DetailsWorkAdapter
import com.ralsaren.cn.ui.copyright.presenter.CopyrightDetailsPresenter
import com.ralsaren.cn.ui.copyright.view.ICopyrightDetailsView
import com.ralsaren.cn.ui.order.CommodityOrderActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.DateUtils
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.utils.FileHelper2
import com.ralsaren.cn.utils.ImageLoadUtils
import com.ralsaren.cn.widget.MiddleEllipsizingView

import java.io.File

class CopyrightDetailsActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), ICopyrightDetailsView {
	/**
	 * Created in initView; initData later sets its item click listener, so initView must run
	 * first.
	 */
	lateinit var detailsWorkAdapter: DetailsWorkAdapter
	/**
	 * Starts as an empty list and is later replaced by the intent extra or the loaded record,
	 * either of which can be null.
	 */
	private var chooseFileList: MutableList<HouseFileBean>? = null
	private var copyRightEditBean: CopyrightEditBean? = null
	/**
	 * Value of the "operation_type" extra. Every branch below compares against it; a value not
	 * handled here only gets the bottom padding.
	 */
	private var detailsType: String? = null
	/**
	 * Set only in the four status modes; used to load, resubmit and delete the record.
	 */
	private var proveId: String? = null
	/**
	 * Null until proveDetailsSuccess runs; showCertificates and the payment button read it.
	 */
	private var proveDetails: ProveDetailsBean? = null
	
	init {
		chooseFileList = ArrayList()
	}
	
	override fun createPresenter(): BasePresenter<*> {
		return initWindow()
	}
	
	protected fun initWindow(): CopyrightDetailsPresenter {
		return CopyrightDetailsPresenter()
	}
	
	override fun createViewInterface(): IBaseView? {
		return this
	}
	
	/**
	 * The layout must be set before any findViewById, and the adapter must exist before
	 * applyDetailsType, because the edit branch calls setData on it.
	 */
	override fun initView() {
		setContentView(R.layout.activity_copyright_detail)
		detailsType = intent?.getStringExtra("operation_type")
		detailsWorkAdapter = DetailsWorkAdapter(this)
		this.findViewById<BannerLayout>(R.id.recyclerWorkGallery).setAdapter(detailsWorkAdapter)
		applyDetailsType()
	}
	
	/**
	 * Sets which views are shown and starts loading data for the current mode. Unknown types skip
	 * both branches.
	 */
	private fun applyDetailsType() {
		when (detailsType) {
			//详情页-待付款、进行中、存证失败、存证成功
			"no_pay_copyright", "copyright_ongoing", "copyright_failure", "copyright_success" -> {
				//加载存证详情
				proveId = intent?.getStringExtra("id")
				// These defaults are shared by all four statuses; the inner when below overrides
				// them per status.
				findViewById<TextView>(R.id.tvCopyrightPayStatus).visibility = View.VISIBLE
				findViewById<Button>(R.id.btnCopyrightCancel).visibility = View.VISIBLE
				findViewById<Button>(R.id.btnCopyrightOperation).visibility = View.VISIBLE
				findViewById<TitleBarLayout>(R.id.customTitleBar).rightTitleView.visibility = View.GONE
				findViewById<TextView>(R.id.tvCopyrightEditSure).visibility = View.GONE
				findViewById<RelativeLayout>(R.id.layoutBlockChainPublicity).visibility = View.GONE
				findViewById<ConstraintLayout>(R.id.constraintCertificate).visibility = View.GONE
				when (detailsType) {
					"copyright_ongoing" -> {//进行中
						findViewById<TextView>(R.id.tvCopyrightPayStatus).text = getString(R.string.text_certificate_of_deposit)
						findViewById<TextView>(R.id.tvCopyrightPayStatus).setBackgroundResource(R.mipmap.icon_deposit_to_be_ongoing)
						findViewById<Button>(R.id.btnCopyrightCancel).visibility = View.GONE
						findViewById<Button>(R.id.btnCopyrightOperation).visibility = View.GONE
					}
					"no_pay_copyright" -> {//待付款
						findViewById<TextView>(R.id.tvCopyrightPayStatus).text = getString(R.string.my_order_un_payment)
						findViewById<TextView>(R.id.tvCopyrightPayStatus).setBackgroundResource(R.mipmap.icon_deposit_to_be_paid)
						findViewById<Button>(R.id.btnCopyrightCancel).text = getString(R.string.cancel)
						findViewById<Button>(R.id.btnCopyrightOperation).text = getString(R.string.payment)
					}
					"copyright_failure" -> {//存证失败
						findViewById<TextView>(R.id.tvCopyrightPayStatus).text = getString(R.string.text_certificate_failure)
						findViewById<TextView>(R.id.tvCopyrightPayStatus).setBackgroundResource(R.mipmap.icon_deposit_to_be_failed)
						findViewById<Button>(R.id.btnCopyrightCancel).text = getString(R.string.delete)
						findViewById<Button>(R.id.btnCopyrightOperation).text = getString(R.string.text_resubmit)
					}
					"copyright_success" -> {
						findViewById<TextView>(R.id.tvCopyrightPayStatus).text = getString(R.string.text_deposit_successful)
						findViewById<TextView>(R.id.tvCopyrightPayStatus).setBackgroundResource(R.mipmap.icon_deposit_to_be_successful)
						findViewById<TitleBarLayout>(R.id.customTitleBar).rightTitleView.visibility = View.VISIBLE
						findViewById<RelativeLayout>(R.id.layoutBlockChainPublicity).visibility = View.VISIBLE
						findViewById<ConstraintLayout>(R.id.constraintCertificate).visibility = View.VISIBLE
						findViewById<Button>(R.id.btnCopyrightCancel).visibility = View.GONE
						findViewById<Button>(R.id.btnCopyrightOperation).visibility = View.GONE
					}
				}
				(presenter as CopyrightDetailsPresenter?)?.loadProveDetails(proveId)
			}
			"edit_copyright" -> {//编辑页
				// Edit mode confirms entered data, so only the confirm text stays at the bottom
				// and the status badge is hidden.
				findViewById<TitleBarLayout>(R.id.customTitleBar).leftTitleView.text = getString(R.string.text_sure_info)
				findViewById<TitleBarLayout>(R.id.customTitleBar).rightTitleView.visibility = View.GONE
				findViewById<Button>(R.id.btnCopyrightCancel).visibility = View.GONE
				findViewById<Button>(R.id.btnCopyrightOperation).visibility = View.GONE
				findViewById<TextView>(R.id.tvCopyrightEditSure).visibility = View.VISIBLE
				findViewById<RelativeLayout>(R.id.layoutBlockChainPublicity).visibility = View.GONE
				findViewById<ConstraintLayout>(R.id.constraintCertificate).visibility = View.GONE
				findViewById<TextView>(R.id.tvCopyrightPayStatus).visibility = View.GONE
				// Replaces the initial empty list; it is null if the extra is absent.
				chooseFileList = intent?.getParcelableArrayListExtra("house_file_bean")
				copyRightEditBean = intent?.getParcelableExtra("copyright_edit_bean")
				findViewById<TextView>(R.id.tvWorkTitle).text = copyRightEditBean?.productName
				findViewById<TextView>(R.id.tvWorkType).text = copyRightEditBean?.productTypeName
				findViewById<TextView>(R.id.tvCopyrightNotice).text = copyRightEditBean?.productDescription
				detailsWorkAdapter.setData(chooseFileList)
				(presenter as CopyrightDetailsPresenter?)?.loadRealName()
				// Called at once here because the data is already local. In the status modes the
				// same call waits for proveDetailsSuccess.
				showWorkFiles()
			}
		}
		// 编辑页底部留出确认按钮的空间
		if (detailsType == "edit_copyright") {
			// Edit mode reserves 77dp at the bottom for the confirm bar; the other modes reserve
			// 30dp.
			findViewById<ConstraintLayout>(R.id.constraintDetailsContainer).setPadding(0, 0, 0, DensityUtils.dpToPx(this, 77f))
		} else {
			findViewById<ConstraintLayout>(R.id.constraintDetailsContainer).setPadding(0, 0, 0, DensityUtils.dpToPx(this, 30f))
		}
	}
	
	/**
	 * Sets the page label and file name for the gallery and rebinds the page listener; it then
	 * always builds the certificates.
	 */
	private fun showWorkFiles() {
		val fileList = chooseFileList
		if (fileList != null && fileList.isNotEmpty()) {
			// The label starts at page 1 of the list size; an empty list is skipped, so fileList[0]
			// on the next line always exists.
			this.findViewById<TextView>(R.id.tvWorkPage).text = getString(R.string.text_work_page_size, 1, chooseFileList?.size)
			this.findViewById<TextView>(R.id.tvFileName).text = fileList[0].fileName
			// The listener's index is treated as 1-based. For example, index 2 of 3 shows page 2
			// of 3 and fileList[1]'s name. fileList is a captured snapshot, while the total is
			// read from chooseFileList each time.
			this.findViewById<BannerLayout>(R.id.recyclerWorkGallery).setOnBannerItemClickListener { index -> this.findViewById<TextView>(R.id.tvWorkPage).text = getString(R.string.text_work_page_size, index, chooseFileList?.size)
				this.findViewById<TextView>(R.id.tvFileName).text = fileList[index - 1].fileName }
		}
		showCertificates()
	}
	
	/**
	 * Only "no_pay_copyright" (from the loaded record) and "edit_copyright" (from the edit bean)
	 * supply certificate paths; every other type leaves the list empty.
	 */
	private fun showCertificates() {
		var cerList: MutableList<String> = mutableListOf()
		when (detailsType) {
			"no_pay_copyright" -> {//待付款
				// A null urlAddress becomes an empty-string entry rather than being dropped.
				proveDetails?.documentFileList?.forEach { bean -> cerList.add(bean.urlAddress ?: "") }
			}
			"edit_copyright" -> {
				copyRightEditBean?.certificateUrl?.let { cerList.addAll(it) }
			}
		}
		// With no entries, both the heading and the container are hidden, and the loop below adds
		// nothing.
		if (cerList.size == 0) {
			this.findViewById<TextView>(R.id.tvCertificate).visibility = View.GONE
			this.findViewById<LinearLayout>(R.id.layoutCertificate).visibility = View.GONE
		}
		for (i in 0 until cerList.size) {
			val view = View.inflate(this, R.layout.item_deposit_certificate_list, null)
			val ivImg = view.findViewById<ImageView>(R.id.ivCertificateFile)
			val tvName = view.findViewById<MiddleEllipsizingView>(R.id.tvCertificateFileName)
			// Wrapped in File only to take the last path segment as the shown name.
			val filePath = File(cerList[i])
			FileHelper2.loadImage(cerList[i], ivImg)
			tvName.text = filePath.name
			val linearParams = LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT)
			// Each tile gets a third of the screen width less 90dp. For example, on a 1080px
			// screen at density 3 that is (1080 − 270) / 3 = 270px.
			linearParams.width = (ScreenUtil.getScreenWidth(this) - DensityUtils.dpToPx(this, 90f)) / 3
			// Every tile except index 2 gets a 10dp right margin.
			if (i != 2) {
				linearParams.rightMargin = DensityUtils.dpToPx(this, 10f)
			}
			view.layoutParams = linearParams
			this.findViewById<LinearLayout>(R.id.layoutCertificate).addView(view)
			// Tapping a tile opens the full path under its file name.
			view.setOnClickListener { FileHelper2.openFile(this, cerList[i], filePath.name) }
		}
	}
	
	override fun initData() {
		// A tap on a gallery item opens that file's URL.
		detailsWorkAdapter.itemClickListener = { item, position -> FileHelper2.openFile(this, item.urlAddress, item.fileName) }
		this.findViewById<TitleBarLayout>(R.id.customTitleBar).leftIconView.setOnClickListener { this.finish() }
		this.findViewById<TitleBarLayout>(R.id.customTitleBar).rightTitleView.setOnClickListener { this.startActivity<CopyrightCertificateActivity>() }
		this.findViewById<TextView>(R.id.tvCopyrightEditSure).setOnClickListener {
			// Ids are joined with trailing commas, e.g. 5 and 7 give "5,7,", and the result is
			// passed through AppUtils.trimTrailingChars with ",".
			var originalFileIds = ""
			chooseFileList?.let { list ->
				list.forEach { originalFileIds += "${it.id}," }
				originalFileIds = AppUtils.trimTrailingChars(originalFileIds, ",")
			}
			// Summed as Long over all chosen files, e.g. sizes 1000 and 2500 give "3500".
			var filesSize: Long = 0
			chooseFileList?.forEach { filesSize += it.fileSize.toLong() }
			val documentUrlFile = mutableListOf<File>()
			// Each certificate path becomes a File handed to submitProve as the upload list.
			copyRightEditBean?.certificateUrl?.forEach { documentUrlFile.add(File(it)) }
			(presenter as CopyrightDetailsPresenter?)?.submitProve(productName = copyRightEditBean?.productName,
					productTypeId = copyRightEditBean?.productTypeId.toString(),
					copyrightNotice = copyRightEditBean?.productDescription,
					fileIds = originalFileIds,
					documentFileType = copyRightEditBean?.certificateType
							?: "",
					documentFileSize = copyRightEditBean?.certificateSize.toString(),
					sourceFileSize = filesSize.toString(),
					files = documentUrlFile)
		}
		// Unpaid records check the order by the orderId from the loaded record; failed records are
		// resubmitted by proveId. Other types do nothing.
		findViewById<Button>(R.id.btnCopyrightOperation).setOnClickListener {
			when (detailsType) {
				"no_pay_copyright" -> (presenter as CopyrightDetailsPresenter?)?.checkOrder2(proveDetails?.orderId)
				"copyright_failure" -> (presenter as CopyrightDetailsPresenter?)?.resubmitProve(proveId)
			}
		}
		// Deleting a failed record asks for confirmation first and calls deleteProve2 only on the
		// positive button; an unpaid record just closes the screen.
		findViewById<Button>(R.id.btnCopyrightCancel).setOnClickListener {
			when (detailsType) {
				"copyright_failure" -> {
					CommonDialog().show(this@CopyrightDetailsActivity,
							null,
							getString(R.string.text_sure_delete_copyright_deposit),
							getString(R.string.cancel),
							getString(R.string.ok), object : CommonDialog.OnButtonClickListener {
								override fun onPositiveClick() {
									(presenter as CopyrightDetailsPresenter?)?.deleteProve2(proveId)
								}
								
								override fun onNegativeClick() {
								}
							})
				}
				"no_pay_copyright" -> this@CopyrightDetailsActivity.finish()
			}
		}
		this.findViewById<ImageView>(R.id.ivDetailsCertificate).setOnClickListener { this.startActivity<OpenDepositActivity>() }
	}
	
	/**
	 * Returns RESULT_OK so the caller learns that the record was deleted.
	 */
	override fun deleteProveSuccess() {
		setResult(Activity.RESULT_OK)
		this.finish()
	}
	
	/**
	 * Only the first comma-separated part is shown, as both owner and author; e.g. "A,B" shows
	 * "A".
	 */
	override fun queryUserRealNameSuccess(realName: String?) {
		val arrays = realName?.split(",")
		if (arrays != null && arrays.isNotEmpty()) {
			findViewById<TextView>(R.id.tvCopyrightOwner).text = arrays[0]
			findViewById<TextView>(R.id.tvAuthor).text = arrays[0]
		}
	}
	
	override fun showErrorInfo(msg: String?, errorCode: Int) {
		showToast(msg)
	}
	
	override fun showLoadingDialog() {
		showLoading3()
	}
	
	override fun hideLoadDialog() {
		hideLoading()
	}
	
	/**
	 * Fills the status modes from the loaded record.
	 */
	override fun proveDetailsSuccess(proveDetailsBean: ProveDetailsBean?) {
		this.findViewById<TextView>(R.id.tvWorkTitle).text = proveDetailsBean?.productName
		this.findViewById<TextView>(R.id.tvWorkType).text = proveDetailsBean?.typeName
		this.findViewById<TextView>(R.id.tvCopyrightNotice).text = proveDetailsBean?.copyrightNotice
		chooseFileList = proveDetailsBean?.filesList?.toMutableList()
		detailsWorkAdapter.setData(chooseFileList)
		this.findViewById<TextView>(R.id.tvCopyrightOwner).text = proveDetailsBean?.copyrightOwner
		this.findViewById<TextView>(R.id.tvAuthor).text = proveDetailsBean?.author
		// Stored before showWorkFiles below, because showCertificates reads documentFileList from
		// this field.
		proveDetails = proveDetailsBean
		// Blockchain site, certificate number, time and image are filled only for successful
		// deposits.
		if (detailsType == "copyright_success") {
			this.findViewById<TextView>(R.id.tvBlockChainPublicity).text = proveDetailsBean?.copyrightBlockchainSite
			this.findViewById<TextView>(R.id.tvCertificateNum).text = proveDetailsBean?.certificateId
			this.findViewById<TextView>(R.id.tvCertificateStatus).text = getString(R.string.text_existing_certificate)
			proveDetailsBean?.proveTimestamp?.let { this.findViewById<TextView>(R.id.tvCertificateTime).text = DateUtils.formatTimestampDefault(it) }
			ImageLoadUtils.loadBitmap(proveDetailsBean?.certificateDownloadAddress, findViewById(R.id.ivDetailsCertificate), R.color.color_55)
		}
		showWorkFiles()
	}
	
	override fun orderSuccess(orderInfoBean: OrderInfoBean?) {
		// Takes the type name from the loaded record, or from the edit bean if that is null.
		orderInfoBean?.proveType = proveDetails?.typeName ?: copyRightEditBean?.productTypeName
		// The order screen's result comes back under 1011 in onActivityResult.
		startForResult<CommodityOrderActivity>(1011,
				"order" to orderInfoBean, "type" to "copyright_order")
	}
	
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// Only an OK result for request 1011 closes the screen and passes RESULT_OK on; any other
		// result leaves it open.
		if (resultCode == Activity.RESULT_OK && requestCode == 1011) {
			setResult(Activity.RESULT_OK)
			this.finish()
		}
	}
}
