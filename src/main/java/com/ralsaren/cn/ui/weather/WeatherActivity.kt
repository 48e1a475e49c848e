/*
 * Shows the live weather for the main city stored by the local weather library. The screen has no
 * presenter and makes no request of its own. initData wires up the back icon and calls showWeather
 * once, so the display is not refreshed while the screen stays open. showWeather looks up the main
 * area, then that area's live weather, and shows either the weather block or the empty text.
 */
package com.ralsaren.cn.ui.weather

import android.view.View
import android.widget.TextView
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AnimBaseActivity
import suda.sudamodweather.dao.WeatherDao

/**
 * @描述 天气：显示本地天气库里主城市的实时天气；没有主城市或没有天气数据时显示提示
 */
class WeatherActivity : AnimBaseActivity<BaseView, BasePresenter<*>>() {

    private val weatherDao = WeatherDao()

    /**
     * Both factories return null because this screen only reads local data through weatherDao.
     */
    override fun createPresenter(): BasePresenter<*>? = null

    override fun createViewInterface(): IBaseView? = null

    override fun initView() {
        setContentView(R.layout.activity_weather)
    }

    override fun initData() {
        findViewById<TitleBarLayout>(R.id.custom_title_bar).getLeftIconView().setOnClickListener { finish() }
        showWeather()
    }

    private fun showWeather() {
        val tvEmpty = findViewById<TextView>(R.id.tvWeatherEmpty)
        val layoutInfo = findViewById<View>(R.id.layoutWeatherInfo)
        val areaId = weatherDao.getMainUseArea(this)?.areaId
        // A missing main area, or one with a null or empty areaId, skips the weather lookup and
        // shows the empty text.
        val weather = if (areaId.isNullOrEmpty()) null else weatherDao.getRealWeather(this, areaId)
        if (weather == null) {
            tvEmpty.visibility = View.VISIBLE
            layoutInfo.visibility = View.GONE
            return
        }
        tvEmpty.visibility = View.GONE
        layoutInfo.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvWeatherCondition).text = weather.weather ?: ""
        findViewById<TextView>(R.id.tvWeatherTemperature).text =
                weather.temperature?.let { getString(R.string.text_weather_temperature, it) } ?: ""
        findViewById<TextView>(R.id.tvWeatherHumidity).text =
                weather.humidity?.let { getString(R.string.text_weather_humidity, it) } ?: ""
        findViewById<TextView>(R.id.tvWeatherWind).text =
                listOfNotNull(weather.windDirection, weather.windPower).joinToString(" ")
        findViewById<TextView>(R.id.tvWeatherSun).text =
                getString(R.string.text_weather_sun, weather.sunrise ?: "--", weather.sunset ?: "--")
    }
}
