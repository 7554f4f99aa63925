/*
 * Animates a scan screen: rings expand from a filled circle at the bottom centre, and each found
 * device is drawn as an icon with its name at a height set by its signal strength. startWaves and
 * stopWaves post messages to waveHandler, which changes all the mutable state (circles, devices,
 * timer). While scanning, a Timer posts a tick every 20 ms that grows and recycles the rings.
 * loadDeviceImage fetches a device's icon into drawableCache and then posts the device for
 * placement. onMeasure sets the radii and position limits that ticks and placement read, so it has
 * to run before placement.
 */
package app.ble.wave

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.view.MotionEvent
import android.view.View
import app.log.DebugLog
import app.common.base.ui.util.DensityUtil
import com.etekcity.health.R
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.system.model.scan.ScanDevice
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import org.jetbrains.anko.dip
import java.util.HashMap
import java.util.LinkedList
import java.util.Random
import java.util.Timer
import java.util.TimerTask

/**
 * 扫描波纹视图，显示扫描到的设备
 */
class BleWaveView(context: Context, color: Int) : View(context) {
    internal var waveColor = color
    /**
     * red
     */
    internal var r = Color.red(waveColor)

    /**
     * green
     */
    internal var g = Color.green(waveColor)

    /**
     * blue
     */
    internal var b = Color.blue(waveColor)

    /**
     * Shared by all drawing. Its textSize also reserves room for the label in each device's hit
     * rectangle.
     */
    internal var paint = Paint().apply {
        isAntiAlias = true
        textSize = DensityUtil.sp(15f)
    }

    /**
     * 控件宽度
     */
    internal var myWidth = 0f

    /**
     * 控件高度
     */
    internal var myHeight = 0f

    /**
     * 圆环最大半径
     */
    internal var maxRadius = 0f

    /**
     * 圆环最小半径
     */
    internal var minRadius = 0f

    /**
     * 头像Drawable x轴最大位置
     */
    var maxX = 0

    /**
     * 头像Drawable Y轴最大位置
     */
    var maxY = 0

    /**
     * 每一次扩展圆环透明度的大小
     */
    internal var stepAlpha = 0f

    /**
     * 扩展圆环队列
     */
    internal var circles = LinkedList<WaveCircle>()

    /**
     * 当前扫描到的设备集合
     */
    internal var devices: MutableList<ScanDevice> = arrayListOf()

    /**
     * 设备点击事件
     */
    public var clickListener: ((ScanDevice) -> Unit)? = null

    /**
     * 是否正在扫描
     */
    internal var scanning = false

    /**
     * 事件定义:扫描到新的设备
     */
    val event_new_scale = 1

    /**
     * 事件定义：开始扫描
     */
    val event_start_waves = 2

    /**
     * 事件定义：停止扫描
     */
    val event_stop_waves = 3

    /**
     * 事件定义:波纹扩展事件
     */
    val event_update_waves = 0

    /**
     * 伪随机数生成器
     */
    val rd: Random by lazy {
        Random()
    }

    /**
     * 定时器
     */
    var timer: Timer? = null

    /**
     * 圆环扩展步长
     */
    val STEP_WIDTH: Float by lazy { DensityUtil.dp(2f) }

    /**
     * 扫描信号弱值
     */
    val MIN_RSSI = 55


    /**
     * 扫描信号最大值
     */
    val MAX_RSSI = 90

    /**
     * 圆环宽度
     */
    val ANNULAR_WIDTH: Float by lazy { DensityUtil.dp(100f) }

    /**
     * 头像Drawable
     */
    internal val scaleDrawable: Drawable by lazy { resources.getDrawable(R.drawable.bind_device_scan_scale) }

    /**
     * Icons keyed by device mac and filled by loadDeviceImage. A missing entry falls back to
     * scaleDrawable.
     */
    private val drawableCache: HashMap<String, Drawable> = hashMapOf()

    /**
     * Built without a Looper argument, so messages run on the thread that constructs the view. The
     * Timer thread only posts here, which keeps every change to the lists on that one thread.
     */
    val waveHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == event_update_waves) {
                circles.forEach { it.expand() }
                // Only the oldest ring is checked, and at most one is removed per tick. Rings are
                // added in order and all grow equally, so the head is the largest.
                val first = circles.peek()
                if (first != null && first.radius > maxRadius) {
                    circles.poll()
                }
                // On an empty queue, addCircle subtracts ANNULAR_WIDTH, so the first ring starts
                // exactly at minRadius. Otherwise, once the newest ring passes minRadius, a new
                // one is queued one ANNULAR_WIDTH inside it, so rings stay spaced by that width.
                if (circles.size == 0) {
                    addCircle(minRadius + ANNULAR_WIDTH)
                } else if (circles.last.radius > minRadius) {//当圆环扩散到最小半径之外时进行下一个圆环的扩散操作
                    addCircle(circles.last.radius)
                }
            } else if (msg.what == event_new_scale) {
                val scanDevice = msg.obj as ScanDevice
                // Devices are matched by mac. A repeat keeps its position and only refreshes its
                // name, model and info.
                val find = devices.indexOfFirst { it.mac == scanDevice.mac }
                if (find < 0) {
                    // RSSI is negative dBm, so negating it gives a magnitude where larger means
                    // weaker. It is then clamped to MIN_RSSI..MAX_RSSI.
                    var rssi = -(scanDevice as ScanDevice).rssi

                    if (rssi < MIN_RSSI) {
                        rssi = MIN_RSSI
                    }

                    if (rssi > MAX_RSSI) {
                        rssi = MAX_RSSI
                    }

                    // Example: rssi -70 gives 70 and process (70-55)/35 ≈ 0.43. An rssi of -50
                    // clamps to 55, giving 0; -95 clamps to 90, giving 1.
                    var process = (rssi - MIN_RSSI) * 1.0f / (MAX_RSSI - MIN_RSSI) //0% - 100%


                    val imgDrawable = if (drawableCache[scanDevice.mac] == null) {
                        scaleDrawable
                    } else {
                        drawableCache[scanDevice.mac]!!
                    }

                    // Strong signals land near the bottom (process 0 gives maxY) and weak ones
                    // near the top. With maxY 1000, process 0.43 and a 50 px icon, start ≈ 571 and
                    // tops are drawn from [421, 571).
                    val start = maxY * (1 - process)


                    val realyY = start - scaleDrawable.intrinsicHeight * 3

                    // Clamped at 0 so the band never starts above the view.
                    val baseTopY = Math.max(0.0f, realyY)

                    // Makes up to 30 random tries for a spot clear of every placed device; if all
                    // of them overlap, the last try is kept. rd.nextInt needs maxX above 0,
                    // meaning a measured width larger than the icon, or it throws.
                    for (i in 0 until 30) {
                        scanDevice.rect.left = rd.nextInt(maxX).toFloat()
                        scanDevice.rect.top = baseTopY + rd.nextInt(scaleDrawable.intrinsicHeight * 3).toFloat()
                        scanDevice.rect.right = scanDevice.rect.left + scaleDrawable.intrinsicWidth
                        // The bottom includes textSize, so the label under the icon is part of
                        // both the overlap test and the touch target.
                        scanDevice.rect.bottom = scanDevice.rect.top + scaleDrawable.intrinsicHeight + paint.textSize

                        var overlap = false
                        devices.forEach {
                            if (it.rect.intersects(scanDevice.rect.left, scanDevice.rect.top, scanDevice.rect.right, scanDevice.rect.bottom)) {
                                overlap = true
                            }
                        }
                        if (!overlap) {
                            break
                        }
                    }
                    devices.add(scanDevice)
                } else {
                    devices.get(find).scaleName = scanDevice.scaleName
                    devices.get(find).internalModel = scanDevice.internalModel
                    devices.get(find).deviceInfo = scanDevice.deviceInfo
                }

            } else if (msg.what == event_start_waves) {
                // The scanning flag makes repeat starts do nothing, so timers don't stack. The
                // first tick comes after 100 ms, then one every 20 ms.
                if (!scanning) {
                    scanning = true
                    timer?.cancel()
                    timer = Timer()
                    timer?.schedule(waveTask, 100, 20)
                }

            } else if (msg.what == event_stop_waves) {
                // Stopping also drops every device and ring, so a later start begins from an empty
                // screen.
                scanning = false
                timer?.cancel()
                timer = null
                devices.clear()
                circles.clear()
            }
            // Every message ends with a redraw, so each 20 ms tick produces one frame.
            this@BleWaveView.invalidate()
        }
    }

    /**
     * This is a getter, so each access builds a new TimerTask. A TimerTask cannot be scheduled
     * twice, and every start schedules on a new Timer.
     */
    val waveTask: TimerTask
        get() = object : TimerTask() {
            override fun run() {
                waveHandler.sendEmptyMessage(event_update_waves)
            }
        }

    /**
     * 停止波纹
     */
    public fun stopWaves() {
        waveHandler.sendEmptyMessage(event_stop_waves)
    }

    /**
     * 开始扫描
     */
    public fun startWaves() {
        waveHandler.sendEmptyMessage(event_start_waves)
    }

    inner class WaveCircle {
        var radius = 0f
        var color = 0

        /**
         * Grows by STEP_WIDTH per tick. Inside minRadius the ring keeps its opaque colour; outside
         * it fades linearly toward maxRadius. Example: halfway between the radii, progress 0.5
         * gives alpha 256 - 128 = 128.
         */
        fun expand() {
            radius += STEP_WIDTH
            if (radius > minRadius) {
                val progress = (radius - minRadius) / (maxRadius - minRadius)
                val alpha = 256 - (0.5f + progress * 255).toInt()
                color = Color.argb(alpha, r, g, b)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        paint.alpha = 255
        paint.style = Paint.Style.FILL
        paint.color = waveColor
        // The filled centre circle sits on the bottom edge, so only its upper half shows. The
        // rings share that centre.
        canvas.drawCircle(myWidth / 2, myHeight, minRadius.toFloat(), paint)
        paint.style = Paint.Style.STROKE
        // The stroke is ANNULAR_WIDTH plus 1dp while rings are spaced ANNULAR_WIDTH apart, so
        // neighbouring bands overlap slightly instead of leaving gaps.
        paint.strokeWidth = ANNULAR_WIDTH.plus(context.dip(1))
        circles.forEach {
            DensityUtil.drawArc(canvas, paint, myWidth / 2, myHeight, it.color, it.radius, 0.0f, 360.0f)
        }
        //绘制设备按钮
        paint.textAlign = Paint.Align.CENTER
        paint.style = Paint.Style.FILL
        val fontMetrics = paint.fontMetrics
        for (device in devices) {
            val drawable = drawableCache[device.mac] ?: scaleDrawable

            // Bounds use scaleDrawable's intrinsic size for every icon, so downloaded images are
            // scaled to the default icon's size.
            drawable.setBounds(device.rectLeft.toInt(),
                    device.rectTop.toInt(),
                    device.rectLeft.toInt() + scaleDrawable.intrinsicWidth,
                    device.rectTop.toInt() + scaleDrawable.intrinsicHeight)

            drawable.draw(canvas)

            if (!device.hasBind) {
                paint.color = Color.BLACK
            } else {
                paint.color = Color.GREEN
            }

            // The name is centred under the icon. Ascent is negative, so subtracting it puts the
            // top of the text at the icon's bottom. Black marks unbound devices and green marks
            // bound ones.
            canvas.drawText(device.getDisplayName(),
                    (device.rectLeft + scaleDrawable.intrinsicWidth / 2),
                    device.rectTop + scaleDrawable.intrinsicHeight - fontMetrics.ascent,
                    paint
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        myWidth = measuredWidth.toFloat()
        myHeight = measuredHeight.toFloat()
        maxX = measuredWidth - scaleDrawable.intrinsicWidth
        maxY = measuredHeight - scaleDrawable.intrinsicHeight
        // Rings are dropped once their radius exceeds the measured height.
        minRadius = context.dip(64).toFloat()
        maxRadius = myHeight
        stepAlpha = 255 * STEP_WIDTH / (maxRadius - minRadius)
    }

    public fun addCircle(radius: Float) {
        val circle = WaveCircle()
        circle.radius = radius - ANNULAR_WIDTH
        circle.color = Color.argb(255, r, g, b)
        circles.add(circle)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // Returning true on DOWN is what lets the view receive the matching UP.
            MotionEvent.ACTION_DOWN -> {
                return true
            }

            MotionEvent.ACTION_UP -> {
                // When rectangles overlap, the first device in list order that contains the touch
                // point wins.
                val find = devices.find {
                    it.rect.contains(event.x, event.y)
                }

                if (find != null) {
                    clickListener?.invoke(find)
                }
            }
        }
        return super.onTouchEvent(event)
    }

    // 加载设备对应的图片
    fun loadDeviceImage(device: ScanDevice): Boolean {
        // Without deviceInfo nothing is loaded and this call posts nothing. The method returns
        // true in every case.
        var model: DeviceInfoModel? = device.deviceInfo
        if (model != null) {
            DebugLog.logError("图片logo", model.icon.toString())
            ImageUtils.downloadImage(model.icon, object : ImageLoadingListener {
                override fun onLoadingCancelled(s: String?, view: View?) {
                    DebugLog.logDebug("bleWaveView", "onLoadingCancelled")
                }

                // A null bitmap still caches scaleDrawable, so the device shows with the default
                // icon. Posting through waveHandler runs the placement on the handler's thread.
                override fun onLoadingComplete(s: String?, view: View?, bitmap: Bitmap?) {
                    DebugLog.logDebug("bleWaveView", "onLoadingComplete---" + s)
                    var drawable: Drawable? = null
                    if (bitmap == null) {
                        drawable = scaleDrawable
                    } else {
                        drawable = BitmapDrawable(bitmap)
                    }
                    drawableCache.put(device.mac, drawable)
                    val message = Message()
                    message.what = event_new_scale
                    message.obj = device
                    waveHandler.sendMessage(message)
                }

                // Failure and cancel only log, so the device is not posted from this call.
                override fun onLoadingFailed(s: String?, view: View?, failReason: FailReason?) {
                    DebugLog.logDebug("bleWaveView", "onLoadingFailed")
                }

                override fun onLoadingStarted(s: String?, view: View?) {
                    DebugLog.logDebug("bleWaveView", "onLoadingStarted")
                }
            })
        }
        return true
    }

}
