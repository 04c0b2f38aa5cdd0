/*
 * Runs the sign-in screen. It shows a username/password form, a four-digit activation-code field
 * or, in MAC mode, no form at all, then posts the entry and the device MAC to auth.php on a worker
 * thread. A successful reply is written to the local user table, the session store and
 * preferences; then a cache service starts and SplashActivity opens. A still-valid stored session
 * skips the form entirely. setLoading toggles isBusy and all inputs together, and loginStartTime
 * tags each attempt so replies from superseded attempts are dropped.
 */
package com.vellenix.tv

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import app.tv.MultiTask
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.io.AutoUpdateScheduler
import app.tv.ApiUrls
import app.tv.ContentRepository
import app.tv.DbHelper
import app.tv.LoginUiTask
import app.tv.ImageUrls
import app.tv.SessionKt
import app.tv.ThemeHelper
import com.bumptech.glide.Glide
import app.tv.DialogClickListener2
import app.tv.ClickHandler
import java.io.File
import java.net.NetworkInterface
import java.security.MessageDigest
import java.util.Collections
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds every view as a lateinit field bound in onCreate, so none may be touched before
 * setContentView has run; several are public so helper classes can read them.
 */
class LoginActivity : Activity() {

    lateinit var rootContent: View
    lateinit var loadingOverlay: View
    private lateinit var bottomBar: View
    lateinit var loadingGif: ImageView
    private lateinit var txtLoadingMessage: TextView
    lateinit var inputUser: EditText
    lateinit var inputPass: EditText
    lateinit var inputActivationCode: EditText
    lateinit var btnLogin: Button
    lateinit var btnTestarGratis: Button
    lateinit var textStatus: TextView
    private lateinit var txtVersao: TextView
    private lateinit var txtMacFooter2: TextView
    private lateinit var txtMac: TextView
    lateinit var txtMacStatus: TextView
    private lateinit var txtEntrarHint: TextView
    private lateinit var leftPanel: View
    private lateinit var rightPanel: View
    private lateinit var txtLoginTitle: TextView
    lateinit var radioGroup: RadioGroup
    lateinit var radioNormal: RadioButton
    lateinit var radioMac: RadioButton
    lateinit var radioCode: RadioButton
    private lateinit var normalFieldsContainer: LinearLayout
    private lateinit var codeFieldsContainer: LinearLayout
    /**
     * Shared by every login attempt. The 6-second connect limit fails fast on an unreachable
     * server, while the 20-second call timeout caps the whole request, including any retry made by
     * retryOnConnectionFailure.
     */
    @JvmField val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(6, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .callTimeout(20, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()

    /**
     * Set only once a successful login starts navigation to SplashActivity. While true,
     * attemptLogin, the free-trial button and the back key do nothing, and saveSessionAndOpen will
     * not navigate a second time.
     */
    @Volatile
    @JvmField var loginInProgress = false
    /**
     * Keeps M3UCacheService from being started twice by one activity instance; clearAppData resets
     * it so the next successful login starts the service again.
     */
    @Volatile
    private var cacheServiceStarted = false
    /**
     * Lowercase, colon-separated MAC resolved in onCreate; it is sent with every auth request and
     * goes into the stored user row and the device hash.
     */
    @JvmField var macAddress: String = ""
    /**
     * Raw mode chosen by the radio group; always read through currentLoginType, which folds any
     * unknown value to normal.
     */
    @JvmField var loginType: String = "normal"
    /**
     * Elapsed-realtime stamp of the current attempt. The worker thread keeps its own copy and
     * discards its outcome if this value has changed by the time the reply arrives, for example
     * after clearAppData zeroes it.
     */
    @Volatile
    @JvmField var loginStartTime: Long = 0L
    /**
     * True while a request is pending. setLoading sets and clears it, and resetLoginState clears
     * it. It blocks new attempts and focus moves, and refreshLoginForm skips repainting while it
     * is set.
     */
    @Volatile
    @JvmField var isBusy: Boolean = false
    @Volatile
    private var autoSubmitTriggered: Boolean = false
    /**
     * Read by updateLayoutForMode to pick the MAC-mode title; nothing in this class sets it.
     */
    @JvmField var isValidating: Boolean = false

    /**
     * Order matters here. The data wipe and the session check run before setContentView, so a
     * reused session leaves for SplashActivity without inflating the layout. Every lateinit view
     * is bound before the theme, form and listeners touch it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // logged_out and force_clean_login both bypass the stored-session shortcut below; only
        // force_clean_login also wipes local data first.
        val loggedOut = intent?.getBooleanExtra("logged_out", false) == true
        val forceCleanLogin = intent?.getBooleanExtra("force_clean_login", false) == true
        if (forceCleanLogin) {
            safeRun { clearAppData() }
        }
        // Each scheduler call sits in its own safeRun, so a failure there cannot stop the login
        // screen from opening.
        safeRun { AutoUpdateScheduler.scheduleDbAutoUpdateAlarm(this) }
        safeRun { AutoUpdateScheduler.tryAutoUpdate(this, false) }
        safeRun {
            // A stored session is reused only when the intent asks for neither logout nor a clean
            // login.
            if (!loggedOut && !forceCleanLogin && SessionKt.isSessionValid(this)) {
                startActivity(
                    Intent(this, SplashActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    }
                )
                finish()
                // safeRun is inline, so this return exits onCreate itself rather than only the
                // lambda.
                return
            }
        }

        setContentView(R.layout.activity_login)

        rootContent = findViewById(R.id.login_root_content)
        loadingOverlay = findViewById(R.id.login_loading_overlay)
        bottomBar = findViewById(R.id.login_bottom_bar)

        loadingGif = findViewById(R.id.gifLoading)
        txtLoadingMessage = findViewById(R.id.txtLoadingMessage)
        inputUser = findViewById(R.id.inputUser)
        inputPass = findViewById(R.id.inputPass)
        inputActivationCode = findViewById(R.id.inputActivationCode)
        btnLogin = findViewById(R.id.btnLogin)
        btnTestarGratis = findViewById(R.id.btnTestarGratis)
        textStatus = findViewById(R.id.textStatus)
        txtVersao = findViewById(R.id.txtVersao)
        val txtMacFooter: TextView = findViewById(R.id.txtMacFooter)
        txtMacFooter2 = findViewById(R.id.txtMacFooter2)
        txtMac = findViewById(R.id.txtMac)
        txtMacStatus = findViewById(R.id.txtMacStatus)
        txtEntrarHint = findViewById(R.id.txtEntrarHint)
        leftPanel = findViewById(R.id.login_left_panel)
        rightPanel = findViewById(R.id.login_right_panel)
        txtLoginTitle = findViewById(R.id.txtLoginTitle)
        radioGroup = findViewById(R.id.radioGroup)
        radioNormal = findViewById(R.id.radioNormal)
        radioMac = findViewById(R.id.radioMac)
        radioCode = findViewById(R.id.radioCode)
        normalFieldsContainer = findViewById(R.id.normal_fields_container)
        codeFieldsContainer = findViewById(R.id.code_fields_container)
        // mainCardsRow and loadingText are the public aliases read by helper classes, filled here
        // alongside the private references.
        mainCardsRow = findViewById(R.id.login_main_cards_row)
        loadingText = txtLoadingMessage

        val gifTarget = findViewById<ImageView>(R.id.gifGradient)
        val logoImageView = findViewById<ImageView>(R.id.imgLogo)
        val qrCodeImageView = findViewById<ImageView>(R.id.imgQrCode)

        // The !! makes a missing gifGradient view fail immediately instead of being skipped.
        Glide.with(this).load(BaseUrl.Assets.FUNDO_LOGIN).into(gifTarget!!)

        safeRun {
            ThemeHelper.INSTANCE.applyThemeToActivity(this, true)
        }
        // After the shared theme, applyTheme repaints this screen's panels, inputs and buttons,
        // and scheduleDelayedThemeRefresh repeats that at 120, 450 and 900 ms.
        applyTheme()
        scheduleDelayedThemeRefresh()
        LoginWarmCache.preloadLoginVisuals(this)

        loadLoginImages(logoImageView!!, qrCodeImageView!!)

        // Kept lowercase for requests and storage but shown uppercase. For interface bytes 0x0A
        // and 0x1B, resolveMacAddress gives "0A:1B", which is stored as "0a:1b".
        macAddress = resolveMacAddress().lowercase(Locale.US)
        txtMacFooter2.text = macAddress.uppercase(Locale.US)
        txtMac.text = "MAC do aparelho: ${macAddress.uppercase(Locale.US)}"
        txtMacStatus.text = "Consultando cadastro do MAC..."

        // Stays "-" if the package lookup throws or reports no versionName.
        var versionName = "-"
        safeRun {
            packageManager.getPackageInfo(packageName, 0).versionName?.let { versionName = it }
        }
        txtVersao.text = "Versão: $versionName"

        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(inputUser.windowToken, 0)

        // The form starts idle and enabled, and the radio group is hidden, so the user cannot
        // switch modes here; later changes arrive through the listener or updateLayoutForMode.
        showIdleState()
        resetLoginState()
        radioGroup.visibility = View.GONE
        // Maps the checked radio id to a loginType value, defaulting to normal, then relays out
        // the panels for that mode.
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            loginType = when (checkedId) {
                R.id.radioMac -> "mac"
                R.id.radioCode -> "activation_code"
                else -> "normal"
            }
            updateLayoutForMode()
        }

        // If checking radioNormal changes the selection, the listener above also runs
        // updateLayoutForMode; refreshLoginForm then sets fields, button text and hint for normal
        // mode.
        loginType = "normal"
        radioNormal.isChecked = true
        refreshLoginForm()

        // MultiTask runs off the main thread; updateLayoutForMode is posted back with
        // runOnUiThread because views must not be changed from this worker thread.
        thread(name = "login-config", priority = 5) {
            MultiTask(2, this).invoke()
            runOnUiThread { updateLayoutForMode() }
        }

        // Posted so focus is requested after the first layout pass. The click handler reads the
        // current mode and text on each press rather than values captured now.
        btnLogin.post { focusLoginButton() }
        btnLogin.setOnClickListener {
            attemptLogin(
                type = currentLoginType(),
                userRaw = inputUser.text?.toString(),
                passRaw = inputPass.text?.toString(),
                codeRaw = inputActivationCode.text?.toString()
            )
        }
        btnTestarGratis.setOnClickListener {
            // The free-trial dialog asks for a name and a WhatsApp number; its confirm button
            // (DialogClickListener2) requests the trial from the backend.
            if (loginInProgress || isBusy) return@setOnClickListener
            val dialogView = layoutInflater.inflate(R.layout.dialog_free_trial, null)
            val inputNome = dialogView.findViewById<EditText>(R.id.inputNome)
            val inputWhatsapp = dialogView.findViewById<EditText>(R.id.inputWhatsapp)
            val dialog = AlertDialog.Builder(this).setView(dialogView).create()
            // The transparent window background lets the dialog layout draw its own shape. Styling
            // runs after show() and reuses the same focus-aware drawables as the main form.
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialog.show()
            applyInputTheme(inputNome)
            applyInputTheme(inputWhatsapp)
            val btnCancelar = dialogView.findViewById<Button>(R.id.btnCancelar)
            val btnConfirmar = dialogView.findViewById<Button>(R.id.btnConfirmarTeste)
            applyButtonTheme(btnCancelar)
            applyButtonTheme(btnConfirmar)
            btnCancelar.setOnClickListener(ClickHandler(dialog, 5, this))
            btnConfirmar.setOnClickListener(DialogClickListener2(inputNome, this, inputWhatsapp, dialog))
        }

        // After logout the form is emptied and reset, and onCreate returns early, so the prefill
        // extras and status messages below are ignored.
        if (loggedOut) {
            safeRun {
                inputUser.setText("")
                inputPass.setText("")
                inputActivationCode.setText("")
                inputUser.error = null
                inputPass.error = null
                showIdleState()
                resetLoginState()
                applyThemeIfAlive()
                scheduleDelayedThemeRefresh()
                btnLogin.post { focusLoginButton() }
            }
            return
        }

        // Prefill values are trimmed, and blank ones leave the fields untouched. A non-blank value
        // sets the hint status unless session_expired is set, which takes precedence.
        val prefillUser = intent.getStringExtra("prefill_user")?.trim().orEmpty()
        val prefillPass = intent.getStringExtra("prefill_pass")?.trim().orEmpty()
        if (prefillUser.isNotEmpty()) inputUser.setText(prefillUser)
        if (prefillPass.isNotEmpty()) inputPass.setText(prefillPass)

        autoSubmitTriggered = false
        if (intent.getBooleanExtra("session_expired", false)) {
            textStatus.text = "Sua sessão expirou. Faça login novamente."
        } else if (prefillUser.isNotEmpty() || prefillPass.isNotEmpty()) {
            textStatus.text = "Dados preenchidos. Toque em Login para continuar."
        }
    }

    /**
     * Cancels the Glide request on loadingGif before teardown; safeRun keeps a failure there from
     * interrupting super.onDestroy().
     */
    override fun onDestroy() {
        safeRun {
            Glide.with(this).clear(loadingGif)
        }
        super.onDestroy()
    }

    /**
     * Repaints on every return to the screen and refocuses the login button only when no request
     * is pending.
     */
    override fun onResume() {
        super.onResume()
        applyThemeIfAlive()
        scheduleDelayedThemeRefresh()
        if (!isBusy) {
            btnLogin.post { focusLoginButton() }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) applyThemeIfAlive()
    }

    /**
     * MAC mode hides the right panel, both field groups and both buttons, leaving the title. Any
     * other mode restores the panels and buttons and lets refreshLoginForm choose between the
     * credential fields and the code field.
     */
    private fun updateLayoutForMode() {
        val type = currentLoginType()
        val isRapida = type == "mac"

        if (isRapida) {
            txtLoginTitle.text = if (isValidating) "VALIDANDO ACESSO" else "ATIVAÇÃO RÁPIDA"
            txtEntrarHint.visibility = View.GONE
            rightPanel.visibility = View.GONE
            normalFieldsContainer.visibility = View.GONE
            codeFieldsContainer.visibility = View.GONE
            btnLogin.visibility = View.GONE
            btnTestarGratis.visibility = View.GONE
        } else {
            leftPanel.visibility = View.VISIBLE
            rightPanel.visibility = View.VISIBLE
            txtLoginTitle.text = "ENTRAR NA CONTA"
            txtEntrarHint.visibility = View.VISIBLE
            btnLogin.visibility = View.VISIBLE
            btnTestarGratis.visibility = View.VISIBLE
            refreshLoginForm()
        }
    }

    /**
     * Public so helpers can reapply mode-specific fields, button text and hint. The theme is
     * repainted only when isBusy is false.
     */
    fun refreshLoginForm() {
        val type = currentLoginType()
        // In MAC mode both field groups are hidden and the hint text keeps whatever it had before.
        if (type == "mac") {
            normalFieldsContainer.visibility = View.GONE
            codeFieldsContainer.visibility = View.GONE
            btnLogin.text = "ENTRAR COM MAC"
            if (!isBusy) applyTheme()
            return
        }

        normalFieldsContainer.visibility = if (type == "normal") View.VISIBLE else View.GONE
        codeFieldsContainer.visibility = if (type == "activation_code") View.VISIBLE else View.GONE
        btnLogin.text = when (type) {
            "mac" -> "ENTRAR COM MAC"
            "activation_code" -> "ATIVAR CÓDIGO"
            else -> "ENTRAR"
        }
        txtEntrarHint.text = when (type) {
            "mac" -> "Seu aparelho será validado automaticamente."
            "activation_code" -> "É cliente novo? aperta no botão abaixo."
            else -> "É cliente novo? aperta no botão abaixo."
        }
        if (!isBusy) applyTheme()
    }

    /**
     * Normalizes loginType: any value other than mac or activation_code, including an empty
     * string, counts as normal.
     */
    fun currentLoginType(): String = when (loginType) {
        "mac" -> "mac"
        "activation_code" -> "activation_code"
        else -> "normal"
    }

    /**
     * Single switch for the busy state. It flips isBusy, enables or disables every input together,
     * and when idle enables only the radio of the current mode. A null or blank message keeps the
     * previous status text. While loading, the overlay falls back to the default text only for
     * null, so a blank message shows blank there.
     */
    private fun setLoading(message: String?, loading: Boolean) {
        isBusy = loading
        btnLogin.isEnabled = !loading
        btnTestarGratis.isEnabled = !loading
        inputUser.isEnabled = !loading
        inputPass.isEnabled = !loading
        inputActivationCode.isEnabled = !loading
        radioNormal.isEnabled = !loading && loginType == "normal"
        radioMac.isEnabled = !loading && loginType == "mac"
        radioCode.isEnabled = !loading && loginType == "activation_code"
        applyTheme()

        if (!message.isNullOrBlank()) {
            textStatus.text = message
        }
        if (loading) {
            val loadingMessage = message ?: "Validando acesso..."
            runOnUiThread {
                txtLoadingMessage.text = loadingMessage
            }
        } else {
            showIdleState()
            btnLogin.post { focusLoginButton() }
        }
    }

    /**
     * Goes through runOnUiThread so it can be called from any thread.
     */
    private fun showIdleState() {
        runOnUiThread {
            txtLoadingMessage.text = "Pronto para ativar"
        }
    }

    /**
     * Re-enables inputs and buttons without touching the radios, status text or focus, unlike
     * setLoading with loading false.
     */
    private fun resetLoginState() {
        isBusy = false
        btnLogin.isEnabled = true
        btnTestarGratis.isEnabled = true
        inputUser.isEnabled = true
        inputPass.isEnabled = true
        inputActivationCode.isEnabled = true
        applyTheme()
    }

    /**
     * Making the button focusable in touch mode lets requestFocus succeed on touch screens as well
     * as with key navigation.
     */
    private fun focusLoginButton() {
        if (isBusy) return
        btnLogin.isFocusable = true
        btnLogin.isFocusableInTouchMode = true
        btnLogin.requestFocus()
    }

    // Wipes the stored session, cached playlists/EPG and app files before a new login.
    fun clearAppData() {
        // Each deletion is wrapped separately so one failure does not stop the rest.
        safeRun { DbHelper(this).use { it.writableDatabase.execSQL("DELETE FROM user") } }
        safeRun { ContentRepository(this).clearAll() }
        safeRun { SessionKt.clearSession(this) }
        // Only device_hash is removed from the iptv preferences; other keys there stay.
        safeRun { getSharedPreferences("iptv", Context.MODE_PRIVATE).edit().remove("device_hash").apply() }
        safeRun { File(filesDir, "lista.m3u").delete() }
        safeRun { File(filesDir, "epg.xml").delete() }
        safeRun { getDatabasePath("iptv_cache.db").delete() }
        safeRun {
            val cache: File? = cacheDir
            cache?.deleteRecursively()
        }
        safeRun {
            val externalCache: File? = externalCacheDir
            externalCache?.deleteRecursively()
        }
        // Every top-level entry under filesDir is deleted recursively except one named lib.
        safeRun {
            val files: File? = filesDir
            files?.listFiles()?.forEach { file ->
                if (file.name != "lib") {
                    file.deleteRecursively()
                }
            }
        }
        // Zeroing loginStartTime makes any worker still holding an earlier stamp discard its
        // result.
        cacheServiceStarted = false
        isBusy = false
        loginStartTime = 0L
    }

    /**
     * Returns the first enumerated interface with a non-empty hardware address, formatted as
     * uppercase hex pairs joined by colons. If none has one, or enumeration throws, DeviceIdentity
     * supplies the value instead. Interface order is whatever the platform reports.
     */
    private fun resolveMacAddress(): String {
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            val list: List<NetworkInterface> =
                if (interfaces != null) Collections.list(interfaces) else emptyList()
            for (networkInterface in list) {
                val hardwareAddress = networkInterface.hardwareAddress
                if (hardwareAddress != null && hardwareAddress.isNotEmpty()) {
                    return hardwareAddress.joinToString(":") { "%02X".format(it) }
                }
            }
        } catch (e: Exception) {
        }
        return DeviceIdentity.normalizedMac(this)
    }

    /**
     * Both images come from URLs that ImageUrls builds from fixed file names.
     */
    private fun loadLoginImages(logoImageView: ImageView, qrCodeImageView: ImageView) {
        ImageLoader.load(logoImageView, ImageUrls.imageUrl("logo.png"))
        ImageLoader.load(qrCodeImageView, ImageUrls.imageUrl("qrcode.png"))
    }

    /**
     * Each of the three delayed posts goes through applyThemeIfAlive, so posts left behind by a
     * finishing activity do nothing.
     */
    private fun scheduleDelayedThemeRefresh() {
        rootContent.postDelayed({ applyThemeIfAlive() }, 120)
        rootContent.postDelayed({ applyThemeIfAlive() }, 450)
        rootContent.postDelayed({ applyThemeIfAlive() }, 900)
    }

    private fun applyThemeIfAlive() {
        if (isFinishing) return
        safeRun { applyTheme() }
    }

    /**
     * Rebuilds every themed drawable. The status text uses the accent color via
     * parseColorOrDefault with white as the given default, while the MAC status stays a fixed
     * near-white.
     */
    private fun applyTheme() {
        applyPanelBackground(leftPanel)
        applyPanelBackground(rightPanel)
        applyInputTheme(inputUser)
        applyInputTheme(inputPass)
        applyInputTheme(inputActivationCode)
        applyButtonTheme(btnLogin)
        applyButtonTheme(btnTestarGratis)
        textStatus.setTextColor(ThemeHelper.parseColorOrDefault(ThemeHelper.getThemeConfig(this).accentColor, "#FFFFFF"))
        txtMacStatus.setTextColor(Color.parseColor("#E6FFFFFF"))
    }

    /**
     * Colors are read once, and the installed focus listener restyles with those captured values,
     * so a later theme change only shows after this runs again. The listener replaces any earlier
     * one on the button.
     */
    private fun applyButtonTheme(button: Button?) {
        if (button == null) return
        val radius = ThemeHelper.dpToPx(this, 14).toFloat()
        val fillColor = ThemeHelper.getButtonColor(this)
        val focusColor = ThemeHelper.parseColorOrDefault(ThemeHelper.getThemeConfig(this).accentColor, "#FFFFFF")
        button.setTextColor(ThemeHelper.parseColorOrDefault(ThemeHelper.getThemeConfig(this).buttonTextColor, "#FFFFFF"))
        styleButton(button, radius, fillColor, focusColor, button.hasFocus())
        button.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            styleButton(v as Button, radius, fillColor, focusColor, hasFocus)
        }
    }

    private fun applyInputTheme(view: EditText?) {
        if (view == null) return
        val radius = ThemeHelper.dpToPx(this, 14).toFloat()
        val borderColor = ThemeHelper.getBorderColor(this)
        val focusColor = ThemeHelper.parseColorOrDefault(ThemeHelper.getThemeConfig(this).accentColor, "#FFFFFF")
        styleInput(view, radius, focusColor, borderColor, view.hasFocus())
        view.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            styleInput(v as EditText, radius, focusColor, borderColor, hasFocus)
        }
    }

    /**
     * Translucent dark fill, a faint white 1 dp border and 16 dp corners, independent of the theme
     * colors.
     */
    private fun applyPanelBackground(view: View?) {
        if (view == null) return
        view.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = ThemeHelper.dpToPx(this@LoginActivity, 16).toFloat()
            setColor(Color.parseColor("#14000000"))
            setStroke(ThemeHelper.dpToPx(this@LoginActivity, 1), Color.parseColor("#33FFFFFF"))
        }
    }

    /**
     * Focus raises the stroke from 1 to 2 dp and switches it from the border color to the accent
     * color; the fill stays the same translucent white.
     */
    private fun styleInput(view: EditText, radiusPx: Float, activeColor: Int, borderColor: Int, hasFocus: Boolean) {
        view.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = radiusPx
            setColor(Color.parseColor("#2AFFFFFF"))
            setStroke(ThemeHelper.dpToPx(this@LoginActivity, if (hasFocus) 2 else 1), if (hasFocus) activeColor else borderColor)
        }
    }

    /**
     * A disabled button is dimmed twice: the drawable alpha drops to 150 of 255 and the view alpha
     * to 0.6. Because isEnabled is read when styling, applyTheme must run after enabling changes,
     * as setLoading does.
     */
    private fun styleButton(button: Button, radiusPx: Float, normalColor: Int, focusColor: Int, hasFocus: Boolean) {
        val enabled = button.isEnabled
        button.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = radiusPx
            setColor(normalColor)
            setStroke(ThemeHelper.dpToPx(this@LoginActivity, if (hasFocus) 2 else 1), if (hasFocus) focusColor else Color.parseColor("#33FFFFFF"))
            alpha = if (enabled) 255 else 150
        }
        button.alpha = if (enabled) 1.0f else 0.6f
    }

    /**
     * Validates on the UI thread, sends the request on a worker thread and returns to the UI
     * thread for every outcome. Normal mode needs both user and password, and code mode needs
     * exactly 4 characters after trimming. MAC mode needs only the MAC.
     */
    private fun attemptLogin(
        type: String,
        userRaw: String?,
        passRaw: String?,
        codeRaw: String?
    ) {
        if (loginInProgress || isBusy) return

        val rawUsername = userRaw?.trim().orEmpty()
        val rawPassword = passRaw?.trim().orEmpty()
        val rawCode = codeRaw?.trim().orEmpty()

        inputUser.error = null
        inputPass.error = null
        inputActivationCode.error = null

        if (type == "normal") {
            if (rawUsername.isEmpty()) {
                textStatus.text = "Informe o usuário"
                inputUser.error = "Digite seu usuário"
                inputUser.requestFocus()
                return
            }
            if (rawPassword.isEmpty()) {
                textStatus.text = "Informe a senha"
                inputPass.error = "Digite sua senha"
                inputPass.requestFocus()
                return
            }
        }

        if (type == "activation_code" && rawCode.length != 4) {
            textStatus.text = "Digite o código de 4 dígitos"
            inputActivationCode.error = "Código inválido"
            inputActivationCode.requestFocus()
            return
        }

        // Local data is wiped before sending, so a failed attempt leaves no stored session.
        // clearAppData zeroes loginStartTime, which is then set to this attempt's stamp.
        clearAppData()
        loginStartTime = SystemClock.elapsedRealtime()
        setLoading("Validando acesso...", true)

        // Copied into locals so the worker uses this attempt's values even if the fields change
        // meanwhile.
        val macFromDevice = macAddress
        val startedAt = loginStartTime

        thread(name = "login-auth", priority = 5) {
            try {
                val request = buildAuthRequest(type, rawUsername, rawPassword, rawCode, macFromDevice)

                // An empty or non-JSON body makes JSONObject throw, which reaches the catch below
                // and shows the generic error.
                val json = httpClient.newCall(request).execute().use { response ->
                    val bodyStr = response.body?.string().orEmpty()
                    JSONObject(bodyStr)
                }

                // Drops the reply when loginStartTime no longer matches this attempt's stamp.
                if (loginStartTime != startedAt) return@thread
                val status = json.optString("status").trim().lowercase(Locale.US)
                // Only ok or success, compared after trimming and lowercasing, counts as accepted;
                // anything else goes through mapLoginError.
                if (status !in setOf("ok", "success")) {
                    val errorMsg = mapLoginError(json)
                    runOnUiThread {
                        setLoading(errorMsg, false)
                    }
                    return@thread
                }

                val username = json.optString("username").trim()
                val password = json.optString("password").trim()
                // An accepted reply without both credentials is treated as a failure, and nothing
                // is saved.
                if (username.isBlank() || password.isBlank()) {
                    runOnUiThread { setLoading("Não foi possível validar seu acesso", false) }
                    return@thread
                }
                val dnsList = parseDnsList(json)
                val dns = (if (json.optJSONArray("dns") != null) json.optString("dns_selected").ifBlank { dnsList.firstOrNull().orEmpty() } else json.optString("dns")).trim()
                val expiry = json.optString("expiry").trim()
                val clientName = json.optString("client_name").trim()
                // normalizePhone runs again in saveSessionAndOpen; that second pass leaves an
                // already-normalized number unchanged.
                val whatsapp = normalizePhone(json.optString("whatsapp"))

                runOnUiThread {
                    saveSessionAndOpen(
                        macFromDevice = macFromDevice,
                        username = username,
                        password = password,
                        dnsRaw = dns,
                        dnsList = dnsList,
                        clientName = clientName,
                        whatsapp = whatsapp,
                        expiry = expiry
                    )
                }
            } catch (e: Exception) {
                // Same staleness check as the success path, so errors from a superseded attempt
                // are not shown.
                if (loginStartTime != startedAt) return@thread
                runOnUiThread {
                    setLoading("Não foi possível validar seu acesso", false)
                }
            }
        }
    }

    /**
     * Always sends login_type and mac. username, password and activation_code are added only when
     * non-blank, whatever the mode, so text left in hidden fields is still sent.
     */
    private fun buildAuthRequest(
        type: String,
        username: String,
        password: String,
        code: String,
        mac: String
    ): Request {
        val formBody = FormBody.Builder()
            .add("login_type", type)
            .add("mac", mac)
            .apply {
                if (username.isNotBlank()) add("username", username)
                if (password.isNotBlank()) add("password", password)
                if (code.isNotBlank()) add("activation_code", code)
            }
            .build()

        return Request.Builder()
            .url(ApiUrls.buildStreamUrl("auth.php"))
            .method("POST", formBody)
            .build()
    }

    private fun parseDnsList(json: JSONObject): ArrayList<String> {
        val dnsList = ArrayList<String>()
        val dnsArray = json.optJSONArray("dns")
        if (dnsArray != null) {
            for (i in 0 until dnsArray.length()) {
                val dns = dnsArray.optString(i)
                    .trim()
                    .trim('/')
                if (dns.isNotBlank() && !dnsList.contains(dns)) {
                    dnsList.add(dns)
                }
            }
        }
        // dns_selected defaults to empty when dns is an array and to the plain dns string
        // otherwise; the pick moves to index 0 unless it is already listed.
        val selectedDns = json.optString("dns_selected", if (dnsArray != null) "" else json.optString("dns", ""))
            .trim()
            .trim('/')
        if (selectedDns.isNotBlank() && !dnsList.contains(selectedDns)) {
            dnsList.add(0, selectedDns)
        }
        return dnsList
    }

    /**
     * Checks run in order and the first match decides: a not_found status, then a message
     * mentioning a code, then one mentioning mac, then a rejecting status or normal mode. Status
     * error with message "Codigo expirado" gives the activation-code text even if mac also
     * appears.
     */
    private fun mapLoginError(json: JSONObject): String {
        val status = json.optString("status").trim().lowercase(Locale.US)
        val rawMessage = json.optString("message").trim()
            .ifEmpty { json.optString("mensagem").trim() }
            .ifEmpty { json.optString("error").trim() }
        val message = rawMessage.lowercase(Locale.US)
        // Returns empty for an accepted status; attemptLogin only calls this for rejected ones.
        if (status in setOf("ok", "success")) return ""
        if (status == "not_found") return "MAC não cadastrado no painel"
        if ("código" in message || "codigo" in message) return "Código de ativação inválido"
        if ("mac" in message) return "MAC não autorizado no painel"
        // currentLoginType is read on the worker thread when the reply arrives, so it reflects the
        // mode at that moment.
        if (status in setOf("invalid", "unauthorized", "forbidden", "denied") || currentLoginType() == "normal") {
            return "Usuário ou senha inválidos"
        }
        return "Não foi possível validar seu acesso"
    }

    /**
     * Runs on the UI thread after an accepted reply. It replaces the user row, writes the session
     * store, records the device hash, starts the cache service once and opens SplashActivity once.
     * dns and whatsapp are cleaned again here, which also covers calls through the companion
     * wrapper.
     */
    private fun saveSessionAndOpen(
        macFromDevice: String,
        username: String,
        password: String,
        dnsRaw: String,
        dnsList: ArrayList<String>,
        clientName: String,
        whatsapp: String,
        expiry: String
    ) {
        val dns = dnsRaw.trim().trim('/')
        val finalClientName = clientName.trim()
        val finalWhatsapp = normalizePhone(whatsapp)

        // The hash input joins mac, dns, username and password with "|". The 16 digest bytes
        // become 32 lowercase hex characters, or an empty string if the digest cannot be created.
        val tokenRaw = "$macFromDevice|$dns|$username|$password"
        val deviceHash = try {
            val md = MessageDigest.getInstance("MD5")
            md.digest(tokenRaw.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            ""
        }

        val dbHelper = DbHelper(this@LoginActivity)
        val dbWritable = dbHelper.writableDatabase
        // DELETE and INSERT share a transaction, so the table ends with only this row, or is left
        // as before if either statement throws; the helper is closed in finally either way.
        dbWritable.beginTransaction()
        try {
            dbWritable.execSQL("DELETE FROM user")
            dbWritable.execSQL(
                "INSERT INTO user \n" +
                        "(mac, dns, username, password, vencimento, nome_cliente, whatsapp)\n" +
                        "VALUES (?, ?, ?, ?, ?, ?, ?)",
                arrayOf(macFromDevice, dns, username, password, expiry, finalClientName, finalWhatsapp)
            )
            dbWritable.setTransactionSuccessful()
        } finally {
            dbWritable.endTransaction()
            dbHelper.close()
        }

        // The cleaned server list is stored as a JSON array string next to the single selected
        // dns.
        SessionKt.saveSession(
            this,
            dns,
            username,
            password,
            JSONArray(dnsList).toString(),
            finalClientName,
            finalWhatsapp,
            expiry
        )

        getSharedPreferences("iptv", Context.MODE_PRIVATE)
            .edit()
            .putString("device_hash", deviceHash)
            .apply()

        if (!cacheServiceStarted) {
            cacheServiceStarted = true
            // startForegroundService exists only from API 26; older versions use startService.
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(Intent(this@LoginActivity, M3UCacheService::class.java))
            } else {
                startService(Intent(this@LoginActivity, M3UCacheService::class.java))
            }
        }

        // setLoading re-enables the controls just before finish(). The intent flags match those of
        // the stored-session shortcut in onCreate.
        if (!loginInProgress) {
            loginInProgress = true
            setLoading("Login concluído. Preparando o cache...", false)
            startActivity(
                Intent(this@LoginActivity, SplashActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
            )
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            finish()
        }
    }

    /**
     * Being inline lets a return inside the block exit the calling function. Any Exception is
     * ignored, while an Error still propagates.
     */
    private inline fun safeRun(block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
        }
    }

    override fun onBackPressed() {
        // Ignored while a request or navigation is pending; otherwise a confirmation dialog opens
        // with focus on its confirm button.
        if (loginInProgress || isBusy) return

        val dialog = AlertDialog.Builder(this)
            .setTitle("Sair do aplicativo")
            .setMessage("Deseja realmente sair?")
            .setPositiveButton("Sim") { _, _ -> finish() }
            .setNegativeButton("Não") { dialogInterface, _ -> dialogInterface.dismiss() }
            .create()
        dialog.show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.requestFocus()
    }

    // The names under which the Java helpers of this screen (LoginUiTask, LoginStatusTask,
    // ActivityTask, DialogClickListener2, BackgroundTask2, UiActionTask) reach it.
    @JvmField var mainCardsRow: View? = null
    @JvmField var loadingText: TextView? = null
    @JvmField var prefillHandled: Boolean = false

    /**
     * Public wrappers expose private steps under other names; hideLoadingScreen passes this
     * activity and 0 to LoginUiTask and runs it.
     */
    fun continueLogin() = focusLoginButton()

    fun refreshStatus() = refreshLoginForm()

    fun performLogin(type: String, userRaw: String?, passRaw: String?, codeRaw: String?) =
        attemptLogin(type, userRaw, passRaw, codeRaw)

    fun setProgressState(message: String?, loading: Boolean) = setLoading(message, loading)

    fun hideProgress() = hideLoadingScreen()

    fun hideLoadingScreen() = LoginUiTask(this, 0).run()

    companion object {
        const val FLAG_NONE = 0

        // Keeps only digits and plus signs, so "+1 (234) 567-890" becomes "+1234567890"; an input
        // with neither becomes empty.
        @JvmStatic fun normalizePhone(input: String): String =
            Regex("[^0-9+]").replace(input, "").trim()

        // Static entry points that let Java code call the private members with the activity passed
        // explicitly.
        @JvmStatic
        fun updateLayoutForMode(activity: LoginActivity) = activity.updateLayoutForMode()

        @JvmStatic
        fun parseDnsList(activity: LoginActivity, json: JSONObject) = activity.parseDnsList(json)

        @JvmStatic
        fun saveSessionAndOpen(activity: LoginActivity, macFromDevice: String, username: String, password: String, dnsRaw: String,
                               dnsList: ArrayList<String>, clientName: String, whatsapp: String, expiry: String) =
            activity.saveSessionAndOpen(macFromDevice, username, password, dnsRaw, dnsList, clientName, whatsapp, expiry)
    }
}
