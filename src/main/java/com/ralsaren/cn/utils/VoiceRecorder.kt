/*
 * Records microphone audio to AMR-WB files and plays back encrypted recordings, reporting each
 * outcome through optional callback properties. startRecording builds a timestamped file under
 * audioDir, starts the MediaRecorder and starts two self-rescheduling Handler loops, one for
 * elapsed time and one for volume. stopRecording or cancelRecording ends the recorder and decides
 * whether the file is kept or deleted, and resetState then clears the shared timing fields and
 * both loops. playEncryptedRecord decrypts into a cache folder on a background coroutine, then
 * builds the MediaPlayer on the main thread with the route chosen by switchAudioRoute. When the
 * earpiece is used, the proximity sensor drives a screen-off wake lock until release is called.
 */
package com.ralsaren.cn.utils

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.PowerManager
import android.os.StatFs

import com.ralsaren.cn.R
import com.ralsaren.cn.socket.secret.AESOperator

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import java.io.File
import java.io.IOException

/**
 * The class is its own proximity SensorEventListener; it is registered only through
 * initPowerManager and unregistered in release.
 */
class VoiceRecorder(private val appContext: Context) : SensorEventListener {

    /**
     * Created lazily in startRecording and set back to null after stop, cancel or a failed start,
     * so a non-null value means a recorder session is live or being set up.
     */
    private var recorder: MediaRecorder? = null

    /** 录音开始时间 */
    private var recordStartTime: Long = 0L

    /** 录音结束时间 */
    private var recordEndTime: Long = 0L

    /** 是否正在录音 */
    var isRecording = false
        private set
    /**
     * Set only when pausePlayback actually paused a playing player, so resumePlayback does nothing
     * for a player that was never paused.
     */
    private var isPaused = false

    /** 录音文件保存路径 */
    private var outputPath: String? = null
    /**
     * Replaced for each playback; releasePlayer stops and frees it, then nulls the field.
     */
    private var mediaPlayer: MediaPlayer? = null

    /** 录音文件夹 */
    val audioDir = com.donkingliang.imageselector.utils.ImageUtil.getImageCacheDir(appContext) + "/audio"

    /** 录音异常状态回调 */
    var errorCallback: ((Int) -> Unit)? = null

    /** 开始录音时回调 */
    var startCallback: ((Long) -> Unit)? = null

    /** 录音结束回调 */
    var stopCallback: ((Float, String?) -> Unit)? = null

    /** 录音进度回调 */
    var progressCallback: ((Float) -> Unit)? = null

    /** 录音音量回调 */
    var amplitudeCallback: ((Int) -> Unit)? = null

    /** 录音取消回调 */
    var cancelCallback: (() -> Unit)? = null

    /** 录音长度小于1s时回调 */
    var tooShortCallback: (() -> Unit)? = null

    /** 播放器开始播放时回调 */
    var playStartCallback: (() -> Unit)? = null

    /** 播放器播放完成回调 */
    var playCompleteCallback: (() -> Unit)? = null

    /** 最大录音时长 */
    private val maxDurationMs = 30000

    /** 最小录音时长 */
    private val minDurationMs = 1000

    /** 用于音量回调轮询 */
    private val amplitudePollIntervalMs = 300L
    /**
     * Raw maxAmplitude is divided by this before the decibel step in updateAmplitude.
     */
    private val amplitudeDivisor = 600
    /**
     * Both polling loops post onto this Handler; resetState removes their pending runnables.
     */
    private val handler = Handler()
    private var audioManager: AudioManager? = appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
    private var powerManager: PowerManager? = null
    /**
     * Created on first acquire and kept until release sets it to null.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    private var sensorManager: SensorManager? = null
    private var proximitySensor: Sensor? = null

    private fun initPowerManager() {
        powerManager = appContext.getSystemService(Context.POWER_SERVICE) as PowerManager?
        initSensor()
    }

    /**
     * Held as fields so the same instances can be removed from the handler by resetState.
     */
    private val amplitudeRunnable = Runnable { updateAmplitude() }

    private val progressRunnable = Runnable { updateProgress() }

    /**
     * reset=false leaves the current session untouched; it is used when a request is refused while
     * a recording is still running, so the live state is not wiped.
     */
    private fun reportError(id: Int, reset: Boolean = true) {
        resetState(reset)
        errorCallback?.invoke(id)
    }

    private fun resetState(reset: Boolean = true) {
        if (reset) {
            recordStartTime = 0L
            recordEndTime = 0L
            isRecording = false
            outputPath = null
            handler.removeCallbacks(amplitudeRunnable)
            handler.removeCallbacks(progressRunnable)
        }
    }

    /**
     * Looks up the default proximity sensor and registers this object for its events at normal
     * delay.
     */
    private fun initSensor() {
        sensorManager = appContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensorManager?.apply {
            proximitySensor = getDefaultSensor(Sensor.TYPE_PROXIMITY)
            registerListener(this@VoiceRecorder, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    /**
     * Stops proximity handling and drops any held wake lock; it does not touch the recorder or the
     * MediaPlayer.
     */
    fun release() {
        sensorManager?.unregisterListener(this)
        if (wakeLock?.isHeld == true) {
            wakeLock?.release()
        }
        wakeLock = null
        powerManager = null
    }

    override fun onSensorChanged(event: SensorEvent?) {
        proximitySensor?.let { sensor ->
            event?.also {
                val distance = it.values[0]
                //靠近距离传感器时持有熄屏锁，远离时释放
                if (distance < sensor.maximumRange) {
                    acquireWakeLock()
                } else {
                    releaseWakeLock()
                }
            }
        }
    }

    /**
     * 开始录音
     */
    fun startRecording() {
        // Any playback in progress is torn down first, so the audio route and sensor state start
        // clean.
        releasePlayer()
        if (isRecording) {
            // Passing false keeps the running session's start time and path intact.
            reportError(R.string.record_other_used, false)
            return
        }
        if (!hasEnoughStorage()) {
            reportError(R.string.sd_card_storage_not_full, false)
            return
        }
        // The file name is the current time in milliseconds plus ".amr", placed directly in
        // audioDir.
        outputPath = audioDir + "/" + System.currentTimeMillis() + ".amr"
        val newFile = File(outputPath!!)
        val parentFile = newFile.parentFile
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
        if (recorder == null) {
            recorder = MediaRecorder()
        }
        try {
            // Mono at 16 kHz sampling and 16 kbit/s; setMaxDuration also caps the recorder itself
            // at maxDurationMs, alongside the progress loop.
            recorder?.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setAudioChannels(1)
                setAudioSamplingRate(16000)
                setAudioEncodingBitRate(16000)
                setOutputFormat(MediaRecorder.OutputFormat.AMR_WB)
                setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB)
                setOutputFile(outputPath)
                setMaxDuration(maxDurationMs)
                prepare()
                start()
            }
            isRecording = true
            recordStartTime = System.currentTimeMillis()
            startCallback?.invoke(recordStartTime)
            // Calling both loops directly delivers an immediate first update, after which each one
            // reposts itself.
            updateProgress()
            updateAmplitude()
        } catch (ex: Exception) {
            // reportError resets state, which clears outputPath, before the recorder reference is
            // dropped.
            reportError(R.string.record_failed)
            recorder = null
            ex.printStackTrace()
        }
    }

    /**
     * 结束录音
     **/
    fun stopRecording() {
        if (recorder != null) {
            // Cleared before stop so the polling loops stop rescheduling on their next run.
            isRecording = false
            recordEndTime = System.currentTimeMillis()
            try {
                recorder?.apply {
                    stop()
                    reset()
                    release()
                }
            } catch (ex: Exception) {
                // If stop() throws, the fallback still resets and releases the recorder, so the
                // instance is not left half open.
                ex.printStackTrace()
                recorder?.apply {
                    reset()
                    release()
                }
            }
            recorder = null
            val timeInterval = recordEndTime - recordStartTime
            // Example: 800 ms elapsed is below minDurationMs 1000, so tooShortCallback fires and
            // the file is deleted; 2500 ms gives stopCallback(2.5f, outputPath).
            if (timeInterval < minDurationMs) {
                tooShortCallback?.invoke()
                outputPath?.let {
                    val file = File(it)
                    if (file.exists()) {
                        file.delete()
                    }
                }
            } else {
                stopCallback?.invoke(timeInterval * 1.0f / 1000, outputPath)
            }
            // Runs after the callbacks, so outputPath is still set while they execute.
            resetState()
        }
    }

    /**
     * 取消录音
     */
    fun cancelRecording() {
        if (recorder != null) {
            isRecording = false
            try {
                recorder?.apply {
                    stop()
                    reset()
                    release()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                recorder?.apply {
                    reset()
                    release()
                }
            }
            recorder = null
            // A cancelled recording is always deleted, whatever its length.
            outputPath?.let {
                val file = File(it)
                if (file.exists()) {
                    file.delete()
                }
            }
            cancelCallback?.invoke()
            resetState()
        }
    }

    /**
     * 播放加密的录音文件
     * @param fileUrl string 文件地址
     * @param secret string 加密秘钥
     * @param model 播放模式：1 听筒，2 扬声器
     */
    fun playEncryptedRecord(fileUrl: String?, secret: String, model: Int) {
        // reset=false so an active recording is not disturbed by the refused playback request.
        if (isRecording) {
            reportError(R.string.recording, false)
            return
        }
        if (fileUrl.isNullOrBlank()) {
            reportError(R.string.file_not_empty, false)
            return
        }
        val file = File(fileUrl)
        // The cache name reuses the source file's name, so the same source maps to the same cache
        // path and later plays skip decryption.
        val cacheFilePath = audioDir + "/cache/" + file.name
        val cacheFile = File(cacheFilePath)
        val parentFile = cacheFile.parentFile
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
        GlobalScope.launch {
            runBlocking {
                //缓存文件不存在才进行解密
                if (!cacheFile.exists()) {
                    try {
                        AESOperator.aesDecryptFile(secret, fileUrl, cacheFilePath, secret)
                    } catch (ex: Exception) {
                        // A decryption failure is only printed; playback is still attempted, and
                        // any problem then surfaces through the player's error listener or the
                        // IOException branch.
                        ex.printStackTrace()
                    }
                }
            }
            // Player setup and its callbacks run on the main thread.
            withContext(Dispatchers.Main) {
                releasePlayer()
                // true means the earpiece route was chosen; only then does onPrepared start
                // proximity handling.
                val earpiece = switchAudioRoute(model)
                try {
                    mediaPlayer = MediaPlayer()
                    mediaPlayer!!.apply {
                        setDataSource(cacheFilePath)
                        prepareAsync()
                        setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                            override fun onPrepared(mp: MediaPlayer) {
                                mediaPlayer!!.start()
                                playStartCallback?.invoke()
                                if (earpiece) {
                                    initPowerManager()
                                }
                            }
                        })
                        setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                            override fun onCompletion(mp: MediaPlayer) {
                                playCompleteCallback?.invoke()
                                // Calls the outer release, which stops sensor handling and drops
                                // the wake lock; the MediaPlayer itself stays until releasePlayer.
                                this@VoiceRecorder.release()
                            }
                        })
                        setOnErrorListener(object : MediaPlayer.OnErrorListener {
                            override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                                reportError(R.string.play_record_error)
                                releasePlayer()
                                return false
                            }
                        })
                    }
                } catch (ex: IOException) {
                    releasePlayer()
                    reportError(R.string.play_record_error)
                    ex.printStackTrace()
                }
            }
        }
    }

    fun releasePlayer() {
        // Sensor and wake-lock state are cleared first, then the player is stopped if playing and
        // freed.
        release()
        mediaPlayer?.apply {
            if (isPlaying) {
                stop()
            }
            release()
            mediaPlayer = null
        }
    }

    fun pausePlayback() {
        mediaPlayer?.apply {
            if (isPlaying) {
                pause()
                isPaused = true
            }
        }
    }

    fun resumePlayback() {
        mediaPlayer?.apply {
            if (isPaused) {
                start()
                isPaused = false
            }
        }
    }

    /**
     * A wired headset takes priority: the speaker is turned off and false is returned whatever
     * model says. Otherwise 1 selects the earpiece and returns true, while 2 and any other value
     * select the speaker.
     */
    fun switchAudioRoute(model: Int = 2): Boolean {
        var earpiece = false
        if (isHeadsetConnected()) {
            disableSpeaker()
        } else {
            when (model) {
                1 -> {
                    enableEarpiece()
                    earpiece = true
                }
                2 -> {
                    enableSpeaker()
                }
                else -> {
                    enableSpeaker()
                }
            }
        }
        return earpiece
    }

    /**
     * 打开扬声器
     */
    private fun enableSpeaker() {
        audioManager?.apply {
            // MODE_NORMAL undoes the communication mode set by enableEarpiece.
            mode = AudioManager.MODE_NORMAL
            isSpeakerphoneOn = true
        }
    }

    /**
     * 关闭扬声器
     */
    private fun disableSpeaker() {
        audioManager?.apply {
            isSpeakerphoneOn = false
        }
    }

    /**
     * 打开听筒[传输模式]
     */
    private fun enableEarpiece() {
        audioManager?.apply {
            isSpeakerphoneOn = false
            // With the speaker off, MODE_IN_COMMUNICATION sends output to the earpiece.
            mode = AudioManager.MODE_IN_COMMUNICATION
        }
    }

    /**
     * 耳机是否接入
     */
    private fun isHeadsetConnected(): Boolean {
        // API 23 and above scans all audio devices for wired headphones or a wired headset; older
        // versions ask isWiredHeadsetOn; a missing AudioManager yields false.
        audioManager?.apply {
            if (Build.VERSION.SDK_INT >= 23) {
                val devices = getDevices(AudioManager.GET_DEVICES_ALL)
                for (device in devices) {
                    if (device.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || device.type == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                        return true
                    }
                }
            } else {
                return isWiredHeadsetOn
            }
        } ?: run {
            return false
        }
        return false
    }

    private fun updateProgress() {
        // Ends the loop once isRecording is cleared by stopRecording, cancelRecording or
        // resetState.
        if (!isRecording) return
        val nowTime = System.currentTimeMillis() - recordStartTime
        progressCallback?.apply {
            invoke(nowTime * 1.0f / 1000)
        }
        // Example: at 30000 ms elapsed the recording is stopped; otherwise the next tick is posted
        // 10 ms later.
        if (nowTime >= maxDurationMs) {
            stopRecording()
        } else {
            handler.postDelayed(progressRunnable, 10L)
        }

    }

    private fun updateAmplitude() {
        if (recorder != null && isRecording) {
            val maxAmplitude = recorder?.maxAmplitude ?: 0
            // Example: maxAmplitude 6000 gives volume 10, 20*log10(10) = 20 dB, and the callback
            // gets 5. 32767 gives 54, about 34 dB, so the callback gets 8. Volumes of 0 or 1
            // report 0.
            val volume = maxAmplitude / amplitudeDivisor
            var db = 0
            if (volume > 1) {
                db = (20 * Math.log10(volume.toDouble())).toInt()
            }
            amplitudeCallback?.invoke(db / 4)
            handler.postDelayed(amplitudeRunnable, amplitudePollIntervalMs)
        }
    }

    private fun hasEnoughStorage(): Boolean {
        // Requires more than 2 MiB (2,097,152 bytes) free on external storage.
        return getAvailableStorage() > 1024 * 1024 * 2
    }

    /**
     * 获取存储空间 单位:byte
     */
    private fun getAvailableStorage(): Long {
        val file = Environment.getExternalStorageDirectory()
        val sdCardRoot = file.absolutePath
        val stat = StatFs(sdCardRoot)
        // Free bytes are available blocks times block size.
        val blockSize = stat.blockSizeLong
        val availableBlocks = stat.availableBlocksLong
        return availableBlocks * blockSize
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    @SuppressLint("InvalidWakeLockTag")
    private fun acquireWakeLock() {
        // Does nothing below API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            if (null == wakeLock) {
                // PROXIMITY_SCREEN_OFF_WAKE_LOCK turns the screen off while the proximity sensor
                // reports near.
                wakeLock = powerManager?.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "MediaRecorderLock")
            }
            wakeLock?.apply {
                if (!isHeld) {
                    // A timed acquire of 600000 ms (ten minutes), so the lock lapses on its own if
                    // it is never released.
                    acquire(10 * 60 * 1000L)
                }
            }
        }
    }

    private fun releaseWakeLock() {
        wakeLock?.apply {
            // Not reference counted, so a single release frees it however many times it was
            // acquired.
            setReferenceCounted(false)
            if (isHeld) {
                release()
            }
        }
    }

    /**
     * 重置录音状态（供播放结束、停止播放时调用）
     */
    fun resetRecorderState() {
        // Public entry to resetState with reset=true: clears the timings, isRecording, outputPath
        // and both polling loops, but leaves the recorder object alone.
        resetState()
    }
}
